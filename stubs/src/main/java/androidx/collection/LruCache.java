// Stand-in for androidx.collection.LruCache (collection library), on android.util.LruCache.
package androidx.collection;

public class LruCache {
    private final android.util.LruCache<Object, Object> cache;

    public LruCache(int maxSize) {
        cache = new android.util.LruCache<Object, Object>(maxSize) {
            @Override
            protected int sizeOf(Object key, Object value) {
                return LruCache.this.sizeOf(key, value);
            }
        };
    }

    public int sizeOf(Object key, Object value) {
        return 1;
    }

    public final Object get(Object key) {
        return cache.get(key);
    }

    public final Object put(Object key, Object value) {
        return cache.put(key, value);
    }
}

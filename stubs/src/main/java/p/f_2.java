// Stand-in for androidx.collection.LruCache under its shrunk short name, on android.util.LruCache.
package p;

import android.util.LruCache;

public class f_2 {
    private final LruCache<Object, Object> cache;

    public f_2(int maxSize) {
        cache = new LruCache<Object, Object>(maxSize) {
            @Override
            protected int sizeOf(Object key, Object value) {
                return d(key, value);
            }
        };
    }

    /** sizeOf. */
    public int d(Object key, Object value) {
        return 1;
    }

    public final Object get(Object key) {
        return cache.get(key);
    }

    public final Object put(Object key, Object value) {
        return cache.put(key, value);
    }
}

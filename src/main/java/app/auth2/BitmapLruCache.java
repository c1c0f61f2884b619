package app.auth2;

import android.graphics.Bitmap;

// 图片缓存
public final class BitmapLruCache extends androidx.collection.LruCache implements
        com.android.volley.toolbox.MapCacheImageLoader.AppCache {
    public BitmapLruCache() {
        // Budget in kilobytes, one eighth of the heap limit; a 256 MB heap gives 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    @Override
    public int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // The cache size will be measured in kilobytes rather than
        // number of items.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }
}

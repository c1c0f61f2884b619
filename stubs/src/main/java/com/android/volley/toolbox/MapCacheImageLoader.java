// Stand-in for Volley's ImageLoader over the app's cache type (AppCache): hands on to the served
// com.android.volley.toolbox.ImageLoader over the app's request queue.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

public class MapCacheImageLoader extends ImageLoader {
    public MapCacheImageLoader(RequestQueue queue, AppCache cache) {
        super(queue, new MapCache());
    }

    /** The image cache type the app's BitmapLruCache implements; the code calls none of its methods. */
    public interface AppCache {
    }

    /** Keeps the loaded bitmaps for the loader's lifetime. */
    static final class MapCache implements ImageLoader.ImageCache {
        private final Map<String, Bitmap> bitmaps = new HashMap<>();

        @Override
        public Bitmap getBitmap(String url) {
            return bitmaps.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            bitmaps.put(url, bitmap);
        }
    }
}

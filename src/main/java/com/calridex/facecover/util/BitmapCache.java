package com.calridex.facecover.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The memory cache behind the old screens' Volley ImageLoaders: decoded bitmaps keyed by URL in an
 * LruCache sized in bytes. Every cache shares one LruCache, an eighth of the VM's heap, so the many
 * adapters that each build their own ImageLoader still stay within that bound.
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };

    @Override
    public Bitmap getBitmap(String url) {
        return url != null ? CACHE.get(url) : null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            CACHE.put(url, bitmap);
        }
    }
}

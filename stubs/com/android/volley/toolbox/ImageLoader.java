// The app's patch of Volley's ImageLoader, written here (the patched source is not in the tree; no registry serves it).
// It shadows the served com.android.volley.toolbox.ImageLoader and offers what the app calls: the ImageCache and
// ImageListener interfaces, ImageContainer, get(url, listener), and the listener factories, including the patched
// ones that skip a recycled ImageView whose tag is another list position and that report whether a bitmap arrived
// (GetImageNullListener, ImageNullListener). Loading is real: a memory-cache lookup, then one ImageRequest on the
// RequestQueue per URL (requests for a URL already in flight join it), the bitmap put into the cache on arrival.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader {

    /** A memory cache of decoded bitmaps, keyed by URL. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * Told once at once (isImmediate true: a cached bitmap, or null while loading) and again when the request
     * ends (onResponse with isImmediate false, or onErrorResponse).
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** Told, each time the view is set, whether it got no bitmap (a placeholder or nothing) or a real one. */
    public interface GetImageNullListener {
        void handle(boolean imageIsNull);
    }

    /** As GetImageNullListener, with the caller's tag handed back. */
    public interface ImageNullListener {
        void handle(boolean bitmapIsNull, Object tag);
    }

    /** One get(...) call: its URL, its listener and, once known, its bitmap. */
    public class ImageContainer {
        private Bitmap bitmap;
        private final String requestUrl;
        private final ImageListener listener;

        ImageContainer(Bitmap bitmap, String requestUrl, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.listener = listener;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        /** Stops telling this container's listener; the URL's request goes on for the others that wait for it. */
        public void cancelRequest() {
            List<ImageContainer> waiting = inFlight.get(requestUrl);
            if (waiting != null) {
                waiting.remove(this);
            }
        }
    }

    private final RequestQueue requestQueue;
    private final ImageCache cache;
    /** Containers waiting for each URL now being loaded; touched on the main thread only. */
    private final Map<String, List<ImageContainer>> inFlight = new HashMap<String, List<ImageContainer>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        this.requestQueue = queue;
        this.cache = imageCache;
    }

    /**
     * Shows defaultImageResId while loading, the bitmap when it arrives, errorImageResId on failure (0 = leave).
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                show(view, response.getBitmap(), defaultImageResId);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    /**
     * As getImageListener(view, default, error), for list rows: the view is left alone when its tag is an Integer
     * other than position (the row was recycled for another position before the bitmap came).
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId, final int position) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (isFor(view, position)) {
                    show(view, response.getBitmap(), defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0 && isFor(view, position)) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    /**
     * Shows defaultImageResId until a bitmap arrives (also after a failure) and tells nullListener each time
     * whether the view still lacks a real bitmap.
     */
    public static ImageListener getImageListener(final ImageView view, final GetImageNullListener nullListener,
            final int defaultImageResId) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                show(view, bitmap, defaultImageResId);
                nullListener.handle(bitmap == null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                show(view, null, defaultImageResId);
                nullListener.handle(true);
            }
        };
    }

    /**
     * As getImageListener(view, nullListener, default) for list rows: skipped when the view's tag is an Integer
     * other than position; nullListener gets tag back.
     */
    public static ImageListener getImageListener(final ImageView view, final ImageNullListener nullListener,
            final int defaultImageResId, final int position, final Object tag) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (isFor(view, position)) {
                    Bitmap bitmap = response.getBitmap();
                    show(view, bitmap, defaultImageResId);
                    nullListener.handle(bitmap == null, tag);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFor(view, position)) {
                    show(view, null, defaultImageResId);
                    nullListener.handle(true, tag);
                }
            }
        };
    }

    private static void show(ImageView view, Bitmap bitmap, int placeholderResId) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
    }

    private static boolean isFor(ImageView view, int position) {
        Object viewTag = view.getTag();
        return !(viewTag instanceof Integer) || ((Integer) viewTag).intValue() == position;
    }

    /**
     * Loads url into listener: at once from the cache when it holds the bitmap, else first with a null bitmap
     * (placeholder), then with the loaded one. Listeners are called on the main thread; a call from another
     * thread is moved there.
     */
    public ImageContainer get(final String url, final ImageListener listener) {
        final ImageContainer container = new ImageContainer(null, url, listener);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    start(container);
                }
            });
        } else {
            start(container);
        }
        return container;
    }

    private void start(ImageContainer container) {
        final String url = container.requestUrl;
        Bitmap cached = url != null ? cache.getBitmap(url) : null;
        if (cached != null) {
            container.bitmap = cached;
            container.listener.onResponse(container, true);
            return;
        }
        container.listener.onResponse(container, true);
        List<ImageContainer> waiting = inFlight.get(url);
        if (waiting != null) {
            waiting.add(container);
            return;
        }
        waiting = new ArrayList<ImageContainer>();
        waiting.add(container);
        inFlight.put(url, waiting);
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                cache.putBitmap(url, bitmap);
                List<ImageContainer> done = inFlight.remove(url);
                if (done != null) {
                    for (ImageContainer c : done) {
                        c.bitmap = bitmap;
                        c.listener.onResponse(c, false);
                    }
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                List<ImageContainer> done = inFlight.remove(url);
                if (done != null) {
                    for (ImageContainer c : done) {
                        c.listener.onErrorResponse(error);
                    }
                }
            }
        });
        requestQueue.add(request);
    }
}

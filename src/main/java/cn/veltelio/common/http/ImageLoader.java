/*
 * Checks a 20-entry LRU cache by URL before queuing a GET; a fetched image is decoded on the main
 * thread, cached, then handed to the listener.
 */
package cn.veltelio.common.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.veltelio.common.util.MemoryCache;

/**
 * Loads images through HttpManager and keeps the decoded bitmaps by URL.
 */
public class ImageLoader {
    private final MemoryCache<String, Bitmap> cache = new MemoryCache<>(20);
    private final HttpManager httpManager;

    ImageLoader(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    // The view scales the bitmap, so width and height are not used to decode it.
    public void load(final String url, final ImageLoadListener listener, int width, int height) {
        // The cache counts entries, not bytes, since MemoryCache keeps LruCache's size of 1 per
        // entry.
        Bitmap cached = cache.get(url);
        if (cached != null) {
            listener.onResponse(new ImageResponse(cached), true);
            return;
        }
        httpManager.add(new Request(Request.HttpMethod.GET, url) {
            @Override void deliver(byte[] response) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                // A body that cannot be decoded is not cached, and the listener still gets an
                // ImageResponse whose bitmap is null.
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                listener.onResponse(new ImageResponse(bitmap), false);
            }

            @Override void deliverError(Exception e) {
                listener.onError(e);
            }
        });
    }
}

/*
 * ImageLoader calls onResponse inside load on a cache hit; network failures reach onError.
 */
package cn.veltelio.common.http;

/**
 * Receives a loaded image: at once with isImmediate true when it was cached, else later on the
 * main thread.
 */
public interface ImageLoadListener {

    void onResponse(ImageResponse response, boolean isImmediate);

    void onError(Exception exception);
}

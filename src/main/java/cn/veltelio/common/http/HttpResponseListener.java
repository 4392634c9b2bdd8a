/*
 * JsonRequest calls one of the two for each request, on the main thread.
 */
package cn.veltelio.common.http;

/**
 * Receives the reply of a request, or its error, on the main thread.
 */
public interface HttpResponseListener<T> {

    void onResponse(T response);

    void onError(Exception e);
}

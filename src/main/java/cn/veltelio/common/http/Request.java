/*
 * Carries method, URL, optional JSON body, timeouts and retry count, which HttpManager reads
 * directly; subclasses override the two package-private delivery hooks.
 */
package cn.veltelio.common.http;

import org.json.JSONObject;

/**
 * One HTTP request for HttpManager. The reply of a plain Request is dropped.
 */
public class Request {
    public enum HttpMethod { GET, POST }

    final HttpMethod method;
    final String url;
    JSONObject body;
    /**
     * Timeouts are in milliseconds, as HttpURLConnection takes them: 10 seconds each by default.
     */
    int readTimeout = 10000;
    int connectTimeout = 10000;
    /**
     * Extra tries after the first, so 1 means up to two attempts.
     */
    int retryCount = 1;

    public Request(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    // Called on the main thread with the reply, or with the error of the last try.
    void deliver(byte[] response) {
    }

    void deliverError(Exception e) {
    }
}

/*
 * Adds nothing to Request; AdStatistics and AdEvent use it for their event posts.
 */
package cn.veltelio.common.http;

/**
 * A request that is sent and forgotten: its reply is dropped.
 */
public class TrackingRequest extends Request {
    public TrackingRequest(HttpMethod method, String url) {
        super(method, url);
    }
}

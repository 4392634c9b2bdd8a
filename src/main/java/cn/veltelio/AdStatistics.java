/*
 * Builds a small JSON event body with the app key from the manifest and posts it as a
 * fire-and-forget TrackingRequest through the shared HttpManager; the three public hooks differ
 * only in their event code.
 */
package cn.veltelio;

import cn.veltelio.common.http.HttpManager;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.http.TrackingRequest;
import cn.veltelio.common.log.MWLog;
import cn.veltelio.common.util.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one event to the statistics server for each display, impression and click.
 */
class AdStatistics {
    static void onDisplay(String key) {
        send("d", key, null);
    }

    static void onImpression(String key) {
        send("i", key, null);
    }

    static void onClick(String key) {
        send("c", key, null);
    }

    // A null key or params leaves its field out, but the event is sent.
    static void send(String event, String key, JSONObject params) {
        JSONObject body = new JSONObject();
        // A JSONException leaves the body with the fields put before it, and the request is still
        // sent.
        try {
            body.put("ak", ConfigUtils.getAppKey());
            body.put("e", event);
            body.put("k", key);
            body.put("p", params);
        } catch (JSONException e) {
            MWLog.error(e.getMessage());
        }
        // The reply is dropped, but the request still gets HttpManager's retries, one by default.
        Request request = new TrackingRequest(Request.HttpMethod.POST, "https://stats.analytics.example/stats/event");
        request.setBody(body);
        HttpManager.getInstance(MWConfiguration.getContext()).add(request);
    }
}

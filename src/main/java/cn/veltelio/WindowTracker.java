/*
 * Forwards a window click and its click params as an AdStatistics event with its own event code.
 */
package cn.veltelio;

import org.json.JSONObject;

/**
 * Reports window clicks to the statistics server.
 */
public class WindowTracker {
    public static void trackClick(String key, JSONObject params) {
        AdStatistics.send("wc", key, params);
    }
}

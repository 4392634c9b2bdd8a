/*
 * Logs the reply of a deep-link event at debug level and its failure at error level; it only logs,
 * so a failed event changes no state.
 */
package cn.veltelio.marketing.dynamic;

import cn.veltelio.common.http.HttpResponseListener;
import cn.veltelio.common.log.MWLog;

import org.json.JSONObject;

/**
 * Logs the reply of the deep-link event.
 */
class EventResponseListener implements HttpResponseListener<JSONObject> {
    @Override public void onResponse(JSONObject response) {
        MWLog.debug("dp event reply: " + response);
    }

    @Override public void onError(Exception e) {
        MWLog.error("dp event failed: " + e.getMessage());
    }
}

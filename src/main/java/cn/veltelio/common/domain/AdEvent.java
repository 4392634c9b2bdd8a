/*
 * AdReq is turned into JSON with Gson, the key is added as "k", and the result is posted as a
 * fire-and-forget TrackingRequest through HttpManager.
 */
package cn.veltelio.common.domain;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.http.HttpManager;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.http.TrackingRequest;
import cn.veltelio.common.log.MWLog;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Material events of ads, sent to the ad event service.
 */
public class AdEvent {

    public static class Resource {
        public String id;
        public String c;
    }

    public static class AdReq {
        public Resource r;
        // "i" for an impression, "c" for a click
        public String a;

        public void saveAndSend(String k) {
            try {
                // Gson leaves out null fields by default, so an unset resource or action is
                // missing from the body.
                JSONObject body = new JSONObject(new Gson().toJson(this)).put("k", k);
                Request request = new TrackingRequest(Request.HttpMethod.POST, "https://stats.adservice.example/ad/event");
                request.setBody(body);
                HttpManager.getInstance(MWConfiguration.getContext()).add(request);
            } catch (JSONException e) {
                MWLog.error(e.getMessage());
            }
        }
    }
}

/*
 * Holds the marketing entries by key and answers the app's questions about them. The constructor
 * posts the config request at once. Its reply, delivered on the main thread, fills marketings and
 * the DPLs cache, so until then every lookup sees an empty entry and click does nothing. click
 * picks the entry's deep link or web URL, appends the params from the window's registered
 * ClickParamsBuilder, opens it and reports the click through WindowTracker.
 */
package cn.veltelio;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.veltelio.common.ActivityLauncher;
import cn.veltelio.common.UriHelper;
import cn.veltelio.common.cache.DPLsCache;
import cn.veltelio.common.domain.DPLsResponse;
import cn.veltelio.common.domain.response.Marketing;
import cn.veltelio.common.http.HttpManager;
import cn.veltelio.common.http.HttpResponseListener;
import cn.veltelio.common.http.JsonRequest;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.log.MWLog;
import cn.veltelio.common.util.ConfigUtils;
import cn.veltelio.common.util.DeviceInfoUtils;
import cn.veltelio.common.util.JsonUtils;
import cn.veltelio.mlink.MLinkIntentBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current marketing config: its entries by key, loaded once from the server with the DPLs,
 * and the click params built for each window.
 */
public class MWAPI {
    private final Map<String, Marketing> marketings = new HashMap<>();
    /**
     * Filled by putClickParams; click falls back to a freshly built builder for keys that have
     * none.
     */
    private final Map<String, ClickParamsBuilder> clickParams = new HashMap<>();

    MWAPI() {
        JSONObject body = new JSONObject();
        try {
            body.put("ak", ConfigUtils.getAppKey());
            // A null version name puts nothing here, as JSONObject.put with a null value removes
            // the field.
            body.put("av", DeviceInfoUtils.getAppVersion(MWConfiguration.getContext()));
            body.put("sv", "4.0.170606");
        } catch (JSONException e) {
            MWLog.error(e.getMessage());
        }
        // Without "k" the server answers every entry.
        Request request = new JsonRequest(Request.HttpMethod.POST, "https://stats.adservice.example/marketing/v2",
                new HttpResponseListener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        // A reply whose code is not 0 changes nothing, so the entries stay empty.
                        if (JsonUtils.isSuccess(response)) {
                            marketings.putAll(parse(response));
                            // The same reply is also parsed as a DPLsResponse, replacing the
                            // cached DPLs.
                            DPLsCache.setDPLsResponse(JsonUtils.fromJson(response, DPLsResponse.class));
                        }
                    }

                    @Override public void onError(Exception e) {
                        MWLog.error("marketing config failed: " + e.getMessage());
                    }
                });
        request.setBody(body);
        HttpManager.getInstance(MWConfiguration.getContext()).add(request);
    }

    // The entries of a marketing reply, by key.
    static Map<String, Marketing> parse(JSONObject response) {
        Map<String, Marketing> entries = new HashMap<>();
        JSONObject data = response.optJSONObject("data");
        // A missing data object or m array yields an empty map.
        JSONArray list = data == null ? null : data.optJSONArray("m");
        if (list != null) {
            for (Marketing marketing : JsonUtils.fromJson(list, Marketing[].class)) {
                // Entries are keyed by k, so a later element with the same k replaces an earlier
                // one.
                entries.put(marketing.k, marketing);
            }
        }
        return entries;
    }

    // An unknown key reads as an empty entry.
    private Marketing entry(String key) {
        Marketing marketing = marketings.get(key);
        // The empty Marketing has ad false and null strings, so isAD and the getters need no null
        // checks for unknown keys.
        return marketing == null ? new Marketing() : marketing;
    }

    public boolean isAD(String key) {
        return entry(key).ad;
    }

    public String getTitle(String key) {
        return entry(key).t;
    }

    public String getDescription(String key) {
        return entry(key).dc;
    }

    public String getImageURL(String key) {
        return entry(key).getIu();
    }

    public String getMLinkCallbackUrl(String key) {
        return entry(key).cb;
    }

    void putClickParams(String windowKey, ClickParamsBuilder builder) {
        clickParams.put(windowKey, builder);
    }

    /**
     * Opens the window's deep link, else its web URL, with the params of its ClickParamsBuilder,
     * and reports the click.
     */
    public void click(Context context, String key) {
        Marketing marketing = marketings.get(key);
        // An unknown key, or one asked before the reply arrived, opens nothing and reports no
        // click.
        if (marketing == null) {
            return;
        }
        ClickParamsBuilder builder = clickParams.get(key);
        if (builder == null) {
            builder = new ClickParamsBuilder(context, key).build();
        }
        JSONObject params;
        // A deep link wins over the web URL when both are set.
        if (!TextUtils.isEmpty(marketing.getDu())) {
            params = builder.mLinkParam;
            // Mode 1 URL-encodes each param name and value.
            String url = UriHelper.appendParams(marketing.getDu(), params, 1);
            if (!TextUtils.isEmpty(builder.AbaCallbackMLinkKey)) {
                // build() has encoded the callback already: decoded here, appendParams encodes it once.
                url = UriHelper.appendParams(url, new JSONObject(Collections.singletonMap("cb", Uri.decode(builder.AbaCallbackMLinkKey))), 1);
            }
            MLinkIntentBuilder.buildIntent(context, Uri.parse(url));
        } else if (!TextUtils.isEmpty(marketing.getAu())) {
            params = builder.landingPageParam;
            // ActivityLauncher passes the key and URL as extras for WebViewActivity.
            new ActivityLauncher(context, "WebViewActivity").launch(key, UriHelper.appendParams(marketing.getAu(), params, 1));
        } else {
            // With neither URL set, no page opens and no click is reported.
            return;
        }
        // The reported params are the set appended to the opened URL, without the cb callback.
        WindowTracker.trackClick(key, params);
    }
}

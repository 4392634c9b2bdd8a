/*
 * Shared Gson instance, plus the reply-code check that MWAPI and AdResponseListener apply before
 * parsing.
 */
package cn.veltelio.common.util;

import com.google.gson.Gson;

import org.json.JSONObject;

public class JsonUtils {
    private static final Gson gson = new Gson();

    // A reply succeeds with code 0.
    public static boolean isSuccess(JSONObject response) {
        // A missing or non-numeric code falls back to -1, so it fails too.
        return response != null && response.optInt("code", -1) == 0;
    }

    // json is a JSONObject or JSONArray.
    public static <T> T fromJson(Object json, Class<T> type) {
        return gson.fromJson(json.toString(), type);
    }
}

/*
 * Decodes the reply bytes as UTF-8 text, parses them as a JSONObject and passes the result to the
 * listener.
 */
package cn.veltelio.common.http;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose reply reaches its listener as a JSONObject. Without a listener it is sent and
 * forgotten.
 */
public class JsonRequest extends Request {
    private final HttpResponseListener<JSONObject> listener;

    public JsonRequest(HttpMethod method, String url, HttpResponseListener<JSONObject> listener) {
        super(method, url);
        this.listener = listener;
    }

    @Override void deliver(byte[] response) {
        // A null listener skips the parsing too.
        if (listener == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(new String(response, Charset.forName("UTF-8")));
        } catch (JSONException e) {
            listener.onError(e);
            return;
        }
        listener.onResponse(json);
    }

    @Override void deliverError(Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }
}

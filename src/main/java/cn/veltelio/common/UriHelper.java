/*
 * Adds query params to a URL string; MWAPI.click uses it for deep links and landing pages.
 */
package cn.veltelio.common;

import android.net.Uri;

import java.util.Iterator;

import org.json.JSONObject;

public class UriHelper {

    /**
     * Appends each param to the uri's query. With encode 1 the names and values are URL-encoded,
     * otherwise they are appended as they are.
     */
    public static String appendParams(String uri, JSONObject params, int encode) {
        // A null uri comes back unchanged as null.
        if (uri == null) {
            return uri;
        }
        StringBuilder builder = new StringBuilder(uri);
        // params must be non-null; names come in JSONObject's iteration order.
        Iterator<String> names = params.keys();
        while (names.hasNext()) {
            String name = names.next();
            // optString turns non-string values into their text, so 2 becomes "2".
            String value = params.optString(name);
            // The separator is '?' only while the string has none, so "a?x=1" plus {y: 2} gives
            // "a?x=1&y=2".
            builder.append(builder.indexOf("?") < 0 ? '?' : '&')
                    .append(encode == 1 ? Uri.encode(name) : name).append('=')
                    .append(encode == 1 ? Uri.encode(value) : value);
        }
        return builder.toString();
    }
}

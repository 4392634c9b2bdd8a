/*
 * Shares a static map with ThirdPartyAdProvider: render stores the act of each key, and a later
 * click opens it in WebViewActivity.
 */
package cn.veltelio.ad.click;

import android.content.Context;
import android.text.TextUtils;

import cn.veltelio.common.ActivityLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the act of the third-party ad displayed for a key.
 */
public class AdClickHandler {
    // The act of the third-party ad last displayed for each key.
    public static final Map<String, String> acts = new HashMap<>();

    public static void handleClick(Context context, String key) {
        String act = acts.get(key);
        // A key never rendered, or rendered with an empty act, makes the click do nothing.
        if (!TextUtils.isEmpty(act)) {
            new ActivityLauncher(context, "WebViewActivity").launch(key, act);
        }
    }
}

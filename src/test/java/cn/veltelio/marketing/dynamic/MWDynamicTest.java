/*
 * Tests the dynamic windows: MWDynamicView binds a key and a parameter map, fetches its entry from
 * /marketing/dmw or from a static cache, reports it through MWDynamicCallback and shows its image,
 * while MWDynamicUtils fills the cache in bulk and handles clicks. Each test starts the SDK and
 * empties the cache first, then uses the server log to tell cached answers from requests.
 */
package cn.veltelio.marketing.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import cn.veltelio.SdkTest;
import cn.veltelio.marketing.dynamic.domain.DynamicResponse;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class MWDynamicTest extends SdkTest {

    static class Result implements MWDynamicCallback {
        MWDynamicData data;
        String failure;

        @Override public void success(MWDynamicData data) {
            this.data = data;
        }

        @Override public void failed(String message) {
            failure = message;
        }
    }

    @Before public void startSdkAndClearCache() throws Exception {
        startSdk();
        // The cache is static, so entries would otherwise carry over between tests.
        MWDynamicView.cache.evictAll();
    }

    /**
     * Builds with an empty map and returns without waiting; only a cached key has its result at
     * once.
     */
    private Result build(String key) {
        Result result = new Result();
        new MWDynamicView(context).bind(key).map(new HashMap<String, Object>()).callback(result).build();
        return result;
    }

    private static Map<String, Object> param(String key) {
        Map<String, Object> param = new HashMap<>();
        param.put("k", key);
        return param;
    }

    @Test public void buildGivesTheEntryOfItsKeyAndCachesIt() throws Exception {
        Result first = new Result();
        Map<String, Object> param = new HashMap<>();
        param.put("w", 320);
        new MWDynamicView(context).bind("d2").map(param).callback(first).build();
        await(() -> first.data != null);
        assertEquals("https://stats.analytics.example/page/d2", first.data.getUrl());
        assertEquals(2, first.data.getType());
        String request = requests("/marketing/dmw", 1).get(0);
        // The map's entries go into the request alongside k.
        assertTrue(request, request.contains("\"w\":320") && request.contains("\"k\":\"d2\""));

        // No await: d2 was cached by the first build, so success runs during build.
        assertEquals("d2", build("d2").data.getWindowKey());
        Result none = build("none");
        await(() -> none.failure != null);
        assertEquals("can not find Dynamic in http response !", none.failure);
        // The second request is the one for none; the cached d2 sent no request.
        assertEquals(2, requests("/marketing/dmw", 2).size());
        // With the server at /down, the build must still end in failed rather than hang.
        System.setProperty("veltelio.server", server + "/down");
        Result down = build("none");
        await(() -> down.failure != null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void mapBeforeBindThrows() {
        new MWDynamicView(context).map(param("d1"));
    }

    @Test public void viewShowsTheImageAndItsClickOpensTheTarget() throws Exception {
        MWDynamicView view = new MWDynamicView(context).bind("d2").map(new HashMap<String, Object>()).build();
        await(() -> view.getDrawable() != null);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        requests("/img/d2.png", 1);
        // d2 has type 2, so the click opens its url in WebViewActivity.
        view.performClick();
        Intent web = shadowOf(context).getNextStartedActivity();
        assertEquals("cn.veltelio.WebViewActivity", web.getComponent().getClassName());
        assertEquals("https://stats.analytics.example/page/d2", web.getStringExtra("url"));
    }

    @Test public void updateAllFillsTheCacheInOneRequest() throws Exception {
        // Both keys go in one dmw request, and every returned entry is cached.
        MWDynamicUtils.updateAllDynamicMW(Arrays.<Map>asList(param("d1"), param("d3")));
        await(() -> MWDynamicView.cache.get("d3") != null);
        // build of d1 answers from the cache at once, with no second request.
        assertEquals("https://stats.analytics.example/page/download", build("d1").data.getDownloadUrl());
        assertEquals(1, requests("/marketing/dmw", 1).size());
    }

    /**
     * With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that no
     * activity resolves, so this registers one for uri.
     */
    private void allow(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "demo";
        info.activityInfo.name = "demo.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    /**
     * Clicks a type 1 entry built here, with au and su as given, and returns the intent that was
     * started.
     */
    private Intent click(String key, String url, String downloadUrl) {
        DynamicResponse.Dynamic dynamic = new DynamicResponse.Dynamic();
        dynamic.k = key;
        dynamic.type = 1;
        dynamic.au = url;
        dynamic.su = downloadUrl;
        MWDynamicUtils.click(context, new MWDynamicData(dynamic));
        return shadowOf(context).getNextStartedActivity();
    }

    @Test public void mlinkOpensTheAppElseReportsAndDownloads() throws Exception {
        shadowOf(context).checkActivities(true);
        allow("demo://dynamic/d3");
        allow("https://stats.analytics.example/page/download");
        // d3's deep link resolves, so it opens and no download is needed.
        assertEquals("demo://dynamic/d3", click("d3", "demo://dynamic/d3", null).getDataString());
        // d1's deep link resolves to nothing, so the failure is reported to /dp/event and the
        // download url opens instead.
        assertEquals("https://stats.analytics.example/page/download",
                click("d1", "demo://dynamic/d1", "https://stats.analytics.example/page/download").getDataString());
        assertTrue(requests("/dp/event", 1).get(0).contains("\"k\":\"d1\""));
        String clicks = requests("/stats/event", 2).toString();
        assertTrue(clicks, clicks.contains("\"e\":\"wc\",\"k\":\"d3\"") && clicks.contains("\"e\":\"wc\",\"k\":\"d1\""));
    }
}

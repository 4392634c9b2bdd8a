/*
 * Exercises AdManager against the stub server with a Robolectric activity: display renders into a
 * Render listener, trackImpression and click report events and open targets, and destory drops
 * cached ads. The assertions read the server's request log, so they check both what the SDK sent
 * and how often it sent it.
 */
package cn.veltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.veltelio.ad.domain.RenderAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdManagerTest extends SdkTest {
    private Activity activity;

    @Before public void startSdkAndActivity() throws Exception {
        startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles the main looper until the listener has either an ad or a failure; await fails the test
     * after five seconds.
     */
    private Render display(String key) throws Exception {
        Render render = new Render();
        AdManager.display(activity, key, render);
        await(() -> render.ad != null || render.failure != null);
        return render;
    }

    /**
     * Counts the marketing requests whose body names key, after waiting for at least one request
     * of any key; the match is on the exact JSON text, with no spaces.
     */
    private static int adRequests(String key) throws Exception {
        int count = 0;
        for (String request : requests("/marketing/v2", 1)) {
            count += request.contains("\"k\":\"" + key + "\"") ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the next activity started on the application context after the click, or null when
     * none was started.
     */
    private Intent click(String key) {
        AdManager.click(new View(activity), key);
        return shadowOf(context).getNextStartedActivity();
    }

    @Test public void displayRendersDefaultAndFillUpAdsOnce() throws Exception {
        RenderAd ad = display("ad1").ad;
        assertEquals("Ad one", ad.title);
        assertEquals("A default ad", ad.description);
        assertEquals("https://stats.adservice.example/img/ad1.png", ad.imageUrl);
        RenderAd third = display("ad2").ad;
        assertEquals("Third ad", third.title);
        assertEquals("A fill-up ad", third.description);
        assertEquals("https://stats.adservice.example/img/ad2.png", third.imageUrl);
        assertEquals("No Ad is on display!", display("ad3").failure);

        // a cached key is rendered again without a request; a call without key is counted
        Render again = new Render();
        AdManager.display(activity, "ad1", again);
        AdManager.display(null, null, again);
        String displays = requests("/stats/event", 5).toString();
        assertTrue(displays, displays.contains("{\"e\":\"d\"}"));
        // Read without await, so the cached render reached the listener before display returned.
        assertEquals("Ad one", again.ad.title);
        assertEquals(1, adRequests("ad1"));
    }

    @Test public void failedAdReplyFails() throws Exception {
        // Under /down every path is unknown to the stub server, which answers 404, so the ad
        // request fails.
        System.setProperty("veltelio.server", server + "/down");
        assertNotNull(display("ad4").failure);
    }

    @Test public void impressionReportsStatisticsMaterialAndTracking() throws Exception {
        display("ad1");
        AdManager.trackImpression("ad1");
        String statistics = requests("/stats/event", 2).toString();
        assertTrue(statistics, statistics.contains("\"e\":\"i\",\"k\":\"ad1\""));
        // The ad event carries the r object of the displayed ad, with action i.
        assertEquals("POST /ad/event {\"r\":{\"id\":\"r1\",\"c\":\"c1\"},\"a\":\"i\",\"k\":\"ad1\"}", requests("/ad/event", 1).get(0));
        // Only waits for the tracking hit; await fails the test if it never comes.
        requests("/track/i1", 1);
    }

    @Test public void clickOpensDeepLinkWebPageOrThirdPartyAct() throws Exception {
        display("ad1");
        display("ad4");
        display("ad2");
        Intent deepLink = click("ad1");
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("demo://ad/1", deepLink.getDataString());
        Intent web = click("ad4");
        assertEquals("cn.veltelio.WebViewActivity", web.getComponent().getClassName());
        assertEquals("https://stats.adservice.example/page/ad4", web.getStringExtra("url"));
        // ad2 also opens WebViewActivity, with the third-party page as its url extra.
        assertEquals("https://stats.adservice.example/page/third", click("ad2").getStringExtra("url"));
        assertTrue(requests("/ad/event", 1).get(0).contains("\"a\":\"c\""));
        requests("/track/c1", 1);
    }

    @Test public void destoryMakesTheNextDisplayRequestAgain() throws Exception {
        display("ad1");
        AdManager.destory();
        // destory emptied the cache, so this display asks the server again.
        display("ad1");
        assertEquals(2, adRequests("ad1"));
    }
}

/*
 * Checks MWAPI start-up and the window calls that rely on its config: createAPI loads the
 * marketing config once, AdManager renders windows from it, ClickParamsBuilder stores parameters
 * that a later click applies, and WebViewActivity loads its url extra. Each test first calls
 * startSdk, which waits until window w1 has a title.
 */
package cn.veltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MWAPITest extends SdkTest {

    @Test public void startLoadsConfigOnceAndDisplaysWindows() throws Exception {
        MWAPI api = startSdk();
        // A second createAPI returns the same instance and sends no second config request.
        assertSame(api, MWAPIFactory.createAPI(context));
        assertEquals(1, requests("/marketing/v2", 1).size());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Render w1 = new Render();
        Render w2 = new Render();
        Render none = new Render();
        // No await: windows come from the loaded config, so each listener is called before display
        // returns.
        AdManager.display(activity, "w1", w1);
        AdManager.display(activity, "w2", w2);
        AdManager.display(activity, "none", none);
        assertEquals("Window one", w1.ad.title);
        assertEquals("A window with a deep link", w1.ad.description);
        assertEquals("https://stats.adservice.example/img/w1.png", w1.ad.imageUrl);
        assertEquals("Window two", w2.ad.title);
        // A key missing from the config still succeeds, with a RenderAd whose title is null.
        assertNull(none.ad.title);
    }

    @Test public void windowClickOpensDeepLinkWithParamsOrWebUrl() throws Exception {
        startSdk();
        new ClickParamsBuilder(context, "w1").mLinkParam(Collections.singletonMap("from", "a b"))
                .AbaCallbackParam(new JSONObject().put("x", "1")).build();
        new ClickParamsBuilder(context, "w2").landingPageParam(Collections.singletonMap("p", "1")).build();
        // This click uses the params that build registered for w1 above.
        AdManager.click(new View(context), "w1");
        Intent deepLink = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("demo://open/w1?from=a%20b&cb=" + Uri.encode("demo://back?x=1"), deepLink.getDataString());
        AdManager.click(new View(context), "w2");
        Intent web = shadowOf(context).getNextStartedActivity();
        assertEquals("cn.veltelio.WebViewActivity", web.getComponent().getClassName());
        // Landing-page params are appended as a query to the window's web url.
        assertEquals("https://stats.adservice.example/page/w2?p=1", web.getStringExtra("url"));
        String clicks = requests("/stats/event", 2).toString();
        // Each click sends a wc stats event with its key and its params as p.
        assertTrue(clicks, clicks.contains("\"e\":\"wc\",\"k\":\"w1\",\"p\":{\"from\":\"a b\"}"));
        assertTrue(clicks, clicks.contains("\"e\":\"wc\",\"k\":\"w2\",\"p\":{\"p\":\"1\"}"));
    }

    @Test public void clickParamsResolveTheCallback() throws Exception {
        startSdk();
        // the config's callback of w1 wins over the key given
        assertEquals(Uri.encode("demo://back"), new ClickParamsBuilder(context, "w1").AbaCallbackMLinkKey("home").build().AbaCallbackMLinkKey);
        assertEquals(Uri.encode("demo://home"), new ClickParamsBuilder(context, "w2").AbaCallbackMLinkKey("home").build().AbaCallbackMLinkKey);
        // A key that finds nothing is returned as given, without encoding.
        assertEquals("nowhere", new ClickParamsBuilder(context, "w2").AbaCallbackMLinkKey("nowhere").build().AbaCallbackMLinkKey);
        try {
            new ClickParamsBuilder(context, "").build();
            throw new AssertionError("an empty windowKey must throw");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test public void webViewActivityShowsTheUrl() {
        Intent intent = new Intent().putExtra("url", "https://stats.adservice.example/page/w2");
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The first child of the content view is taken as the WebView; the cast fails if it is not
        // one.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://stats.adservice.example/page/w2", shadowOf(webView).getLastLoadedUrl());
    }
}

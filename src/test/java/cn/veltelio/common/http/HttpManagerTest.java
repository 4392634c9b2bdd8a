/*
 * Tests HttpManager directly: a JSON request gets its parsed reply on the main thread, a failing
 * request is retried, and the image loader serves a second load of a url from memory. The urls
 * name stats.adservice.example, yet the assertions expect these requests in the stub server's log.
 */
package cn.veltelio.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import cn.veltelio.SdkTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class HttpManagerTest extends SdkTest {

    /**
     * Keeps the last reply or error so the test can poll for it.
     */
    static class Reply implements HttpResponseListener<JSONObject> {
        JSONObject response;
        Exception error;
        boolean onMainThread;

        @Override public void onResponse(JSONObject response) {
            this.response = response;
            // Recorded here because the test checks that replies arrive on the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override public void onError(Exception e) {
            error = e;
        }
    }

    @Test public void jsonReplyReachesListenerOnMainThread() throws Exception {
        Reply reply = new Reply();
        Request request = new JsonRequest(Request.HttpMethod.POST, "https://stats.adservice.example/marketing/v2", reply);
        request.setBody(new JSONObject().put("k", "w2"));
        HttpManager.getInstance(context).add(request);
        await(() -> reply.response != null);
        assertTrue(reply.onMainThread);
        // The stub wraps the entries for the requested k in data.m, so w2 is the first and only
        // entry.
        assertEquals("Window two", reply.response.getJSONObject("data").getJSONArray("m").getJSONObject(0).getString("t"));
        assertEquals("POST /marketing/v2 {\"k\":\"w2\"}", requests("/marketing/v2", 1).get(0));
    }

    @Test public void failingServerIsTriedRetryCountPlusOneTimes() throws Exception {
        Reply reply = new Reply();
        Request request = new JsonRequest(Request.HttpMethod.GET, "https://stats.adservice.example/missing", reply);
        // The stub answers /missing with 404, so retryCount 2 gives one try plus two retries
        // before onError.
        request.setRetryCount(2);
        HttpManager.getInstance(context).add(request);
        await(() -> reply.error != null);
        assertEquals(3, requests("/missing", 3).size());
        assertEquals(null, reply.response);
    }

    @Test public void secondLoadOfAnImageIsImmediate() throws Exception {
        List<Boolean> immediate = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        ImageLoadListener listener = new ImageLoadListener() {
            @Override public void onResponse(ImageResponse response, boolean isImmediate) {
                immediate.add(isImmediate);
                bitmaps.add(response.getBitmap());
            }

            @Override public void onError(Exception exception) {
            }
        };
        ImageLoader loader = HttpManager.getInstance(context).getImageLoader();
        loader.load("https://stats.adservice.example/img/http.png", listener, 0, 0);
        await(() -> immediate.size() == 1);
        // This second load completes inside load, flagged as immediate, so no await is needed
        // before the check.
        loader.load("https://stats.adservice.example/img/http.png", listener, 0, 0);
        assertEquals(Arrays.asList(false, true), immediate);
        assertNotNull(bitmaps.get(0));
        // Only the first load reached the server.
        assertEquals(1, requests("/img/http.png", 1).size());
    }
}

/*
 * Shared base of the Robolectric tests: before each test it points the SDK at the one stub server
 * and resets the factory's api, the ad cache and the request log, so tests don't see each other's
 * state. await, requests and startSdk let a test wait for replies that arrive through the main
 * looper.
 */
package cn.veltelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.veltelio.ad.domain.AdRenderListener;
import cn.veltelio.ad.domain.RenderAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * Runs each test against the stand-in server of stubs/ on a loopback port, with the SDK not yet
 * started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * Static, so the server started by the first test serves every later test in the JVM.
     */
    protected static String server;
    protected Application context;

    @Before public void startServer() throws Exception {
        if (server == null) {
            server = "http://127.0.0.1:" + StubServer.start(0);
        }
        // Set again for each test because some tests point it at /down.
        System.setProperty("veltelio.server", server);
        context = RuntimeEnvironment.getApplication();
        MWAPIFactory.api = null;
        AdManager.marketingCache.clear();
        StubServer.requests.clear();
    }

    // Runs the main looper until done holds, for five seconds at most.
    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            // Idling runs the work posted to the main looper, where the listeners in these tests
            // are called.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    // The requests that the server got for path, once it got count of them.
    protected static List<String> requests(String path, int count) throws Exception {
        List<String> found = new ArrayList<>();
        await(() -> {
            // Rebuilt on each poll so that no request is counted twice.
            found.clear();
            for (String request : StubServer.requests) {
                // The spaces on both sides make the path match whole: /event does not match POST
                // /stats/event.
                if (request.contains(" " + path + " ")) {
                    found.add(request);
                }
            }
            return found.size() >= count;
        });
        return found;
    }

    protected MWAPI startSdk() throws Exception {
        MWAPI api = MWAPIFactory.createAPI(context);
        // The config counts as loaded once window w1 has a title.
        await(() -> api.getTitle("w1") != null);
        return api;
    }

    static class Render implements AdRenderListener {
        RenderAd ad;
        String failure;

        @Override public void success(RenderAd renderAd) {
            ad = renderAd;
        }

        @Override public void failed(String message) {
            failure = message;
        }
    }
}

/*
 * add hands each request to a cached thread pool. On the worker, execute opens the connection,
 * writes any JSON body and reads the whole reply, and the result goes back as deliver or
 * deliverError through the main-looper handler. The one shared instance also owns the ImageLoader,
 * which queues its GETs through add. Request fields are read directly on the worker, so their
 * setters must be called before add.
 */
package cn.veltelio.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread with HttpURLConnection, tries each again up to its retry
 * count, and delivers the reply or the last error on the main thread. The system property
 * veltelio.server, when set, replaces the scheme and host of every request URL.
 */
public class HttpManager {
    private static HttpManager instance;
    /**
     * A cached pool starts a new thread whenever none is idle, so many requests at once run in
     * parallel.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Every deliver and deliverError runs on the main thread through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageLoader imageLoader = new ImageLoader(this);

    /**
     * The context is ignored; the one instance is created on the first call and shared by all
     * callers.
     */
    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void add(final Request request) {
        executor.execute(new Runnable() {
            @Override public void run() {
                Exception error = null;
                // i runs from 0 to retryCount inclusive, so the default 1 gives two tries; a
                // negative count makes no try and delivers a null error.
                for (int i = 0; i <= request.retryCount; i++) {
                    try {
                        final byte[] response = execute(request);
                        mainHandler.post(new Runnable() {
                            @Override public void run() {
                                request.deliver(response);
                            }
                        });
                        // Returning ends the task, so no error is posted after a success.
                        return;
                    } catch (Exception e) {
                        // Any exception, including a status outside 2xx thrown by execute, is kept
                        // and the next try starts at once.
                        error = e;
                    }
                }
                final Exception lastError = error;
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        request.deliverError(lastError);
                    }
                });
            }
        });
    }

    private static byte[] execute(Request request) throws IOException {
        String server = System.getProperty("veltelio.server");
        String url = server == null ? request.url : request.url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(request.method.name());
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            // Only a non-null body is sent, as UTF-8 JSON text; a GET has none unless a body is
            // set.
            if (request.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(request.body.toString().getBytes(Charset.forName("UTF-8")));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299, such as 304 or 404, throws and so counts as a failed
            // try.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until end of stream, keeping the whole body in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // disconnect runs on success and on failure alike.
            connection.disconnect();
        }
    }
}

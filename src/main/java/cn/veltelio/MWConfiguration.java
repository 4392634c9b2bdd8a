/*
 * Holds the application context from the latest initContext call; until then getContext returns
 * null.
 */
package cn.veltelio;

import android.content.Context;

/**
 * Keeps the application context that the SDK works with.
 */
public class MWConfiguration {
    private static Context context;

    public static void initContext(Context context) {
        // Storing the application context keeps no activity alive through this static field.
        MWConfiguration.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

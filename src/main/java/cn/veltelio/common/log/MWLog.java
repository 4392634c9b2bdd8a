/*
 * Wraps android.util.Log under one tag; String.valueOf turns a null message into the text "null"
 * before it reaches Log.
 */
package cn.veltelio.common.log;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class MWLog {
    private static final String TAG = "veltelio";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}

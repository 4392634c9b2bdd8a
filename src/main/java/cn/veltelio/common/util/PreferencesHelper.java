/*
 * Eager singleton over the SharedPreferences file named veltelio. The file is fetched from
 * MWConfiguration's context on every read, so initContext must run first.
 */
package cn.veltelio.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.veltelio.MWConfiguration;

/**
 * The user's values that the SDK keeps in its SharedPreferences.
 */
public class PreferencesHelper {
    private static final PreferencesHelper instance = new PreferencesHelper();

    public static PreferencesHelper getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return MWConfiguration.getContext().getSharedPreferences("veltelio", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return getString("uid");
    }

    public String getString(String key) {
        // Missing keys read as null.
        return preferences().getString(key, null);
    }

    public int getSessionCount() {
        // An unset count reads as 0.
        return preferences().getInt("re", 0);
    }
}

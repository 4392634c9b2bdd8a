/*
 * Looks up values in the application's manifest meta-data bundle through the context kept in
 * MWConfiguration.
 */
package cn.veltelio.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.veltelio.MWConfiguration;

/**
 * Reads the SDK's settings from the app's manifest meta-data.
 */
public class ConfigUtils {

    public static String getAppKey() {
        return getMetaData(MWConfiguration.getContext(), "VELTELIO_APPKEY");
    }

    static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing bundle or name gives null, and other values come back as their toString
            // text, so 123 reads as "123".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

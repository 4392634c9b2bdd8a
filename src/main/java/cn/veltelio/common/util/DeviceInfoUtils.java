/*
 * Static lookups of app and device facts from Build, the package manager, resources, secure
 * settings and telephony. Each value is read fresh on every call.
 */
package cn.veltelio.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * The device and app facts that requests carry.
 */
public class DeviceInfoUtils {

    /**
     * Returns the manifest's versionName, which is null when unset or when the package lookup
     * fails.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getFingerprint(Context context) {
        return Build.FINGERPRINT;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Gives the current pixel size as width x height, for example "1080x1920" for a portrait
        // phone screen.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getDeviceType(Context context) {
        // Masks the screen size bits: large and xlarge count as "pad", while undefined, small and
        // normal count as "phone".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service this gives null, otherwise the operator name.
        return telephony == null ? null : telephony.getNetworkOperatorName();
    }

    public static String getChannel(Context context) {
        // Read from the same manifest meta-data as the app key, so it is null when not set.
        return ConfigUtils.getMetaData(context, "VELTELIO_CHANNEL");
    }
}

/*
 * Decides how each ad key is shown and clicked. display first asks the API whether the key is an
 * ad. Non-ad keys are answered at once with the API's title, description and image URL. For an ad
 * key, display either sends a POST request built from app, user and device fields, or, when
 * marketingCache already holds a Marketing for that key, goes straight to displayAD.
 * trackImpression and click read the same static cache, so for an ad key they do nothing until a
 * Marketing has been stored there, and destory empties the cache.
 */
package cn.veltelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.veltelio.ad.click.AdClickHandler;
import cn.veltelio.ad.domain.AdRenderListener;
import cn.veltelio.ad.domain.RenderAd;
import cn.veltelio.ad.provider.ThirdPartyAdProvider;
import cn.veltelio.common.ActivityLauncher;
import cn.veltelio.common.domain.response.Marketing;
import cn.veltelio.common.domain.response.MarketingThird;
import cn.veltelio.common.http.JsonRequest;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.http.HttpManager;
import cn.veltelio.common.log.MWLog;
import cn.veltelio.common.util.ConfigUtils;
import cn.veltelio.common.util.DeviceInfoUtils;
import cn.veltelio.common.util.ObjectUtils;
import cn.veltelio.common.util.PreferencesHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理，用于投放内容展示、统计匹配
 *
 */

public class AdManager {
    //缓存广告投放对象
    static Map<String, Marketing> marketingCache = new HashMap<>();

    /**
     * A new API object is obtained from the factory on each call, and its answer chooses between
     * the plain-content path and the ad path in both display and click.
     */
    private static boolean isAD(Context context, String key) {
        return MWAPIFactory.createAPI(context).isAD(key);
    }

    /**
     * Order matters here: the destroyed-activity check runs first, then the display is counted,
     * and only then are the activity, key and listener checked.
     */
    public static void display(Activity activity, String key, AdRenderListener listener) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices a
        // destroyed activity is not filtered out here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        }
        // Counted before the null and empty checks, so calls with a null activity, an empty key or
        // a null listener are still recorded.
        AdStatistics.onDisplay(key);
        if (activity == null || ObjectUtils.isEmpty(key)) {
            return;
        }
        if (listener == null) {
            return;
        }
        MWAPI mwapi = MWAPIFactory.createAPI(activity);
        //若key查询不到广告对象，则直接返回title等信息
        if (!isAD(activity, key)) {
            // For a non-ad key all three fields come from the API by key, and success is called on
            // the caller's thread before display returns.
            RenderAd renderAd = new RenderAd();
            renderAd.title = mwapi.getTitle(key);
            renderAd.description = mwapi.getDescription(key);
            renderAd.imageUrl = mwapi.getImageURL(key);
            listener.success(renderAd);
        } else {
            // Only the first display of a key sends a request. Once the key is in marketingCache,
            // the cached Marketing is displayed.
            if (needCheckRequest(key)) {
                adRequest(activity, key, listener);
            } else {
                displayAD(activity, key, listener, marketingCache.get(key));
            }
        }
    }

    //广告请求
    private static void adRequest(final Activity activity, final String key, AdRenderListener listener) {
        // The activity reaches the response listener only through a weak reference, while the
        // listener is passed both weakly and directly.
        WeakReference<AdRenderListener> listenerWeakRef = new WeakReference<>(listener);
        WeakReference<Activity> activityWeakRef = new WeakReference<>(activity);
        String url = "https://stats.adservice.example/marketing/v2";//对应链接
        JSONObject param = new JSONObject();
        PreferencesHelper preferences = PreferencesHelper.getInstance();
        // Fields k, uid and lat/lng are put only when their source is non-empty; every other field
        // is put as returned.
        try {
            //公共参数
            param.put("ak", ConfigUtils.getAppKey());
            param.put("av", DeviceInfoUtils.getAppVersion(MWConfiguration.getContext()));
            param.put("sv", "4.0.170606");
            //自定义key
            if (!TextUtils.isEmpty(key)) {
                param.put("k", key);
            }
            //用户id
            if (!TextUtils.isEmpty(preferences.getUserId())) {
                param.put("uid", preferences.getUserId());
            }
            //定位信息
            if (!TextUtils.isEmpty(preferences.getString("latitude"))) {
                // Longitude is added whenever latitude is present, with no check of its own.
                param.put("lat", preferences.getString("latitude"));
                param.put("lng", preferences.getString("longitude"));
            }
            param.put("fp", DeviceInfoUtils.getFingerprint(MWConfiguration.getContext()));
            //deviceId设备号
            param.put("d", DeviceInfoUtils.getDeviceId(MWConfiguration.getContext()));
            //os操作系统
            param.put("os", DeviceInfoUtils.getOs());
            //sr分辨率
            param.put("sr", DeviceInfoUtils.getScreenResolution(MWConfiguration.getContext()));
            //回话数
            param.put("re", preferences.getSessionCount());
            // "t" and "dt" both carry getDeviceType, just as "d" and "im" both carry getDeviceId.
            param.put("t", DeviceInfoUtils.getDeviceType(MWConfiguration.getContext()));
            //包名
            param.put("pn", DeviceInfoUtils.getPackageName(MWConfiguration.getContext()));
            //deviceType设备类型
            param.put("dt", DeviceInfoUtils.getDeviceType(MWConfiguration.getContext()));
            //os_version
            param.put("osv", DeviceInfoUtils.getOsVersion());
            //机型
            param.put("m", DeviceInfoUtils.getModel());
            //manufacturer厂商
            param.put("mf", DeviceInfoUtils.getManufacturer());
            //im deviceId
            param.put("im", DeviceInfoUtils.getDeviceId(MWConfiguration.getContext()));
            //运营商
            param.put("nw", DeviceInfoUtils.getNetworkOperator(MWConfiguration.getContext()));
            //渠道
            param.put("c", DeviceInfoUtils.getChannel(MWConfiguration.getContext()));
        } catch (JSONException e) {
            MWLog.error(e.getMessage());
            listener.failed(e.getMessage());
        }
        // The JSON object becomes the POST body, and the reply is handled by an AdResponseListener
        // bound to this key.
        Request request = new JsonRequest(Request.HttpMethod.POST, url,
                new AdResponseListener(key, activityWeakRef, listenerWeakRef, listener));
        request.setBody(param);
        HttpManager.getInstance(MWConfiguration.getContext()).add(request);
    }

    /**
     * The marketing argument is dereferenced without a null check, so callers must pass a non-null
     * Marketing.
     */
    static void displayAD(Activity activity, String key, AdRenderListener listener, Marketing marketing) {
        if (listener == null || activity == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        // A filler ad is returned as a RenderAd built from the marketing's t, dc and getIu, and
        // the caller draws the UI itself.
        if (!marketing.isAdFillUp()) { //缺省广告，手动控制render UI
            RenderAd renderAd = new RenderAd();
            renderAd.title = marketing.t;
            renderAd.description = marketing.dc;
            renderAd.imageUrl = marketing.getIu();

            listener.success(renderAd);
            return;
        }

        // Only a fill-up ad with third data is rendered through a ThirdPartyAdProvider; a fill-up
        // ad without it reports failure to the listener.
        MarketingThird third = marketing.third;
        if (third != null) {
            AdDisplay adDisplay = new AdDisplay(new ThirdPartyAdProvider(third, third.act));
            adDisplay.display(key, listener); //广告填充
        } else {
            listener.failed("No Ad is on display!");
        }
    }

    /**
     * 上报展示数据
     */
    public static void trackImpression(String key) {
        // A key missing from the cache yields null, and onImpression then returns without
        // reporting anything.
        AdTrack.onImpression(marketingCache.get(key));
    }

    /**
     * Non-ad keys are handed to the API's click. Ad keys rely on the cached Marketing, and an ad
     * key with no cache entry is ignored.
     */
    public static void click(View view, String key) {

        if (view == null || ObjectUtils.isEmpty(key)) {
            return;
        }
        Context context = view.getContext();
        if (!isAD(context, key)) {
            MWAPIFactory.createAPI(context).click(context, key);
        } else {
            Marketing marketing = marketingCache.get(key);
            if (marketing == null) {
                return;
            }

            // For a filler ad the deep link du is preferred and opened with ACTION_VIEW. NEW_TASK
            // is needed because the view's context may not be an Activity. Otherwise au is opened
            // in WebViewActivity. The click is tracked even when neither URL is set.
            if (!marketing.isAdFillUp()) { //广告缺省需要web点击
                if (!TextUtils.isEmpty(marketing.getDu())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketing.getDu()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if (!TextUtils.isEmpty(marketing.getAu())) {
                    String url = marketing.getAu();
                    new ActivityLauncher(context, "WebViewActivity").launch(key, url);
                }
                //统计上报数据
                AdTrack.onActionClick(marketing);
                return;
            }

            // A fill-up ad without third data is neither tracked nor handled.
            if (marketing.third != null) {
                //统计上报
                AdTrack.onActionClick(marketing);
                //广告点击
                AdClickHandler.handleClick(context, key);
            }
        }
    }

    /**
     * 销毁广告，资源回收
     */
    public static void destory() {
        // Clears the cache for every key, so the next display of any ad key sends a new request.
        marketingCache.clear();
    }

    //广告是否需要检查
    private static boolean needCheckRequest(String key) {
        // Returns true only when the key has no entry yet, so each key is requested once until
        // destory.
        return !marketingCache.containsKey(key);//重用机制，不重复请求
    }
}

/*
 * Entry points for dynamic windows: a bulk refresh that only fills the shared cache, and click
 * routing. Clicks of type 2 open a web view activity. Type 1 records the click and tries the link;
 * if that attempt throws, it sends an analytics event and then tries the download link.
 */
package cn.veltelio.marketing.dynamic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.veltelio.MWConfiguration;
import cn.veltelio.WindowTracker;
import cn.veltelio.common.ActivityLauncher;
import cn.veltelio.common.http.JsonRequest;
import cn.veltelio.common.http.HttpManager;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.util.ConfigUtils;
import cn.veltelio.common.util.DeviceInfoUtils;
import cn.veltelio.common.util.ObjectUtils;
import cn.veltelio.common.util.PreferencesHelper;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;
import cn.veltelio.mlink.MLinkIntentBuilder;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MWDynamicUtils {

	/**
	 * With no key and no callback, the reply only updates MWDynamicView's cache for later build()
	 * calls; an empty list sends nothing.
	 */
	public static void updateAllDynamicMW(List<Map> params){
		MWDynamicView.update(params,null,null);
	}

	/**
	 * Any type other than 1 or 2 is ignored without error.
	 */
	public static void click(Context context, MWDynamicData data) {
		if (data.getType() == 2) {
			toNativeWebView(context, data.getUrl());
		}else if (data.getType() == 1) {
			toMLink(context,data);
		}
	}

	private static void toNativeWebView(Context context, String url) {
		new ActivityLauncher(context,"WebViewActivity").launch(null,url);
	}

	private static void toMLink(Context context,MWDynamicData data) {
		WindowTracker.trackClick(data.getWindowKey(),null);

		try {
			MLinkIntentBuilder.buildIntent(context, Uri.parse(data.getUrl()));
		} catch (Exception e) { // when cannot found the app to handle m-link, should open the download page
			sendEvent(context,data);
			// The download link is tried only when present, and failures of this second attempt do
			// not propagate.
			if (ObjectUtils.isNotEmpty(data.getDownloadUrl())) {
				try {
					MLinkIntentBuilder.buildIntent(context, Uri.parse(data.getDownloadUrl()));
				} catch (Exception exception) {
				}
			}
		}
	}

	/**
	 * Posts a JSON event describing the failed link and the device, with the reply handed to
	 * EventResponseListener. uid is added only for a non-empty user id, and a JSONException leaves
	 * the fields put so far while the request is still sent.
	 */
	private static void sendEvent(Context context,MWDynamicData data) {
		String url = "https://stats.analytics.example/dp/event";
		JSONObject body = new JSONObject();

		PreferencesHelper userInfo = PreferencesHelper.getInstance();

		try {
			body.put("ak", ConfigUtils.getAppKey());
			body.put("av", DeviceInfoUtils.getAppVersion(MWConfiguration.getContext()));
			body.put("sv", "4.0.170606");
			body.put("k", data.getWindowKey());
			body.put("dp", data.getUrl());
			if (!TextUtils.isEmpty(userInfo.getUserId())) {
				body.put("uid", userInfo.getUserId());
			}
			body.put("m", DeviceInfoUtils.getModel());
			body.put("mf", DeviceInfoUtils.getManufacturer());
			body.put("fp", DeviceInfoUtils.getFingerprint(MWConfiguration.getContext()));
			body.put("d", DeviceInfoUtils.getDeviceId(MWConfiguration.getContext()));
			body.put("os", DeviceInfoUtils.getOs());
			body.put("osv", DeviceInfoUtils.getOsVersion());
			body.put("sr", DeviceInfoUtils.getScreenResolution(MWConfiguration.getContext()));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Request request = new JsonRequest(Request.HttpMethod.POST, url, new EventResponseListener());
		request.setBody(body);
		HttpManager.getInstance(context.getApplicationContext()).add(request);
	}

}

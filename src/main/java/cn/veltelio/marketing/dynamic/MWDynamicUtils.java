package cn.veltelio.marketing.dynamic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.veltelio.MWConfiguration;
import cn.veltelio.WindowTracker;
import cn.veltelio.common.IntentHelper;
import cn.veltelio.common.http.EventRequest;
import cn.veltelio.common.http.HttpManager;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.util.AppConfig;
import cn.veltelio.common.util.DeviceUtils;
import cn.veltelio.common.util.EmptyUtils;
import cn.veltelio.common.util.UserInfo;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;
import cn.veltelio.mlink.MLinkIntentBuilder;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MWDynamicUtils {

	/**
	 * Refreshes the shared cache for every entry in params. There is no key or callback, so
	 * results only land in the cache. An empty list sends nothing.
	 */
	public static void updateAllDynamicMW(List<Map> params){
		MWDynamicView.update(params,null,null);
	}

	/**
	 * Type 2 opens the URL in the in-app web view and type 1 follows it as an mlink. Any other
	 * type does nothing.
	 */
	public static void click(Context context, MWDynamicData data) {
		if (data.getType() == 2) {
			toNativeWebView(context, data.getUrl());
		}else if (data.getType() == 1) {
			toMLink(context,data);
		}
	}

	private static void toNativeWebView(Context applicationContext, String url) {
		IntentHelper intentHelper=new IntentHelper(applicationContext,"WebViewActivity");
		Map<String,String> map = null;
		intentHelper.open(map,url);
	}

	private static void toMLink(Context context,MWDynamicData data) {
		// The click is tracked before the link is tried, so it counts even when no app can handle
		// the link.
		WindowTracker.trackClick(data.getWindowKey(),null);

		try {
			MLinkIntentBuilder.buildIntent(context, Uri.parse(data.getUrl()));
		} catch (Exception e) { // when cannot found the app to handle m-link, should open the download page
			sendEvent(context,data);
			if (EmptyUtils.isNotEmpty(data.getDownloadUrl())) {
				try {
					MLinkIntentBuilder.buildIntent(context, Uri.parse(data.getDownloadUrl()));
				} catch (Exception exception) {
				}
			}
		}
	}

	/**
	 * Reports a deep link that could not be opened. uid is sent only when a user id is set. A
	 * JSONException leaves out the later fields, but the request is still sent.
	 */
	private static void sendEvent(Context context,MWDynamicData data) {
		String url = "https://stats.analytics.example/dp/event";
		JSONObject body = new JSONObject();

		UserInfo userInfo = UserInfo.getInstance();

		try {
			body.put("ak", AppConfig.getAppKey());
			body.put("av", DeviceUtils.getAppVersion(MWConfiguration.getContext()));
			body.put("sv", "4.0.170606");
			body.put("k", data.getWindowKey());
			body.put("dp", data.getUrl());
			if (!TextUtils.isEmpty(userInfo.getUserId())) {
				body.put("uid", userInfo.getUserId());
			}
			body.put("m", DeviceUtils.getModel());
			body.put("mf", DeviceUtils.getManufacturer());
			body.put("fp", DeviceUtils.getFingerprint(MWConfiguration.getContext()));
			body.put("d", DeviceUtils.getDeviceId(MWConfiguration.getContext()));
			body.put("os", DeviceUtils.getOs());
			body.put("osv", DeviceUtils.getOsVersion());
			body.put("sr", DeviceUtils.getScreenResolution(MWConfiguration.getContext()));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Request request = new EventRequest(Request.HttpMethod.POST, url, new EventResponseListener());
		request.setBody(body);
		HttpManager.getInstance(context.getApplicationContext()).add(request);
	}

}

/*
 * Image view whose picture and click target come from a remote dynamic-window service. Callers
 * chain bind(key), one or more map(params), optionally callback(...), then build(). build serves a
 * cached entry at once or posts the collected params, and the reply flows through
 * DynamicUpdateListener into the static cache and the callback. Without a custom callback, success
 * calls display, which installs the click handler and loads the image.
 */
package cn.veltelio.marketing.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.http.HttpManager;
import cn.veltelio.common.http.JsonRequest;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.log.MWLog;
import cn.veltelio.common.util.ConfigUtils;
import cn.veltelio.common.util.DeviceInfoUtils;
import cn.veltelio.common.util.ObjectUtils;
import cn.veltelio.common.util.MemoryCache;
import cn.veltelio.common.util.PreferencesHelper;
import cn.veltelio.marketing.dynamic.domain.DynamicResponse;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MWDynamicView extends ImageView {

	private String windowKey;
	private MWDynamicCallback callback;

	//Parameters of ImageView
	private List<Map> params = new ArrayList<Map>();
	/**
	 * Static cache keyed by window key and shared by every instance and by MWDynamicUtils;
	 * DynamicUpdateListener fills it with every entry of each successful reply.
	 */
	static MemoryCache<String,DynamicResponse.Dynamic> cache =  new MemoryCache<>(100);

	public MWDynamicView(Context context) {
		super(context);
	}

	public MWDynamicView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * A null or empty params list sends nothing, so no callback fires. The request uses one-second
	 * connect and read timeouts with no retry.
	 */
	static void update(List<Map> params,String key ,MWDynamicCallback callback){
		if (ObjectUtils.isEmpty(params)) {return;}

		String url = "https://stats.analytics.example/marketing/dmw";
		JSONObject body = new JSONObject();
		JSONArray dmwArray = new JSONArray();

		PreferencesHelper userInfo = PreferencesHelper.getInstance();

		try {
			body.put("ak", ConfigUtils.getAppKey());
			body.put("av", DeviceInfoUtils.getAppVersion(MWConfiguration.getContext()));
			body.put("sv", "4.0.170606");


			// Each map becomes one object of the dmw array and already carries its k entry from
			// map().
			for (Map param: params) {
				JSONObject dmw = new JSONObject(param);
				dmwArray.put(dmw);
			}

			body.put("dmw",dmwArray);


			if (!TextUtils.isEmpty(userInfo.getUserId())) {
				body.put("uid", userInfo.getUserId());
			}
			body.put("fp", DeviceInfoUtils.getFingerprint(MWConfiguration.getContext()));
			body.put("d", DeviceInfoUtils.getDeviceId(MWConfiguration.getContext()));
			body.put("os", DeviceInfoUtils.getOs());
			body.put("osv", DeviceInfoUtils.getOsVersion());
			body.put("sr", DeviceInfoUtils.getScreenResolution(MWConfiguration.getContext()));
			body.put("re",userInfo.getSessionCount());


		} catch (JSONException e) {
			e.printStackTrace();
		}

		Request httpRequest = new JsonRequest(Request.HttpMethod.POST, url, new DynamicUpdateListener(callback,key));
		httpRequest.setBody(body);
		httpRequest.setReadTimeout(1000);
		httpRequest.setConnectTimeout(1000);
		httpRequest.setRetryCount(0);
		HttpManager.getInstance(MWConfiguration.getContext()).add(httpRequest);
	}

	public MWDynamicView bind(String key){
		windowKey = key;
		return this;
	}

	/**
	 * The caller's map is modified in place; binding a new key later does not change maps already
	 * added.
	 */
	public MWDynamicView map(Map<String, Object> param){
		if (TextUtils.isEmpty(windowKey)) {
			throw new IllegalArgumentException("must call bind() before this");
		}
		param.put("k",windowKey);
		params.add(param);
		return this;
	}

	/**
	 * A null callback is ignored and the earlier one is kept.
	 */
	public MWDynamicView callback(MWDynamicCallback callback){
		if (callback != null) {
			this.callback = callback;
		}
		return this;
	}

	public MWDynamicView  build(){
		if (TextUtils.isEmpty(windowKey) || cache == null || params.size() == 0) {
			throw new IllegalArgumentException("bind() and map() must not be called before this");
		}

		// The default callback displays on success and ignores failures; with a caller-supplied
		// callback, this class does not call display.
		if(callback == null) {
			callback = new MWDynamicCallback() {
				@Override public void success(MWDynamicData mwdata) {
					display(mwdata);
				}

				@Override public void failed(String message) {
				}
			};
		}

		// A cache hit answers synchronously and sends no request, so build() does not refresh a
		// cached entry.
		if (cache.get(windowKey) != null) {
			callback.success(new MWDynamicData(cache.get(windowKey)));
		}else {
			update(params,windowKey,callback);
		}
		return this;
	}

	/**
	 * The image is requested at the view's current width and height, which are 0 before layout.
	 */
	final void display(final MWDynamicData data) {
		this.setOnClickListener(new DynamicClickListener(this,data));

		//get the Url of the ImageView
		String imageUrl = data.getImageUrl();
		MWLog.debug("The Url of MWImageView with key:" + data.getWindowKey() + "is:" + imageUrl);
		DynamicImageLoadListener loadListener = new DynamicImageLoadListener(this,data);
		HttpManager.getInstance(getContext().getApplicationContext()).getImageLoader().load(imageUrl, loadListener, getWidth(), getHeight());
	}

}

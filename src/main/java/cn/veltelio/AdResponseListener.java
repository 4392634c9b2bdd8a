/*
 * Callback for the ad request of one key: a good reply leads through MWAPI.parse to AdManager's
 * cache and displayAD, while every failure goes to the strongly held listener.
 */
package cn.veltelio;

import android.app.Activity;

import cn.veltelio.ad.domain.AdRenderListener;
import cn.veltelio.common.domain.response.Marketing;
import cn.veltelio.common.http.HttpResponseListener;
import cn.veltelio.common.util.JsonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Takes the entry of its key from the ad reply, caches it and displays it. A failed reply or a
 * transport error fails the listener.
 */
class AdResponseListener implements HttpResponseListener<JSONObject> {
    final String key;
    final WeakReference<Activity> activityWeakRef;
    final WeakReference<AdRenderListener> listenerWeakRef;
    final AdRenderListener listener;

    AdResponseListener(String key, WeakReference<Activity> activityWeakRef,
                       WeakReference<AdRenderListener> listenerWeakRef, AdRenderListener listener) {
        this.key = key;
        this.activityWeakRef = activityWeakRef;
        this.listenerWeakRef = listenerWeakRef;
        this.listener = listener;
    }

    @Override public void onResponse(JSONObject response) {
        // A code other than 0, a reply without the m list, or one lacking this key all give null
        // here.
        Marketing marketing = JsonUtils.isSuccess(response) ? MWAPI.parse(response).get(key) : null;
        if (marketing == null) {
            listener.failed("No Ad for key " + key);
            return;
        }
        AdManager.marketingCache.put(key, marketing);
        // The weak references may already be cleared, so displayAD can get a null activity or
        // listener; only failures use the strong reference.
        AdManager.displayAD(activityWeakRef.get(), key, listenerWeakRef.get(), marketing);
    }

    @Override public void onError(Exception e) {
        // This is the message of the last try's exception, which may be null.
        listener.failed(e.getMessage());
    }
}

/*
 * Handles the JSON reply to a dynamic-window request. A successful reply is parsed into
 * DynamicResponse entries, a broadcast announces the update, each entry is stored in
 * MWDynamicView's shared cache under its key, and the entry matching this listener's window key
 * goes to the callback. When a callback is set, every other outcome ends in callback.failed.
 */
package cn.veltelio.marketing.dynamic;

import android.content.Intent;
import android.util.Log;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.http.HttpResponseListener;
import cn.veltelio.common.log.MWLog;
import cn.veltelio.common.util.JsonUtils;
import cn.veltelio.common.util.ObjectUtils;
import cn.veltelio.marketing.dynamic.domain.DynamicResponse;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

import java.util.List;

import org.json.JSONObject;

final class DynamicUpdateListener implements HttpResponseListener<JSONObject> {
    final MWDynamicCallback callback;
    final String windowKey;

    DynamicUpdateListener(MWDynamicCallback callback,String key){
        this.callback = callback;
        this.windowKey = key;
    }

    @Override public void onResponse(JSONObject response) {
        try {
            if (JsonUtils.isSuccess(response)) {
                DynamicResponse dmwResult = JsonUtils.fromJson(response, DynamicResponse.class);
                if (ObjectUtils.isNotNull(dmwResult) && ObjectUtils.isNotEmpty(dmwResult.getData())) {
                    // The broadcast goes out for any non-empty reply before key matching, so it
                    // fires even when no entry matches windowKey.
                    Intent notice = new Intent("com.veltelio.dynamic.update.MW_MESSAGE");
                    MWConfiguration.getContext().sendBroadcast(notice);
                    List<DynamicResponse.Dynamic> data = dmwResult.getData();
                    for (DynamicResponse.Dynamic dynamic : data) {
                        if (MWDynamicView.cache != null) {
                            MWDynamicView.cache.put(dynamic.k, dynamic);
                        }
                    }

                    // Only the first entry whose key equals windowKey is delivered, and the return
                    // skips the failure call below; an entry with a null key throws and is
                    // reported through the catch.
                    if (callback != null) {
                        for (DynamicResponse.Dynamic dynamic : data) {
                            if (dynamic.k.equals(windowKey)) {
                                MWDynamicData mwDynamicData = new MWDynamicData(dynamic);
                                callback.success(mwDynamicData);
                                return;
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.failed("can not find Dynamic in http response !");
                }
            }else{
                if (callback != null) {
                    callback.failed("the response is error");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            MWLog.error(e.getMessage());
            if (callback != null) {
                callback.failed(e.getMessage());
            }
        }
    }

    /**
     * Transport errors leave the cache untouched.
     */
    @Override public void onError(Exception e) {
        Log.e("marketing", "e = "+e.getMessage());
        if (callback != null) {
            callback.failed(e.getMessage());
        }
    }
}

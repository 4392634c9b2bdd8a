/*
 * Gathers the click parameters for one window key and registers the builder with the API in build.
 * The JSONObject and String setters ignore empty input and keep the constructor defaults. The Map
 * overloads always replace the value, and a null map becomes an empty object. build turns the
 * callback key into an encoded URL, then requires a non-empty windowKey before storing the
 * builder.
 */
package cn.veltelio;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View.OnClickListener;

import cn.veltelio.common.UriHelper;
import cn.veltelio.common.cache.DPLsCache;
import cn.veltelio.common.domain.DPLsResponse;
import cn.veltelio.common.util.ObjectUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClickParamsBuilder {
    JSONObject mLinkParam;
    JSONObject landingPageParam;
    String AbaCallbackMLinkKey;
    JSONObject AbaCallbackParam;
    String windowKey;
    OnClickListener listener;
    Context context;


    /**
     * Also passes the context to MWConfiguration.initContext. The parameter fields start as empty
     * objects and an empty string, so build never meets null for them; listener stays null until
     * it is set.
     */
    public ClickParamsBuilder(Context context, String windowKey ) {
        this.context = context;
        MWConfiguration.initContext(context);
        this.windowKey = windowKey;
        mLinkParam = new JSONObject();
        landingPageParam = new JSONObject();
        AbaCallbackMLinkKey = "";
        AbaCallbackParam = new JSONObject();
    }

    /**
     * When ObjectUtils reports the argument as empty, the previous value is kept.
     */
    public ClickParamsBuilder mLinkParam(final JSONObject mLinkParam) {
        if (ObjectUtils.isNotEmpty(mLinkParam)) {
            this.mLinkParam = mLinkParam;
        }
        return this;
    }

    /**
     * Always replaces the previous value: a null map yields an empty JSONObject, which discards
     * anything set earlier.
     */
    public ClickParamsBuilder mLinkParam(final Map<String, String> map) {
        Map<String, String> tempMap = map;
        if (tempMap == null) {
            tempMap = new HashMap<String, String>();
        }
        this.mLinkParam = new JSONObject(tempMap);
        return this;
    }

    public ClickParamsBuilder landingPageParam(final JSONObject landingPageParam) {
        if (ObjectUtils.isNotEmpty(landingPageParam)) {
            this.landingPageParam = landingPageParam;
        }
        return this;
    }

    public ClickParamsBuilder landingPageParam(final Map<String, String> map) {
        Map<String, String> tempMap = map;
        if (tempMap == null) {
            tempMap = new HashMap<String, String>();
        }
        this.landingPageParam = new JSONObject(tempMap);
        return this;
    }

    /**
     * An empty key is ignored, so the current value stays.
     */
    public ClickParamsBuilder AbaCallbackMLinkKey(final String AbaCallbackMLinkKey) {
        if (!TextUtils.isEmpty(AbaCallbackMLinkKey)) {
            this.AbaCallbackMLinkKey = AbaCallbackMLinkKey;
        }
        return this;
    }

    public ClickParamsBuilder AbaCallbackParam(final JSONObject AbaCallbackParam) {
        if (ObjectUtils.isNotEmpty(AbaCallbackParam)) {
            this.AbaCallbackParam = AbaCallbackParam;
        }
        return this;
    }

    /**
     * A null listener is ignored, so once set it cannot be cleared through this method.
     */
    public ClickParamsBuilder listener(final OnClickListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        return this;
    }

    public ClickParamsBuilder build() {

        // A callback URL from the API for this windowKey overrides any value set through
        // AbaCallbackMLinkKey.
        if (!TextUtils.isEmpty(MWAPIFactory.createAPI(context).getMLinkCallbackUrl(windowKey))) {
            this.AbaCallbackMLinkKey = MWAPIFactory.createAPI(context).getMLinkCallbackUrl(windowKey);
        }

        if (!TextUtils.isEmpty(AbaCallbackMLinkKey)) {
            // A value containing "://" is treated as a full URL: AbaCallbackParam is appended and
            // the result is encoded. Any other value is looked up as a k in the cached DPLs list,
            // and the first match's dp is used. For example, "home" matching an entry with k
            // "home" becomes that entry's dp with the params appended, encoded. With no match or
            // no cache, the value is left as is and unencoded.
            if(AbaCallbackMLinkKey.contains("://")){
                AbaCallbackMLinkKey = Uri.encode(UriHelper.appendParams(AbaCallbackMLinkKey, AbaCallbackParam, 1));
            }else {
                DPLsResponse dplsResponse = DPLsCache.getDPLsResponse();
                if (dplsResponse != null) {
                    List<DPLsResponse.DPLsData> dplsList = dplsResponse.getData().getDPLs();
                    for (DPLsResponse.DPLsData dplsData : dplsList) {
                        if (AbaCallbackMLinkKey.equals(dplsData.k)) {
                            AbaCallbackMLinkKey = Uri.encode(UriHelper.appendParams(dplsData.dp, AbaCallbackParam, 1));
                            break;
                        }
                    }
                }
            }
        }

        // This check runs only after callback resolution, so getMLinkCallbackUrl is still called
        // with an empty windowKey before the exception.
        if (TextUtils.isEmpty(windowKey)) {
            throw new IllegalArgumentException("windowKey, parent and listener must not be null");
        }
        // The builder is registered under windowKey, and the same instance is returned for
        // chaining.
        MWAPIFactory.createAPI(context).putClickParams(windowKey, this);
        return this;
    }
}

/*
 * Reports impressions and clicks for a Marketing. Each event goes to AdStatistics under the
 * marketing's k. It may also be sent as a material event through AdReq. For filler ads it is
 * additionally sent as GET hits to each tracking URL in tk. onImpression and onActionClick mirror
 * each other and differ only in the event type ("i" or "c") and the URL list used (tk.i or tk.c).
 */
package cn.veltelio;

import cn.veltelio.common.domain.AdEvent.AdReq;
import cn.veltelio.common.domain.AdEvent.Resource;
import cn.veltelio.common.domain.response.Marketing;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.http.HttpManager;
import cn.veltelio.common.http.TrackingRequest;
import cn.veltelio.common.util.ObjectUtils;

public class AdTrack {
    /**
     * A null marketing, such as an uncached key from trackImpression, reports nothing.
     */
    static void onImpression(Marketing marketing) {
        if (marketing == null) {
            return;
        }
        //上报展示数据
        AdStatistics.onImpression(marketing.k);
        //上报素材展示
        if (marketing.isCFStyleImpression()) {
            sendAdEvent("i", marketing);
        }

        // Tracking URLs are hit only for non-fill-up ads; each URL in the list is queued as its
        // own GET request, in list order.
        if (!marketing.isAdFillUp() && ObjectUtils.isNotEmpty(marketing.tk) && ObjectUtils.isNotEmpty(marketing.tk.i)) {
            Request request;
            for (String url : marketing.tk.i) {
                request = new TrackingRequest(Request.HttpMethod.GET, url);
                HttpManager.getInstance(MWConfiguration.getContext()).add(request);
            }
        }
    }

    static void onActionClick(Marketing marketing) {
        if (marketing == null) {
            return;
        }
        // 上报点击数据
        AdStatistics.onClick(marketing.k);
        //上报素材点击
        if (marketing.isCFStyleClick()) {
            sendAdEvent("c", marketing);
        }

        // Same rule as for impressions, using the click URL list.
        if (!marketing.isAdFillUp() && ObjectUtils.isNotEmpty(marketing.tk) && ObjectUtils.isNotEmpty(marketing.tk.c)) {
            Request request;
            for (String url : marketing.tk.c) {
                request = new TrackingRequest(Request.HttpMethod.GET, url);
                HttpManager.getInstance(MWConfiguration.getContext()).add(request);
            }
        }
    }

    //上报素材事件
    private static void sendAdEvent(final String type, Marketing marketing) {
        // A Resource is attached when either the id or the key is non-empty, and both are copied
        // even if one of them is empty.
        AdReq adReq = new AdReq();
        if (ObjectUtils.isNotEmpty(marketing.getCFResourceId()) || ObjectUtils.isNotEmpty(marketing.getCFKey())) {
            Resource resource = new Resource();
            resource.id = marketing.getCFResourceId();
            resource.c = marketing.getCFKey();
            adReq.r = resource;
        }
        adReq.a = type;
        adReq.saveAndSend(marketing.k);
    }
}

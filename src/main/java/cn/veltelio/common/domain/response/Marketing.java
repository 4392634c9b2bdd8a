/*
 * Gson fills one from each element of the reply's data.m array, and MWAPI.parse keys it by k; an
 * empty instance, with ad false and everything else null, stands for an unknown key.
 */
package cn.veltelio.common.domain.response;

import java.util.List;

/**
 * One entry of the marketing config: a plain window, or an ad placement when ad is set.
 */
public class Marketing {
    public String k;
    public String t;
    public String dc;
    public MarketingThird third;
    public Tracking tk;
    public boolean ad;
    // the callback mlink of the window's clicks
    public String cb;
    /**
     * Read through getters: MWAPI shows iu as the image URL, opens du as a deep link and au in
     * WebViewActivity.
     */
    String iu;
    String du;
    String au;
    // a fill-up ad is rendered from its third-party data
    boolean fu;
    MaterialEvents cf;

    // Third-party tracking URLs: i for impressions, c for clicks.
    public static class Tracking {
        public List<String> i;
        public List<String> c;
    }

    // Which material events the ad sends, and their resource.
    static class MaterialEvents {
        boolean i;
        boolean c;
        String id;
        String k;
    }

    public String getIu() {
        return iu;
    }

    public String getDu() {
        return du;
    }

    public String getAu() {
        return au;
    }

    public boolean isAdFillUp() {
        return fu;
    }

    /**
     * A null cf means no material events, so both checks are false and the id and key getters
     * return null.
     */
    public boolean isCFStyleImpression() {
        return cf != null && cf.i;
    }

    public boolean isCFStyleClick() {
        return cf != null && cf.c;
    }

    public String getCFResourceId() {
        return cf == null ? null : cf.id;
    }

    public String getCFKey() {
        return cf == null ? null : cf.k;
    }
}

/*
 * Copies the title, description and image URL of one MarketingThird into a new RenderAd on each
 * call.
 */
package cn.veltelio.ad.provider;

import cn.veltelio.ad.click.AdClickHandler;
import cn.veltelio.ad.domain.RenderAd;
import cn.veltelio.common.domain.response.MarketingThird;

/**
 * Renders the third-party data of a fill-up ad, and keeps its act for the ad's click.
 */
public class ThirdPartyAdProvider {
    private final MarketingThird third;
    private final String act;

    public ThirdPartyAdProvider(MarketingThird third, String act) {
        this.third = third;
        this.act = act;
    }

    public RenderAd render(String key) {
        // Recording the act under the key at render time is what lets AdClickHandler open it on
        // click; a later render for the same key replaces it.
        AdClickHandler.acts.put(key, act);
        RenderAd renderAd = new RenderAd();
        renderAd.title = third.t;
        renderAd.description = third.dc;
        renderAd.imageUrl = third.iu;
        return renderAd;
    }
}

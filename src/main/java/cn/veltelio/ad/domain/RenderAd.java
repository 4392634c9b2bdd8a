/*
 * Plain holder that ThirdPartyAdProvider fills from MarketingThird; any field may be null.
 */
package cn.veltelio.ad.domain;

/**
 * What the app renders for an ad or window.
 */
public class RenderAd {
    public String title;
    public String description;
    public String imageUrl;
}

/*
 * Gson fills it from a Marketing entry's third field; ThirdPartyAdProvider copies it into a
 * RenderAd.
 */
package cn.veltelio.common.domain.response;

/**
 * The third-party data of a fill-up ad: title, description, image URL and the URL its click opens.
 */
public class MarketingThird {
    public String t;
    public String dc;
    public String iu;
    public String act;
}

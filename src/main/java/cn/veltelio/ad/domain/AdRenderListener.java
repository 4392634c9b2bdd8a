/*
 * AdDisplay and AdResponseListener call it with either a RenderAd or a failure message.
 */
package cn.veltelio.ad.domain;

/**
 * Receives the ad or window to render for one key.
 */
public interface AdRenderListener {

    void success(RenderAd renderAd);

    void failed(String message);
}

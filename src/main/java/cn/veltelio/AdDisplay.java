/*
 * Hands the rendered ad of a third-party provider for a key straight to the render listener, at
 * once and with no failure path.
 */
package cn.veltelio;

import cn.veltelio.ad.domain.AdRenderListener;
import cn.veltelio.ad.provider.ThirdPartyAdProvider;

/**
 * Renders a fill-up ad through its third-party provider.
 */
class AdDisplay {
    private final ThirdPartyAdProvider provider;

    AdDisplay(ThirdPartyAdProvider provider) {
        this.provider = provider;
    }

    void display(String key, AdRenderListener listener) {
        listener.success(provider.render(key));
    }
}

/*
 * Receives the outcome of loading dynamic window data: the resolved data or a failure message.
 */
package cn.veltelio.marketing.dynamic;

import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

public interface MWDynamicCallback {

    void success(MWDynamicData data);

    void failed(String message);
}

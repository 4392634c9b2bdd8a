/*
 * Static holder that MWAPI sets from each successful marketing reply; it stays null until the
 * first one arrives.
 */
package cn.veltelio.common.cache;

import cn.veltelio.common.domain.DPLsResponse;

/**
 * The DPLs that came with the marketing config.
 */
public class DPLsCache {
    private static DPLsResponse dplsResponse;

    public static DPLsResponse getDPLsResponse() {
        return dplsResponse;
    }

    public static void setDPLsResponse(DPLsResponse dplsResponse) {
        DPLsCache.dplsResponse = dplsResponse;
    }
}

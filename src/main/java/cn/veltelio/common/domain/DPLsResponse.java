/*
 * Gson target for the same reply that MWAPI parses; the fields start non-null, so an absent data
 * object or list reads as empty.
 */
package cn.veltelio.common.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The DPLs of the marketing reply: deep links by key.
 */
public class DPLsResponse {
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DPLsData> dpls = new ArrayList<>();

        public List<DPLsData> getDPLs() {
            return dpls;
        }
    }

    public static class DPLsData {
        public String k;
        public String dp;
    }
}

/*
 * Holds the parsed dmw reply as a list of Dynamic entries, one per window key k; getData returns
 * that list itself, or null when none was set.
 */
package cn.veltelio.marketing.dynamic.domain;

import java.util.List;

/**
 * The dmw reply: the dynamic windows of the asked keys.
 */
public class DynamicResponse {
    private List<Dynamic> data;

    public List<Dynamic> getData() {
        return data;
    }

    // type 1 follows au as an mlink, with su to download the app; type 2 opens au in a web view.
    public static class Dynamic {
        public String k;
        public String au;
        public String cid;
        public String su;
        public int type;
        public String iu;
    }
}

/*
 * Every call refreshes the stored application context, but only the first creates MWAPI and so
 * sends the config request; later calls return that same instance.
 */
package cn.veltelio;

import android.content.Context;

/**
 * The SDK's start: the first call creates the one MWAPI, which loads the marketing config.
 */
public class MWAPIFactory {
    static MWAPI api;

    public static synchronized MWAPI createAPI(Context context) {
        MWConfiguration.initContext(context);
        if (api == null) {
            api = new MWAPI();
        }
        return api;
    }
}

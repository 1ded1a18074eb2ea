package mobi.oneway.sdk.init;

import android.content.Context;

import mobi.oneway.sdk.common.support.NetworkUtils;
import mobi.oneway.sdk.core.AppContext;

/**
 * Sets up what the config steps need of the context: the context itself and the connectivity
 * watch the network wait listens to.
 */
class ContextInitializer {

    /**
     * Both holders get the same context; the network wait reads connectivity through NetworkUtils,
     * so it has to be set up here first.
     */
    static void init(Context context) {
        AppContext.setContext(context);
        NetworkUtils.init(context);
    }
}

package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.core.PlacementRegistry;
import mobi.oneway.sdk.init.SdkCore;

/**
 * The rewarded ads of the host: init once after OnewaySdk.configure, then show when ready.
 */
public final class OWRewardedAd {

    public static void init(OWRewardedAdListener listener) {
        PlacementRegistry.init(AdType.rewarded, listener);
    }

    public static boolean isReady() {
        // Both the SDK and the rewarded placement must be ready.
        return SdkCore.canShow() && PlacementRegistry.isReady(AdType.rewarded);
    }

    public static void show(Activity activity) {
        // The time in milliseconds becomes the show's id, so two shows in one millisecond share
        // it.
        SdkCore.showAd(activity, AdType.rewarded, String.valueOf(System.currentTimeMillis()), true);
    }
}

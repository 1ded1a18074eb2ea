package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.core.PlacementRegistry;
import mobi.oneway.sdk.init.SdkCore;

/**
 * The interstitial ads of the host: init once after OnewaySdk.configure, then show when ready.
 */
public final class OWInterstitialAd {

    public static void init(OWInterstitialAdListener listener) {
        PlacementRegistry.init(AdType.interstitial, listener);
    }

    public static boolean isReady() {
        // Both the SDK and the interstitial placement must be ready.
        return SdkCore.canShow() && PlacementRegistry.isReady(AdType.interstitial);
    }

    public static void show(Activity activity) {
        // The time in milliseconds becomes the show's id, so two shows in one millisecond share
        // it.
        SdkCore.showAd(activity, AdType.interstitial, String.valueOf(System.currentTimeMillis()), true);
    }
}

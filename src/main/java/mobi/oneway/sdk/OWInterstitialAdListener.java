package mobi.oneway.sdk;

import mobi.oneway.sdk.base.AdMonitor;

/**
 * What the host hears of its interstitial ads.
 */
public interface OWInterstitialAdListener extends AdMonitor {
}

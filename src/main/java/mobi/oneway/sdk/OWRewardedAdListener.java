package mobi.oneway.sdk;

import mobi.oneway.sdk.base.AdMonitor;

/**
 * What the host hears of its rewarded ads.
 */
public interface OWRewardedAdListener extends AdMonitor {
}

package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the host app hears of a interstitial ad it asked for.
 */
public interface InterstitialCallback {

    void onInterstitialShowSucceeded();

    /**
     * A failed show carries its reason as an AdErrorCode.
     */
    void onInterstitialShowFailed(AdErrorCode errorCode);

    void onInterstitialClicked();

    void onInterstitialClosed();
}

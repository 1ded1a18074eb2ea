package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the host app hears of a splash ad it asked for.
 */
public interface SplashCallback {

    void onSplashShow();

    /**
     * A failed show carries its reason as an AdErrorCode.
     */
    void onSplashShowFailed(AdErrorCode errorCode);

    void onSplashClicked();

    void onSplashClosed();
}

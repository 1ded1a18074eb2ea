package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the host app hears of a banner ad it asked for.
 */
public interface BannerCallback {

    void onBannerShow();

    /**
     * A failed show carries its reason as an AdErrorCode.
     */
    void onBannerShowFailed(AdErrorCode errorCode);

    void onBannerClicked();

    void onBannerClosed();
}

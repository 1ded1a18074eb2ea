package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the host app hears of a video ad it asked for.
 */
public interface VideoCallback {

    void onVideoShow();

    /**
     * A failed show carries its reason as an AdErrorCode.
     */
    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClicked();

    void onVideoClosed(boolean rewarded);
}

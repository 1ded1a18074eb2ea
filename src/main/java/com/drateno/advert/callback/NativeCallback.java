package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the host app hears of a native ad it asked for.
 */
public interface NativeCallback {

    void onNativeShow();

    /**
     * A failed show carries its reason as an AdErrorCode.
     */
    void onNativeShowFailed(AdErrorCode errorCode);

    void onNativeClicked();

    void onNativeClosed();
}

package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mintegral.msdk.out.MIntegralSDKFactory;

import standin.Placeholder;

/**
 * Stand-in for the Mintegral public ad API, which no registry serves: a plain placeholder ad, not the real SDK.
 * An interstitial video unit: loads once the SDK is initialized, shows a full-screen
 * placeholder over the activity.
 */
public class MTGInterstitialVideoHandler {
    private final Activity activity;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (!MIntegralSDKFactory.isInitialized()) {
                    listener.onVideoLoadFail("sdk not initialized");
                    return;
                }
                ready = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public void show() {
        if (!ready) {
            listener.onShowFail("not ready");
            return;
        }
        ready = false;
        Placeholder.overlay(activity, "Mintegral interstitial video " + unitId, new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdClicked(unitId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete(unitId);
                listener.onAdClose(true);
            }
        });
        listener.onAdShow();
    }
}

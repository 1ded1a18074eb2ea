package com.mintegral.msdk.out;

import android.app.Activity;

import standin.Placeholder;

/**
 * Stand-in for the Mintegral public ad API, which no registry serves: a plain placeholder ad, not the real SDK.
 * A rewarded video unit: loads once the SDK is initialized, shows a full-screen placeholder
 * over the activity; its close completes the video with its reward.
 */
public class MTGRewardVideoHandler {
    private final Activity activity;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId) {
        if (!ready) {
            listener.onShowFail("not ready");
            return;
        }
        ready = false;
        Placeholder.overlay(activity, "Mintegral rewarded video " + unitId, new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdClicked(unitId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete(unitId);
                listener.onAdClose(true, "reward " + rewardId, 1f);
            }
        });
        listener.onAdShow();
    }
}

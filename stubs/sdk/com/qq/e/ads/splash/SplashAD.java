package com.qq.e.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: a plain placeholder ad, not the real SDK.
 * A splash ad, fetched and shown in the container as soon as it is made: a full placeholder;
 * its Close dismisses it.
 */
public class SplashAD {

    /**
     * fetchDelay is ignored here; the real SDK takes it as its fetch timeout.
     */
    public SplashAD(final Activity activity, final ViewGroup container, final String appId, final String posId,
            final SplashADListener listener, int fetchDelay) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "app id or placement id missing"));
                    return;
                }
                final View[] shown = new View[1];
                shown[0] = Placeholder.view(activity, "GDT splash " + posId, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(shown[0]);
                        listener.onADDismissed();
                    }
                });
                container.addView(shown[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
            }
        });
    }
}

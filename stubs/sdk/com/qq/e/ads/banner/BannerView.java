package com.qq.e.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: a plain placeholder ad, not the real SDK.
 * A banner: loadAD fills it with a placeholder strip when both ids are given.
 */
public class BannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    /**
     * Ignored here; the real banner reloads itself every given number of seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "app id or placement id missing"));
                    return;
                }
                removeAllViews();
                addView(Placeholder.view(getContext(), "GDT banner " + posId, null, null),
                        new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                listener.onADReceiv();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}

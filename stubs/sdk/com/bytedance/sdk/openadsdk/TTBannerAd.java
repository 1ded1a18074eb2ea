package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.Placeholder;

/**
 * Stand-in for the Toutiao ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a plain placeholder ad, not the real SDK.
 * A banner: its view is a placeholder strip that reports shown each time it is put on screen
 * and clicked when tapped.
 */
public class TTBannerAd {
    private final FrameLayout view;
    private AdInteractionListener listener;

    TTBannerAd(Context context, String codeId) {
        view = Placeholder.view(context, "Toutiao banner " + codeId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(view, 1);
                }
            }
        }, null);
        view.setMinimumHeight(150);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // reported once on screen, after the caller's current work
                Placeholder.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && view.isAttachedToWindow()) {
                            listener.onAdShow(view, 1);
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, so the callback never fires, unlike the real SDK, which shows a dislike icon.
     */
    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}

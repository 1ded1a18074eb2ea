package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.Placeholder;

/**
 * Stand-in for the Toutiao ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a plain placeholder ad, not the real SDK.
 * A splash ad: its view is a full placeholder that reports shown when put on screen, clicked
 * when tapped, and skipped (and goes away) on its Close.
 */
public class TTSplashAd {
    private final FrameLayout view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        view = Placeholder.view(context, "Toutiao splash " + codeId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(view, 1);
            }
        }, new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) view.getParent()).removeView(view);
                listener.onAdSkip();
            }
        });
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

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}

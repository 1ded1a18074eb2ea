package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.Placeholder;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: a plain placeholder ad, not the real SDK.
 * One native express ad: render() fills it with the placeholder and reports it rendered and
 * seen; a tap reports a click, its Close button a close.
 */
public class NativeExpressADView extends FrameLayout {

    private final String label;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String label, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.label = label;
        this.listener = listener;
    }

    /**
     * Ignored here; the real view sizes its ad to the given size.
     */
    public void setAdSize(ADSize size) {
    }

    public void render() {
        removeAllViews();
        FrameLayout box = Placeholder.view(getContext(), label, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked(NativeExpressADView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed(NativeExpressADView.this);
            }
        });
        box.setMinimumHeight(300);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}

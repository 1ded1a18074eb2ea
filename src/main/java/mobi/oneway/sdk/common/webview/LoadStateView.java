/*
 * Overlay that shows an error message, a spinner or nothing, centred over its parent. showError
 * and showLoading swap a single lazily created TextView or ProgressBar in and out as direct
 * children. The showingError and showingLoading flags track which child is attached, and both
 * calls make the overlay visible. hide only sets GONE and resets the state to ok. Clicks anywhere
 * on the overlay reach the registered ErrorClickListener, but only while the error text is
 * attached.
 */
package mobi.oneway.sdk.common.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A widget to show current load state.
 */
public class LoadStateView extends RelativeLayout implements View.OnClickListener {
    private LoadState state = LoadState.ok;
    private String defaultErrorMsg = "加载失败，请检查网络后点击重试!";
    private ErrorClickListener clickListener;
    /**
     * Each flag is true while its child is attached; hide leaves both unchanged, so the child is
     * still attached when the overlay is next shown.
     */
    private boolean showingError;
    private boolean showingLoading;
    private TextView errorText;
    private ProgressBar loadingBar;
    private RelativeLayout container;

    public LoadStateView(Context context) {
        super(context);
        // Registering the listener makes the whole overlay clickable, not just the error text.
        setOnClickListener(this);

        // This container is full size and centred, but the error text and the spinner are added to
        // this view itself, not to the container.
        this.container = new RelativeLayout(getContext());
        LayoutParams lp = new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view
                .ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(container, lp);

        this.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void showDefaultError() {
        showError(defaultErrorMsg);
    }

    public void showError(String msg) {
        this.state = LoadState.error;

        // Error text that is already attached is reused as it is, and msg is not applied in this
        // branch. A new message only takes effect after showLoading has removed the text.
        if (showingError) {
            this.setVisibility(VISIBLE);
            return;
        }

        if (showingLoading) {
            // removeView works because getPbLoading always hands out the same cached instance.
            removeView(loadingBar);
            showingLoading = false;
        }
        TextView errTv = getTvErrMsg();
        errTv.setText(msg);
        addView(errTv, buildCenterParams());
        showingError = true;

        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(VISIBLE);
        }
    }

    public void showLoading() {
        this.state = LoadState.loading;
        if (showingLoading) {
            this.setVisibility(VISIBLE);
            return;
        }

        if (showingError) {
            removeView(errorText);
            showingError = false;
        }

        addView(getPbLoading(), buildCenterParams());
        showingLoading = true;

        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        this.state = LoadState.ok;
        this.setVisibility(GONE);
    }

    public void setOnErrMsgClickListener(ErrorClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (!showingError) {
            return;
        }

        if (clickListener != null) {
            clickListener.onRetry();
        }
    }

    public TextView getTvErrMsg() {
        if (errorText != null) {
            return errorText;
        }
        errorText = new TextView(getContext());
        errorText.setText(defaultErrorMsg);
        errorText.setTextColor(Color.GRAY);
        return errorText;
    }

    public ProgressBar getPbLoading() {
        if (loadingBar != null) {
            return loadingBar;
        }
        loadingBar = new ProgressBar(getContext());
        return loadingBar;
    }

    public LoadState getState() {
        return state;
    }

    private LayoutParams buildCenterParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /**
     * Removes every child, including the container, and detaches the retry listener; the showing
     * flags are not reset.
     */
    public void clearContent() {
        this.removeAllViews();
        setOnErrMsgClickListener(null);
    }
}

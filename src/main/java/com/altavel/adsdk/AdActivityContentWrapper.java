/*
 * Abstract hook for content in an ad activity: subclasses supply the view and done(), while by
 * default the view is centred at wrap-content size, start and stop do nothing, and shouldClose
 * returns true.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class AdActivityContentWrapper {
	public abstract View getContentView(Activity activity);

	public ViewGroup.LayoutParams getContentLayoutParams() {
		return new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

	}

	public abstract void done();

	public void startContent() {
	}

	public void stopContent() {

	}

	public boolean shouldClose() {
		return true;
	}

}

package com.altavel.adsdk.animation;

import android.view.animation.Animation;

/**
 * How one ad gives way to the next: the animation of the ad that comes in and of the one that
 * goes, for an ad of that size.
 */
public interface SwitchAnime {

	/**
	 * adSize is an AdSize code; a slide moves by its width or height.
	 */
	Animation getSwitchInAnime(int adSize);

	Animation getSwitchOutAnime(int adSize);
}

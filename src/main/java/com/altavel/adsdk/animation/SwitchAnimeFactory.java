package com.altavel.adsdk.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.altavel.adsdk.AdSize;

import java.util.Random;

/**
 * The switch animations: 1 fades, 2 slides in from the right, 3 slides up; 68 is the splash's
 * fade in.
 */
public class SwitchAnimeFactory {

	/**
	 * randomAnimeType picks only 1, 2 or 3, never 68.
	 */
	private static final int[] TYPES = {1, 2, 3};
	private static final Random random = new Random();

	public static int randomAnimeType() {
		return TYPES[random.nextInt(TYPES.length)];
	}

	public static SwitchAnime getSwitchAnimation(final int type) {
		return new SwitchAnime() {
			@Override
			public Animation getSwitchInAnime(int adSize) {
				Animation anime;
				// Any type other than 2 or 3, 68 included, fades.
				if (type == 2) {
					// Starts one ad width to the right and ends in place: for a width of 320, it
					// goes from x 320 to 0.
					anime = new TranslateAnimation(AdSize.getAdWidth(adSize), 0, 0, 0);
				} else if (type == 3) {
					anime = new TranslateAnimation(0, 0, AdSize.getAdHeight(adSize), 0);
				} else {
					anime = new AlphaAnimation(0f, 1f);
				}
				// Type 68 fades in over 800 ms, every other type over 500 ms.
				anime.setDuration(type == 68 ? 800 : 500);
				return anime;
			}

			@Override
			public Animation getSwitchOutAnime(int adSize) {
				Animation anime;
				if (type == 2) {
					anime = new TranslateAnimation(0, -AdSize.getAdWidth(adSize), 0, 0);
				} else if (type == 3) {
					anime = new TranslateAnimation(0, 0, 0, -AdSize.getAdHeight(adSize));
				} else {
					anime = new AlphaAnimation(1f, 0f);
				}
				// The out animation always takes 500 ms, whatever the type.
				anime.setDuration(500);
				return anime;
			}
		};
	}
}

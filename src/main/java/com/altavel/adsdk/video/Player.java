package com.altavel.adsdk.video;

/**
 * A video being played: where it is and how long it is, in milliseconds.
 */
public interface Player {

	/**
	 * Both values are in milliseconds.
	 */
	int getCurrentPosition();

	int getDuration();
}

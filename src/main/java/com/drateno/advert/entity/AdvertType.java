package com.drateno.advert.entity;

/**
 * The ad types, one adapter map each in AdvertManager.
 */
public enum AdvertType {
	/**
	 * A new constant also needs its own adapter map in AdvertManager.
	 */
	Interstitial, Video, Banner, Splash, Native
}

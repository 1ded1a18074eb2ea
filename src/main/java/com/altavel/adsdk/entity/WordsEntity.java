package com.altavel.adsdk.entity;

import java.io.Serializable;

/**
 * One flying word over a video ad: when it starts (s), its text (w) and colour (c).
 */
public class WordsEntity implements Serializable {
	/**
	 * Serializable, so a list of them can go into an Intent extra or a Bundle.
	 */
	private final int s;
	private final String w;
	private final String c;

	public WordsEntity(int s, String w, String c) {
		this.s = s;
		this.w = w;
		this.c = c;
	}

	public String getW() {
		return w;
	}

	public String getC() {
		return c;
	}
}

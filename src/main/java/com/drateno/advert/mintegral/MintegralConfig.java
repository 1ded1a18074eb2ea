/*
 * Holds a single public, mutable static string named appCode.
 */
package com.drateno.advert.mintegral;

public final class MintegralConfig {
	public static String appCode =
			"";
}

/*
 * Holds two public, mutable static strings for an id and a key.
 */
package com.drateno.advert.settings;

public final class AdKeys {
	public static String idValue = "";
	public static String keyValue = "";
}

package com.drateno.advert.sdk.gdt;

/**
 * The GDT ids read from the online config by the GDT adapters.
 */
public final class GdtConfig {
    /**
     * These are mutable statics that start empty, and every adapter reads the same shared values.
     */
    public static String appId = "";
    public static String bannerId = "";
    public static String interstitialId = "";
    public static String splashId = "";
}

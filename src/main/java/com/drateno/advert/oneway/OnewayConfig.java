/*
 * Holds the Oneway publish id, written by OnewayAdapter.initSdk before the SDK is configured.
 */
package com.drateno.advert.oneway;

public final class OnewayConfig {
    public static String publishId = "";
}

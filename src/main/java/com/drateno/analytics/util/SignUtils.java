package com.drateno.analytics.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The sign of a request, and the name of an app's config file on the CDN.
 */
public final class SignUtils {

    /**
     * The MD5 digest of the UTF-8 text, in lower-case hex.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte from widening with sign bits, so -1
                // becomes "ff". The result is 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.logError("sign failed: " + e);
            // Callers get "" rather than an exception when MD5 is not available.
            return "";
        }
    }
}

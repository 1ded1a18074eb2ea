package mobi.oneway.sdk.common.support;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * The MD5 digest in lower-case hex, of a text's UTF-8 bytes or of a file; the config server gives
 * the web app's hash the same way.
 */
public final class HashUtils {

    public static String hash(String text) throws UnsupportedEncodingException {
        return hash(text.getBytes("UTF-8"));
    }

    public static String hash(File file) throws IOException {
        return hash(Files.readAllBytes(file.toPath()));
    }

    private static String hash(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Each byte gives two digits, so the 16 digest bytes make 32 characters. The mask
                // keeps negative bytes from printing as ffff....
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this line is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}

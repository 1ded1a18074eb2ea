/*
 * Byte-level helpers for cache entries that may start with a save-time header. isTimestamped
 * recognises the header, isExpired parses it and compares it with the clock, and stripTimestamp
 * returns the payload after it; DiskCache calls isExpired and then stripTimestamp on each file it
 * reads.
 */
package com.drateno.analytics.util;

public class CacheFormat {

    private static CacheFormat instance;

    // a timestamped entry starts with "<13-digit save time>-<lifetime in seconds> "
    static boolean isTimestamped(byte[] data) {
        return data != null && data.length > 15 && data[13] == '-' && indexOfSpace(data, ' ') > 14;
    }

    /**
     * Returns the index of the first space byte (32), or -1 if there is none.
     */
    static int indexOfSpace(byte[] data, char separator) {
        for(int i = 0; i < data.length; ++i) {
            if(data[i] == 32) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Copies data[from, to) into a new array of length to - from; bytes past the end of data stay
     * zero, and to < from throws IllegalArgumentException.
     */
    static byte[] copyRange(byte[] data, int from, int to) {
        int length = to - from;
        if(length < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        } else {
            byte[] copy = new byte[length];
            System.arraycopy(data, from, copy, 0, Math.min(data.length - from, length));
            return copy;
        }
    }

    /**
     * Example: "0000000001000-60 hello" is timestamped, with the dash at 13 and the space at 16.
     * The save time becomes 1000 once the leading zeros are stripped and the lifetime is 60 s, so
     * the entry counts as expired once the clock passes 1000 + 60 × 1000 = 61000 ms.
     */
    static boolean isExpired(byte[] data) {
        String[] dateInfo;
        if(isTimestamped(data)) {
            String saveTime = new String(copyRange(data, 0, 13));
            String lifetime = new String(copyRange(data, 14, indexOfSpace(data, ' ')));
            dateInfo = new String[]{saveTime, lifetime};
        } else {
            dateInfo = null;
        }

        if(dateInfo != null && dateInfo.length == 2) {
            String saveTime = dateInfo[0];
            while(saveTime.startsWith("0")) {
                saveTime = saveTime.substring(1, saveTime.length());
            }

            long saveTimeMillis = Long.valueOf(saveTime);
            long lifetimeSeconds = Long.valueOf(dateInfo[1]);
            if(System.currentTimeMillis() > saveTimeMillis + lifetimeSeconds * 1000L) {
                return true;
            }
        }

        return false;
    }

    /**
     * Data without a header comes back as the same array rather than a copy; with a header, the
     * copy starts after the first space, so the example above yields hello.
     */
    static byte[] stripTimestamp(byte[] data) {
        if(isTimestamped(data)) {
            return copyRange(data, indexOfSpace(data, ' ') + 1, data.length);
        }

        return data;
    }

    private CacheFormat(){

    }

    public static CacheFormat getInstance() {
        if (instance == null) {
            instance = new CacheFormat();
        }
        return instance;
    }

    public String getProperty(String key)
    {
        Logger.logDebug("get error, yodo1properties is not init ...");
        return null;
    }

}

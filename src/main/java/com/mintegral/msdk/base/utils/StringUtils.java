package com.mintegral.msdk.base.utils;

public final class StringUtils {

    public static boolean isEmpty(String text) {
        // Whitespace counts as content, so " " gives false.
        return text == null || text.length() == 0;
    }
}

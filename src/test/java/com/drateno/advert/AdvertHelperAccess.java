package com.drateno.advert;

import com.drateno.advert.helper.AdvertHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the helper's play lists, which it keeps package-private.
 */
final class AdvertHelperAccess {

    @SuppressWarnings("unchecked")
    static List<String> splashPlayList() throws Exception {
        Field field = AdvertHelper.class.getDeclaredField("splashPlayList");
        field.setAccessible(true);
        // The list is copied, so later rebuilds by the helper do not change what the test holds.
        return new ArrayList<>((List<String>) field.get(AdvertHelper.getInstance()));
    }
}

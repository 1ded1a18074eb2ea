package com.drateno.advert;

/**
 * The result of an adapter's preload. Failure codes: 5 an id or parameter is missing, 6 the
 * channel's SDK failed to load, with its own code in subCode.
 */
public interface ReloadCallback {

    void onReloadSuccess(String advertCode);

    /**
     * code is 5 or 6. subCode is the channel's own code for 6, else 0.
     */
    void onReloadFailed(int code, int subCode, String message, String advertCode);
}

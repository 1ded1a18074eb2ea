package com.drateno.advert;

/**
 * What an adapter reports while it shows an ad. Events: 0 closed, 2 clicked, 3 banner load result,
 * 4 shown, 5 rewarded (video), 6 banner shown (the helper's own).
 */
public interface AdvertCallback {

    /**
     * event takes the codes listed above.
     */
    void onEvent(int event, String advertCode);

    void onError(int code, String message, String advertCode);
}

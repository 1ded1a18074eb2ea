package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

/**
 * The host app's lifecycle, as the SDK and every ad adapter receive it.
 */
public interface AdvertLifecycle {

    /**
     * Called once, for the application, before any activity callback.
     */
    void onCreateApplication(Application application);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}

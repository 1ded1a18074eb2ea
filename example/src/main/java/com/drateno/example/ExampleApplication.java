package com.drateno.example;

import android.app.Application;

import com.drateno.advert.open.Yodo1Advert;

/**
 * The example host app.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity is created and so before initSDK.
        Yodo1Advert.createApp(this);
    }
}

package com.drateno.validation;

import android.app.Activity;

import com.drateno.analytics.util.ReportData;

import java.util.Arrays;

/**
 * The integration check of the bundled uniplay SDK: logs whether its activities are declared in
 * the host's manifest. It runs once per process.
 */
public final class AdsValidator {

    private static AdsValidator instance;
    private boolean validated = false;

    public static AdsValidator getInstance() {
        if (instance == null) {
            instance = new AdsValidator();
        }
        return instance;
    }

    public void validate(Activity activity) {
        // The flag lives on the single instance, so later activities skip the check.
        if (validated) {
            return;
        }
        ReportData.checkActivities(activity, Arrays.asList("com.altavel.adsdk.AdActivity",
                "com.altavel.adsdk.InterstitialAdActivity", "com.altavel.adsdk.NetworkChangeActivity"));
        // The flag is set only after the check, so a throwing check runs again next time.
        validated = true;
    }
}

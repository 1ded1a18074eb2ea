/*
 * Runnable that asks every adapter registered with AdvertManager, over all AdvertType values, to
 * validate itself against the helper's activity.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdsAdapter;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertManager;

import java.util.Map;

final class ValidateAdaptersTask implements Runnable {
    private AdvertHelper helper;

    ValidateAdaptersTask(AdvertHelper initer) {
        this.helper = initer;
    }

    @Override
    public final void run() {
        // The activity is read from the helper when the task runs, not when it is built; if it is
        // null, no adapter is validated.
        Activity activity = this.helper.activity;
        for (AdvertType type : AdvertType.values()) {
            for (Map.Entry<String, AdsAdapter> entry : AdvertManager.getInstance().getAdverts(type).entrySet()) {
                if (!(entry.getValue() == null || activity == null)) {
                    ((AdsAdapter) entry.getValue()).validateAdsAdapter(activity);
                }
            }
        }
    }
}

/*
 * Runnable that passes an activity resume to every adapter registered with AdvertManager, going
 * type by type over all AdvertType values.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdsAdapter;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertManager;

import java.util.Map;

final class ResumeAdaptersTask implements Runnable {
    private Activity activity;
    private AdvertHelper helper;

    ResumeAdaptersTask(AdvertHelper target, Activity activity) {
        this.helper = target;
        this.activity = activity;
    }

    @Override
    public final void run() {
        for (AdvertType type : AdvertType.values()) {
            for (Map.Entry<String, AdsAdapter> entry : AdvertManager.getInstance().getAdverts(type).entrySet()) {
                // Entries with a null adapter are skipped; the activity itself is not checked and
                // is passed exactly as given at construction.
                if (entry.getValue() != null) {
                    ((AdsAdapter) entry.getValue()).onResume(this.activity);
                }
            }
        }
    }
}

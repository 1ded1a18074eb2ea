package com.drateno.advert.video;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.base.BaseAdvert;

/**
 * A rewarded video channel: preloaded, then played; it reports event 5 when the reward is earned.
 */
public abstract class VideoAdvert extends BaseAdvert {

    public abstract void showVideoAdvert(Activity activity, AdvertCallback callback);

    public abstract void reloadVideoAdvert(Activity activity, ReloadCallback callback);

    /**
     * isAvailable passes a null activity here. An implementation must answer from its own load
     * state and never dereference the activity.
     */
    public abstract boolean videoAdvertIsLoaded(Activity activity);

    /**
     * The adapters answer from their own load state, without the activity.
     */
    @Override
    public boolean isAvailable() {
        return videoAdvertIsLoaded(null);
    }
}

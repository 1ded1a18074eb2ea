/*
 * Serves interstitial ads for the "uniplay" channel through the Altavel SDK. onCreate reads the ad
 * id from config into the static AdKeys.idValue, builds the SDK ad and attaches the listener.
 * reloadInterstitialAdvert requests loads, showInterstitialAdvert shows a ready ad, and the
 * listener reports SDK events back through the callback fields this class stores. hasLoaded is
 * shared with the listener: it is cleared here after a show and there after a failed load. If
 * onCreate found no id, interstitialAd stays null, a reload fails and a show reports an error.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.altavel.adsdk.InterstitialAd;
import com.altavel.adsdk.InterstitialAdListener;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.settings.AdKeys;
import com.drateno.analytics.util.Logger;
import com.drateno.validation.AdsValidator;

/**
 * Altavel interstitial adapter. The SDK ad object exists only after onCreate finds a configured
 * id. hasLoaded and index decide whether a reload actually requests an ad and how soon.
 */
public class AdvertAdapteruniplay extends InterstitialAdvert {

    /**
     * Created once per adapter and bound to it; it receives events only after onCreate registers
     * it on the SDK ad.
     */
    private InterstitialAdListener adListener = new AltavelInterstitialListener(this);
    ReloadCallback callback;
    InterstitialAd interstitialAd;
    AdvertCallback interstitialCallback;


    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // Stored in a static field, so the reload check reads whatever value the latest onCreate
        // wrote.
        AdKeys.idValue = AdControlConfig.getAdConfigValue(AdPlatform.Platform_InterstitialAd, getAdvertCode(), "ad_altavel_interstitial_id");


        // A null or empty id leaves interstitialAd null, and the listener is never registered.
        if (TextUtils.isEmpty(AdKeys.idValue)) {
            Logger.logInfo("Altavel INTERSTITIAL_ID  null");
            return;
        }

        interstitialAd = new InterstitialAd(activity, AdKeys.idValue);

        interstitialAd.setInterstitialAdListener(adListener);

    }


    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }


    @Override
    public void validateAdsAdapter(Activity activity) {
         // Validation is delegated to the shared AdsValidator instance.
         AdsValidator.getInstance().validate(activity);
    }


    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback callback) {
        // Kept so the listener can route show, click and close events to the caller of the latest
        // show.
        this.interstitialCallback = callback;
        Logger.logDebug("drateno advert altavel,  call showInterstitialAdvert...");

        if (interstitialAd != null && interstitialAd.isInterstitialAdReady()) {
            interstitialAd.showInterstitialAd(activity);
            // Cleared so the next reload requests a fresh ad instead of returning early.
            hasLoaded = false;
        } else {
            // Error code 2 covers both an ad that is not ready yet and a missing SDK object.
            callback.onError(2, "未成功预加载", getAdvertCode());
        }


    }

    /**
     * Goes from 0 to 1 on the first request and is never reset, so only the first load is
     * immediate.
     */
    private int index = 0;
    boolean hasLoaded = false;

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(AdKeys.idValue)) {
            Logger.logInfo("Altavel INTERSTITIAL_ID  null");
            // Code 5 marks a reload refused because no id is configured.
            callback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }
        // Once a load has been requested, further reloads do nothing until a successful show or a
        // failed load clears the flag.
        if (hasLoaded) {
            Logger.logDebug("Altavel  Has loadInterstitialAd");
            return;
        }
        if (interstitialAd != null) {
            // For example, the first reload loads at once and sets index to 1, and every later
            // reload schedules its load 60000 ms (one minute) later.
            if (index == 0) {
                interstitialAd.loadInterstitialAd();
                index++;
            } else {
                // The Handler binds to the calling thread's Looper, so the delayed load runs on
                // that thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Logger.logDebug("Altavel  loadInterstitialAd   1min后");
                        interstitialAd.loadInterstitialAd();
                    }
                }, 60000);
            }
        }
        // Set before the delayed load actually runs, so reloads made during the one-minute wait
        // also return early.
        hasLoaded = true;

    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Readiness is asked of the SDK each time, not taken from hasLoaded.
        if (interstitialAd != null && interstitialAd.isInterstitialAdReady())
            return true;
        else
            return false;
    }

    @Override
    public String getAdvertCode() {
        // The code AdvertManager finds the class by, and the config names the channel with.
        return "uniplay";
    }

}

/*
 * Forwards Altavel interstitial events to the adapter's stored callbacks. Ready and failed loads
 * go to the reload callback. Show, click and close go to the show callback as event codes 4, 2 and
 * 0. Every forward checks for null because each callback is set only once a reload or show has
 * run.
 */
package com.drateno.advert.interstitial.channel;

import com.altavel.adsdk.InterstitialAdListener;
import com.drateno.analytics.util.Logger;

class AltavelInterstitialListener implements InterstitialAdListener {

    /**
     * Fields are read at event time, so events reach whichever callbacks the latest reload or show
     * stored.
     */
    final AdvertAdapteruniplay adapter;

    AltavelInterstitialListener(AdvertAdapteruniplay _adapter) {
        adapter = _adapter;

    }

    @Override
    public void onInterstitialAdReady() {
        if (adapter.callback != null) {
            adapter.callback.onReloadSuccess(adapter.getAdvertCode());
        }
    }

    @Override
    public void onInterstitialAdClose() {
        Logger.logDebug("altavel,  onInterstitialAdClose  ");
        if (adapter.interstitialCallback != null) {
            adapter.interstitialCallback.onEvent(0, adapter.getAdvertCode());
        }
    }

    @Override
    public void onInterstitialAdShow() {
        if (adapter.interstitialCallback != null) {
            adapter.interstitialCallback.onEvent(4, adapter.getAdvertCode());
        }
    }


    @Override
    public void onInterstitialAdFailed(String error) {
        Logger.logInfo("altavel,  onInterstitialAdFailed ： " + error);
        // Clearing the flag lets the next reload request an ad again.
        adapter.hasLoaded = false;
        if (adapter.callback != null) {
            // Code 6 carries the SDK's error text to the reload callback.
            adapter.callback.onReloadFailed(6, 0, error, adapter.getAdvertCode());
        }
    }


    @Override
    public void onInterstitialAdClick() {
        if (adapter.interstitialCallback != null) {
            adapter.interstitialCallback.onEvent(2, adapter.getAdvertCode());
        }
    }
}

/*
 * Obtains one device location from Android's network provider and publishes it to the shared
 * LocationCache. A caller invokes requestLocation. It returns early while a location younger than
 * 15 minutes is held. Otherwise it registers this object as a listener and schedules a 5 second
 * check on the Handler's thread. Listening ends through stopLocationUpdates, either when
 * onLocationChanged receives the first location or when the timeout finds that no location has
 * been received.
 */
package com.mintegral.msdk.base.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public final class NetworkLocationHelper implements LocationListener {
    private static final String TAG = LogTags.class.getSimpleName();
    private LocationManager locationManager = null;
    private Context context;
    Location location;
    LocationCache.LocationCallback callback;
    private long lastLocationTime;
    /**
     * Created in the constructor, so it is bound to the Looper of the constructing thread, and
     * that thread runs the timeout check.
     */
    private Handler handler;

    public NetworkLocationHelper(Context context) {
        this.context = context;
        handler = new Handler();
    }

    public final void requestLocation() {
        try {
            callback = null;
            long currentTime = System.currentTimeMillis();
            // This is a 900000 ms reuse window: with a location stored 10 minutes ago, 600000 <
            // 900000, so no new request is made.
            if (null != location
                    && lastLocationTime != 0 && (currentTime - lastLocationTime) < 15 * 60 * 1000) {
                return;
            }

            if (locationManager == null)
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Asks for updates at most every 2000 ms and after 10 m of movement, but only the
                // first location delivered is used.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        2000, 10, this);
            } else {
                Logger.warn(TAG, "do not support network provider");
                return;
            }

            // Stop listening if no location arrived within the timeout
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Checks location, which only onLocationChanged sets, so listening is stopped
                    // here only if no location has ever arrived.
                    if (null == location) {
                        if (callback != null) {
                            callback = null;
                        }
                        stopLocationUpdates();
                    }
                }
            }, 5 * 1000);
        } catch (Exception e) {
            Logger.warn(TAG, "GET NETWORK LOCATION EXCEPTION");
        }
    }

    final void stopLocationUpdates() {
        if (null != locationManager) {
            locationManager.removeUpdates(this);
        }
        // Clearing the manager makes the next requestLocation fetch it from the context again.
        locationManager = null;
    }

    @Override
    public final void onLocationChanged(Location netWorkLocation) {
        if (netWorkLocation != null) {
            Logger.debug(TAG, "location = " + netWorkLocation.getLongitude() + "," +
                    netWorkLocation.getLatitude());

            String cityCode = "";
            Bundle extras = netWorkLocation.getExtras();
            if (null != extras) {
                // getString yields null when the extras lack this key, so cityCode is only logged,
                // never required.
                cityCode = extras.getString("citycode");
            }
            Logger.debug(TAG, "cityCode = " + cityCode);

            // The fix goes to the shared LocationCache before updates stop, so a fix is never
            // dropped by the stop below; it is kept here for reuse within 15 minutes.
            location = netWorkLocation;
            LocationCache.getInstance().setLocation(netWorkLocation);
            lastLocationTime = System.currentTimeMillis();

            if (callback != null) {
                callback = null;
            }
            stopLocationUpdates();
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

}

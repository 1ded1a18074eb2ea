package com.altavel.adsdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;

import org.json.JSONObject;

/**
 * The device's coarse place, sent with every ad request as geo: ltd and lgd. With the config's
 * enablelbs on, the last known fix is read and kept; otherwise the kept one (or none) is sent.
 */
public class GeoInfo {

	/**
	 * Empty until initGeoInfo runs; it is replaced whole, never changed in place.
	 */
	public static JSONObject loc = new JSONObject();

	public static void initGeoInfo(Context context) {
		PreferencesHelper helper = PreferencesHelper.getInstance(context);
		try {
			// Only a Boolean true turns location on; a missing key, null or the string "true"
			// leaves it off.
			if (Boolean.TRUE.equals(ConfigureModule.getConfigureData("", "enablelbs"))) {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// The network fix is preferred; GPS is read only when there is none.
				Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location == null) {
					location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (location != null) {
					helper.saveLtd(String.valueOf(location.getLatitude()));
					helper.saveLgd(String.valueOf(location.getLongitude()));
				}
			}
		} catch (Exception e) {
			// Without the location permission getLastKnownLocation throws; the geo below is still
			// built from the kept fix.
			SDKLog.e("GeoInfo", "no location: " + e.getMessage());
		}
		try {
			JSONObject geo = new JSONObject();
			// A missing kept value is sent as "", so ltd and lgd are always present.
			geo.put("ltd", helper.getLtd() == null ? "" : helper.getLtd());
			geo.put("lgd", helper.getLgd() == null ? "" : helper.getLgd());
			loc = geo;
		} catch (Exception e) {
			SDKLog.e("GeoInfo", "geo: " + e.getMessage());
		}
	}
}

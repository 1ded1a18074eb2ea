package com.altavel.adsdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.altavel.adsdk.utils.PreferencesHelper;

import java.util.ArrayList;

/**
 * The device's IMEI/MEID numbers, merged with those seen before; without READ_PHONE_STATE only
 * those. The list is never empty: with no number it holds "".
 */
public class Imei {

	public ArrayList<String> getImei(Context context) {
		StringBuilder ids = new StringBuilder();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Two slots are tried; a throw at either ends the loop but keeps what was read, e.g.
			// "A_" or "A_B_".
			for (int slot = 0; slot < 2; slot++) {
				String id = tm.getImei(slot);
				if (id != null) {
					ids.append(id).append("_");
				}
			}
		} catch (Throwable e) {
			// no permission or no telephony: the stored numbers are used
		}
		// With nothing read the string is "", and only the numbers seen before come back.
		ArrayList<String> list = PreferencesHelper.getInstance(context).saveIMEI(ids.toString());
		// Callers may read the first element without checking for an empty list.
		if (list.isEmpty()) {
			list.add("");
		}
		return list;
	}
}

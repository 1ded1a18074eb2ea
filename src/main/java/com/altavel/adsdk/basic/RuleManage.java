package com.altavel.adsdk.basic;

import android.content.Context;
import android.text.TextUtils;

import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

/**
 * The rules an ad request and an ad must pass, and the HTML macros of an ad.
 */
public class RuleManage implements ChangeHtml {

	private static RuleManage instance;

	public static synchronized RuleManage getInstance() {
		if (instance == null) {
			instance = new RuleManage();
		}
		return instance;
	}

	/**
	 * False while a slot (banner, splash, feed, interst, video) has failed noadnum times in a row
	 * and its last failure is less than noadwait hours ago.
	 */
	public boolean isSend(Context context, String slotid) {
		PreferencesHelper helper = PreferencesHelper.getInstance(context);
		int failures;
		String lastFailure;
		// Slot names are matched exactly; any other name, "feed" included, uses the n counters.
		if ("banner".equals(slotid)) {
			failures = helper.getBcont();
			lastFailure = helper.getBtime();
		} else if ("splash".equals(slotid)) {
			failures = helper.getScont();
			lastFailure = helper.getStime();
		} else if ("interst".equals(slotid)) {
			failures = helper.getIcont();
			lastFailure = helper.getItime();
		} else if ("video".equals(slotid)) {
			failures = helper.getVcont();
			lastFailure = helper.getVtime();
		} else {
			failures = helper.getNcont();
			lastFailure = helper.getNtime();
		}
		// A slot passes while its failures are under noadnum, or when no failure time is kept:
		// with noadnum 3, two failures still pass.
		if (failures < helper.getNoadnum(slotid) || TextUtils.isEmpty(lastFailure)) {
			return true;
		}
		try {
			// The now string uses the same pattern the failure time is expected in; the slot is
			// held back only while isOneHours is true for noadwait hours.
			if (Utils.isOneHours(lastFailure, Utils.getDate("yyyy-M-d HH:mm:ss"), helper.getNoadwait(slotid))) {
				SDKLog.e("RuleManage", slotid + ": " + failures + " failures, waiting");
				return false;
			}
		} catch (Exception e) {
			// An unreadable failure time lets the request through instead of holding it back.
			SDKLog.e("RuleManage", "bad failure time " + lastFailure);
		}
		return true;
	}

	/**
	 * False when a package of denypkg is installed, or havepkg names packages and none is.
	 */
	public boolean isValid(Context context, String denypkg, String havepkg, ArrayList<String> ruleurl) {
		// denypkg is checked first, so a denied package refuses the device even when havepkg
		// matches.
		if (!TextUtils.isEmpty(denypkg) && AppUtils.hasPkg(context, denypkg)) {
			return false;
		}
		if (!TextUtils.isEmpty(havepkg) && !AppUtils.hasPkg(context, havepkg)) {
			return false;
		}
		return true;
	}

	@Override
	public String changeCloseTiem(int closeTiem, String html) {
		// A time of 0 or less leaves the macro in the HTML; 5 turns every "{_CLOSE-TIME_}" into
		// "5".
		if (closeTiem > 0 && html.contains("{_CLOSE-TIME_}")) {
			html = html.replace("{_CLOSE-TIME_}", "" + closeTiem);
		}
		return html;
	}

	@Override
	public String changeAdLogo(String adLogo, String html) {
		// An empty or null logo leaves every "{_AD-LOGO_}" in the HTML.
		if (!TextUtils.isEmpty(adLogo) && html.contains("{_AD-LOGO_}")) {
			html = html.replace("{_AD-LOGO_}", adLogo);
		}
		return html;
	}
}

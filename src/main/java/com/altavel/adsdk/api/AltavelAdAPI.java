package com.altavel.adsdk.api;

import android.content.Context;

import com.altavel.adsdk.entity.SignInEntity;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.SignInParser;
import com.altavel.adsdk.utils.BuildUrl;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

/**
 * The SDK's sign-in: each app id signs in for each ad slot once a day.
 */
public class AltavelAdAPI {

	/**
	 * Created on first use; getInstance is synchronized so two threads get the same one.
	 */
	private static AltavelAdAPI instance;

	public static synchronized AltavelAdAPI getInstance() {
		if (instance == null) {
			instance = new AltavelAdAPI();
		}
		return instance;
	}

	public void signIn(final Context context, String appid, String slotid) {
		try {
			final PreferencesHelper helper = PreferencesHelper.getInstance(context);
			// One date is kept per app and slot pair, e.g. "app1_banner".
			final String key = appid + "_" + slotid;
			// The pattern has no zero padding; saving and comparing use the same string, so both
			// must use this pattern.
			final String today = Utils.getDate("yyyy-M-d");
			// Already signed in today for this pair: no request is made.
			if (today.equals(helper.getSignInAidDate(key))) {
				return;
			}
			String url = "http://api.adsdk.example/phone/signin.php?slotid=" + slotid + BuildUrl.buildSignIn(context, appid);
			HttpUtil.AddTaskToQueueTail(url, 0, new SignInParser(), new TaskEntity.OnResultListener() {
				@Override
				public void onResult(Object taskEntity) {
					SignInEntity entity = (SignInEntity) ((TaskEntity) taskEntity).outObject;
					SDKLog.e("AltavelAdAPI", "sign-in " + key + ": " + entity.getRet() + " aid " + entity.getAid());
					// Only ret 0 saves the date. Any other result, an error or a throw leaves it
					// unsaved, so the next call the same day tries again.
					if (entity.getRet() == 0) {
						helper.saveSignInAidDate(key, today);
					}
				}

				@Override
				public void onError(Object taskEntity) {
					SDKLog.e("AltavelAdAPI", "sign-in failed: " + ((TaskEntity) taskEntity).errorMsg.errorMessage);
				}
			});
		} catch (Throwable e) {
			// A failure while building or queuing the request is only logged; the caller never
			// sees it.
			SDKLog.e("AltavelAdAPI", "sign-in: " + e);
		}
	}
}

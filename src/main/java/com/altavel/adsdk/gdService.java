package com.altavel.adsdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.DownLoadUtil;
import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.io.File;

/**
 * Downloads the APKs that ads offer. Started with action "b" and the id of a download Record: on
 * mobile data it first asks (NetworkChangeActivity, which starts it again with isdown); then it
 * downloads the APK into DL_PATH (DownLoadUtil, which checks its MD5 when the ad gave one), sends the downsucc
 * trackers and opens the installer (the vendor's silent installer where there is one). While it
 * runs, each package added sends the install and activation trackers of recent downloads.
 */
public class gdService extends Service {

	/**
	 * Every APK and cached ad file lives under this folder; DownLoadUtil builds its paths from it
	 * too.
	 */
	public static String DL_PATH = Environment.getExternalStorageDirectory() + "/Altavel/Download/";

	/** What a bound caller holds while the service runs. */
	public class DownloadBinder extends Binder {
	}

	/**
	 * Returned to every bound caller. It carries no methods, so binding only ties the caller to
	 * the service's lifetime.
	 */
	private final DownloadBinder binder = new DownloadBinder();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * While the service runs, each package added sends the install and activation trackers of
	 * recent records.
	 */
	private final BroadcastReceiver installed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.checkReportTasks(context);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a "package:" URI, so a filter without this scheme would match
		// none of them.
		filter.addDataScheme("package");
		// Paired with the unregister in onDestroy.
		registerReceiver(installed, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(installed);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any other start, including a null intent, does nothing.
		if (intent == null || !"b".equals(intent.getStringExtra("action"))) {
			return START_NOT_STICKY;
		}
		// A missing "id" reads as 0, which no AUTOINCREMENT row has, so it ends in the "no
		// download record" branch.
		final Record record = DatabaseUtils.getRecord(this, intent.getLongExtra("id", 0));
		if (record == null || TextUtils.isEmpty(record.getUrl())) {
			SDKLog.e("gdService", "no download record " + intent.getLongExtra("id", 0));
			return START_NOT_STICKY;
		}
		// Only mobile data asks first. With Wi-Fi, or with no network at all, the download starts
		// at once. The activity starts this service again with isdown set, which skips this check.
		if (!intent.getBooleanExtra("isdown", false) && onMobileData()) {
			Intent ask = new Intent(this, NetworkChangeActivity.class);
			ask.putExtra("ids", new long[]{record.getId()});
			ask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(ask);
			return START_NOT_STICKY;
		}
		// DownLoadUtil blocks, so each start gets its own thread. Two starts for one record run
		// two downloads of the same file.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(record);
			}
		}, "gdService").start();
		return START_NOT_STICKY;
	}

	private boolean onMobileData() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// True only for a connected TYPE_MOBILE network.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private void download(final Record record) {
		// The file is named after the MD5 of the URL, so the same URL always maps to the same
		// file, and one already there, matching its MD5, is reused without a new download.
		final File apk = new File(DL_PATH + MD5.getMD5(record.getUrl()) + ".apk");
		if (!DownLoadUtil.downloadAd(apk.getName(), record.getApkmd5(), record.getUrl())) {
			SDKLog.e("gdService", "download failed: " + record.getUrl());
			return;
		}
		// The path is stored from the download thread before anything is posted, so the installer
		// step and the trackers see a record that holds the file.
		record.setFilePath(apk.getPath());
		DatabaseUtils.updateRecord(this, record);
		// Trackers and the installer run on the main thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Sent before the install attempt, so it goes out even when no installer can be
				// opened.
				Utils.sendTrack(gdService.this, Utils.string2List(record.getDownsucc()), record, "Downsucc");
				try {
					// With no silent installer, the system installer is opened for the file. Any
					// failure of either is only logged.
					if (Utils.isTYSilentInstallServiceExists(gdService.this)) {
						Utils.silentInstall(gdService.this, record.getAppname(), apk);
					} else {
						startActivity(Utils.getIntent(gdService.this, apk.getPath(), new Intent(Intent.ACTION_VIEW)));
					}
				} catch (Exception e) {
					SDKLog.e("gdService", "no installer: " + e);
				}
			}
		});
	}
}

/*
 * Shows a dialog that cannot be dismissed without a choice, asking whether to keep downloading on
 * a mobile network. Cancel just closes the activity. Confirm starts gdService once for each id in
 * the "ids" long array extra, passing action "b" and isdown true, then closes. Any failure while
 * building the dialog is swallowed.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.Arrays;

public class NetworkChangeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			new AlertDialog.Builder(NetworkChangeActivity.this, 2)
					.setMessage("您当前在移动网络环境下，是否继续下载?")
					.setCancelable(false)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (!NetworkChangeActivity.this.isFinishing()) {
										NetworkChangeActivity.this.finish();
									}
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Utils.showToast(NetworkChangeActivity.this,
											"继续下载中...请稍候!");
									Bundle bundle = getIntent().getExtras();
									// The launching intent must carry the "ids" extra; the loop
									// reads it without a null check.
									long[] ids = bundle.getLongArray("ids");

									SDKLog.e(this.getClass()
											.getName(), "ids-2:"
											+ Arrays.toString(ids));
									for (long downid : ids) {
										Intent intent = new Intent(
												NetworkChangeActivity.this,
												gdService.class);
										intent.putExtra("action", "b");
										intent.putExtra("id", downid);
										// isdown true is what sets these requests apart from those
										// sent from JavaScriptInterface.
										intent.putExtra("isdown", true);
										startService(intent);
									}

									if (!NetworkChangeActivity.this.isFinishing()) {
										NetworkChangeActivity.this.finish();
									}
								}
							}).create().show();
		} catch (Throwable e) {

		}

	}
}

package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.Record;
import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * An APK ad clicked: the download, its record, its trackers and the installer; the question asked
 * on mobile data; the conversion trackers once the package is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class UniplayDownloadTest {

    private static int tracked(String kind) {
        return StandInServer.received("api.adnetwork.example", "/track/" + kind).size();
    }

    @Test
    public void apkAdDownloadedInstalledAndTrackedAndAskedFirstOnMobileData() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.onWifi(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(activity, "demoapk");
        activity.setContentView(adView);
        TestSupport.await("the APK ad", () -> adView.frontWebView != null);

        adView.frontWebView.jsAgent.adWebClick(adView.frontWebView.ad.click.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The download runs as a started service, not a bound one.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(gdService.class.getName(), download.getComponent().getClassName());
        assertEquals("b", download.getStringExtra("action"));
        // The id ties the service intent to the database record.
        long id = download.getLongExtra("id", 0);
        assertEquals("http://api.adnetwork.example/files/demoapk.apk", DatabaseUtils.getRecord(app, id).getUrl());

        // startId 1 here and 2 later: the same intent is given to a fresh service twice.
        Robolectric.buildService(gdService.class, download).create().startCommand(0, 1);
        TestSupport.await("the downloaded APK", () -> DatabaseUtils.getRecord(app, id).getFilePath() != null);
        Record record = DatabaseUtils.getRecord(app, id);
        assertTrue(new File(record.getFilePath()).isFile());
        TestSupport.await("the downsucc tracker", () -> tracked("downsucc") == 1);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI from the app's FileProvider, not a file path.
        assertEquals("com.drateno.advert.altavel.fileprovider", installer.getData().getAuthority());

        // the package comes: its install and activation trackers go out
        PackageInfo installed = new PackageInfo();
        installed.packageName = record.getPkgName();
        // An install time of now makes this a fresh install of the downloaded package.
        installed.firstInstallTime = System.currentTimeMillis();
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The broadcast is sent by hand; it is what the SDK's package receiver listens for.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + installed.packageName)));
        TestSupport.await("the conversion trackers", () -> tracked("installsucc") == 1 && tracked("appactive") == 1);

        // on mobile data the download asks first; OK starts it
        TestSupport.onMobile(app);
        Robolectric.buildService(gdService.class, download).create().startCommand(0, 2);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(NetworkChangeActivity.class.getName(), ask.getComponent().getClassName());
        // Arrays.toString compares the long[] contents, not the array objects.
        assertEquals(Arrays.toString(new long[]{id}), Arrays.toString(ask.getLongArrayExtra("ids")));
        Robolectric.buildActivity(NetworkChangeActivity.class, ask).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted to the main looper before the started services are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The newest started service is the resumed download.
        Intent resumed = started.get(started.size() - 1);
        assertEquals(id, resumed.getLongExtra("id", 0));
        // isdown true means the download goes ahead after the OK.
        assertTrue(resumed.getBooleanExtra("isdown", false));
    }
}

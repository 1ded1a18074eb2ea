package com.mintegral.msdk.mtgdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.webkit.WebView;

import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;
import com.mintegral.msdk.activity.MTGCommonActivity;
import com.mintegral.msdk.base.utils.NetworkLocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Mintegral SDK's own parts: the download service with its notification buttons and install
 * prompt, the network location, and the page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralInternalsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadPausedAndResumedFromItsNotificationThenOfferedForInstall() throws Exception {
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        TestSupport.onWifi(app);
        List<String> heard = new CopyOnWriteArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Each message is recorded as "what/arg1 filename", with the file name empty when
                // absent.
                heard.add(message.what + "/" + message.arg1 + " " + message.getData().getString("filename", ""));
            }
        });
        String url = "https://ads.lumen.example/apk/slow-game.apk";
        DownloadAgent.download(app, new DownloadAgent.DownloadInfo("Game", url, "game-1"), client);
        // Robolectric only records started services, so the service is built from that intent.
        // Each start command below gets the next start id.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        TestSupport.await("the progress", () -> shadowOf(notifications).size() == 1);

        Notification running = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(DownloadStrings.LABEL_RETRY, running.actions[0].title);
        // The intent saved in the notification button is fed back as a start command, as a tap on
        // the button would deliver it.
        service.withIntent(shadowOf(running.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        TestSupport.await("the pause", () -> heard.contains("2/6 "));
        Notification paused = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(DownloadStrings.TITLE_PAUSED_PREFIX + "Game", paused.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DownloadStrings.LABEL_RESUME, paused.actions[0].title);

        service.withIntent(shadowOf(paused.actions[0].actionIntent).getSavedIntent()).startCommand(0, 3);
        // Three messages in all: pause, resume, then finished.
        TestSupport.await("the finished download", () -> heard.size() == 3);
        assertEquals("2/7 ", heard.get(1));
        List<StandInServer.Received> requests = StandInServer.received("ads.lumen.example", "/apk/slow-game.apk");
        // The resumed request asks for bytes from a non-zero offset, so the download continues
        // where it stopped instead of restarting.
        assertTrue(requests.get(1).headers.get("Range").get(0).matches("bytes=[1-9]\\d*-"));
        // The file path follows the "5/1 " prefix. The whole file is 256 × 1024 = 262 144 bytes.
        String file = heard.get(2).substring("5/1 ".length());
        assertEquals(256 * 1024, new File(file).length());

        // The install prompt goes through a content URI from the file provider, with read
        // permission granted to the installer.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.drateno.advert.mtgFileProvider", installer.getData().getAuthority());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void secondLocationRequestWithinFifteenMinutesUsesTheStoredFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        NetworkLocationHelper helper = new NetworkLocationHelper(app);
        helper.requestLocation();
        // The first request registers one network listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        shadowOf(locations).simulateLocation(fix);
        // The idle lets the helper drop its listener once the fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // Within fifteen minutes of the stored fix, no listener is registered again.
        helper.requestLocation();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void pageScreenHandsAnExternalLinkOnAndCloses() {
        Intent open = new Intent(app, MTGCommonActivity.class).putExtra("msg", "https://ads.lumen.example/landing");
        Activity screen = Robolectric.buildActivity(MTGCommonActivity.class, open).setup().get();
        WebView page = (WebView) TestSupport.find(screen.getWindow().getDecorView(), WebView.class);
        assertEquals("https://ads.lumen.example/landing", shadowOf(page).getLastLoadedUrl());
        // A market link from the page is handed to another activity and the screen finishes.
        shadowOf(page).getWebViewClient().onPageFinished(page, "market://details?id=com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }
}

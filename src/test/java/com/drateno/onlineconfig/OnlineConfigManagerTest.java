package com.drateno.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.drateno.TestSupport;
import com.drateno.analytics.util.DiskCache;
import com.drateno.net.http.HttpManager;
import com.drateno.standin.ConfigService;
import com.drateno.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigManagerTest {

    /**
     * Only broadcasts with exactly this action are counted.
     */
    private static final String ACTION = "cn.drateno.broadcastreceiverregister.OnlineConfig";

    private static int broadcasts(Application app) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ACTION.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void configIsFetchedStoredBroadcastThrottledAndFallsBackToTheCdn() throws Exception {
        StandInServer.start();
        StandInServer.clearReceived();
        final Application app = RuntimeEnvironment.getApplication();
        final DiskCache cache = DiskCache.getInstance(app);
        HttpManager.getInstance().init(app);
        OnlineConfigManager config = OnlineConfigManager.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The sent coordinates are rounded to two places: 39.9042 becomes "39.90" and 116.4074
        // becomes "116.41".
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal point. The checks below expect dots in the
        // coordinates sent. The finally restores the locale for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            config.init(app, "demo-app-key");
        } finally {
            Locale.setDefault(locale);
        }
        TestSupport.await("the config broadcast", () -> broadcasts(app) == 1);
        assertTrue(config.hasConfig());
        assertEquals("30", config.getConfigParam("Platform_BannerAdSwitchingCycle", "0"));
        assertEquals("fallback", config.getConfigParam("NoSuchKey", "fallback"));
        // The cache key is spelled as stored.
        TestSupport.await("the stored identifier", () -> "7".equals(cache.get("data_identifer")));
        TestSupport.await("the stored config", () -> cache.get("OnlineConfigParams") != null);
        assertEquals("demo-app-key", cache.get("game_appkey"));
        JSONObject sent = new JSONObject(StandInServer.received("api.config.example", "/config/getData/").get(0).body);
        // Nothing was stored before the first request, so it sends identifier "0".
        assertEquals("0", sent.getString("data_identifer"));
        assertEquals("116.41", sent.getString("location_lng"));
        assertEquals("39.90", sent.getString("location_lat"));

        // a second request inside 20 minutes is not sent
        config.requestOnlineConfig(app);
        Thread.sleep(200);
        TestSupport.await("nothing", () -> true);
        assertEquals(1, StandInServer.received("api.config.example", "/config/getData/").size());

        // an error answer falls back to the CDN file, applied only when its identifier is newer
        cache.remove("data_identifer");
        cache.remove("OnlineConfigParams");
        config.configData = "";
        OnlineConfigManager.lastRequestTime = 0;
        // The config service answers with an error while this is set. The finally resets it so
        // later requests are not failed.
        ConfigService.down = true;
        try {
            config.requestOnlineConfig(app);
            TestSupport.await("the CDN broadcast", () -> broadcasts(app) == 2);
        } finally {
            ConfigService.down = false;
        }
        List<StandInServer.Received> cdn = StandInServer.received("cdn.config.example", "/configfiles/");
        assertEquals(1, cdn.size());
        assertTrue(config.configData.contains("Platform_VideoAdControl"));
        TestSupport.await("the CDN identifier stored", () -> "7".equals(cache.get("data_identifer")));
        TestSupport.await("the CDN config stored", () -> String.valueOf(cache.get("OnlineConfigParams")).contains("Platform"));

        // an older or equal CDN identifier keeps the disk copy
        cache.writeBytes("OnlineConfigParams", "{\"kept\":\"disk\"}".getBytes());
        OnlineConfigManager.lastRequestTime = 0;
        ConfigService.down = true;
        try {
            config.requestOnlineConfig(app);
            TestSupport.await("the second CDN broadcast", () -> broadcasts(app) == 3);
        } finally {
            ConfigService.down = false;
        }
        assertEquals("{\"kept\":\"disk\"}", config.configData);
        assertEquals("disk", config.getConfigParam("kept", ""));
    }
}

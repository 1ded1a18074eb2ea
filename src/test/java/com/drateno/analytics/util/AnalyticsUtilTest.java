package com.drateno.analytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilTest {

    /**
     * This polls up to 100 × 20 ms = 2 s, because put writes in the background. It returns null if
     * the value never appears.
     */
    private static String awaitValue(DiskCache cache, String key) throws InterruptedException {
        for (int i = 0; i < 100 && cache.get(key) == null; i++) {
            Thread.sleep(20);
        }
        return cache.get(key);
    }

    @Test
    public void cachedValueIsReadBackAndExpiredOneIsGone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DiskCache cache = DiskCache.getInstance(context);
        cache.put("sessionid", "abc-1");
        assertEquals("abc-1", awaitValue(cache, "sessionid"));

        long now = System.currentTimeMillis();
        // The raw form is a save time in milliseconds, a dash, a lifetime, a space, then the
        // value.
        cache.writeBytes("fresh", (now + "-60 kept").getBytes());
        assertEquals("kept", cache.get("fresh"));
        // The entry was saved 120 000 ms ago with lifetime 60. It reads as expired, and null comes
        // back.
        cache.writeBytes("old", ((now - 120000) + "-60 stale").getBytes());
        assertNull(cache.get("old"));

        // An empty value reads back as null, not as an empty string.
        cache.put("empty", "");
        Thread.sleep(100);
        assertNull(cache.get("empty"));
    }

    /**
     * The put runs on a daemon thread joined for at most 5 s. A put that never returns fails the
     * assertion instead of stalling the run.
     */
    private static File written(CacheManager cache, String key, int size) throws Exception {
        File file = cache.fileForKey(key);
        Files.write(file.toPath(), new byte[size]);
        Thread put = new Thread(() -> CacheManager.put(cache, file));
        put.setDaemon(true);
        put.start();
        put.join(5000);
        assertFalse("put returns", put.isAlive());
        return file;
    }

    @Test
    public void removedAndOversizedEntriesLeaveTheSizeLimitWorking() throws Exception {
        CacheManager cache = new CacheManager(null, Files.createTempDirectory("cache").toFile(), 10, 100);
        Thread.sleep(200);
        written(cache, "a", 6);
        // The removal has to take a's 6 bytes off the total. Otherwise b would leave 12 instead of
        // 6.
        CacheManager.remove(cache, "a");
        File b = written(cache, "b", 6);
        assertTrue(b.exists());
        assertEquals(6, cache.totalSize.get());

        // Adding c evicts the older entry b, and c itself is kept.
        File c = written(cache, "c", 20);
        assertFalse(b.exists());
        assertTrue(c.exists());
    }

    @Test
    public void deviceIdIsStableAndStored() {
        Context context = RuntimeEnvironment.getApplication();
        String first = DeviceIdCipher.getDeviceId(context);
        assertFalse(first.isEmpty());
        assertEquals(first, DeviceIdCipher.getDeviceId(context));
        assertEquals(first, PreferenceReader.getString(context, "user_device_id"));
    }

    @Test
    public void permissionsAreRequestedOnlyWhenMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        PermissionHelper.requestRequiredPermissions(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(10086, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));

        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        // With both permissions granted nothing is missing, so no request is made at all.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionHelper.requestRequiredPermissions(granted);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void integrationCheckFindsDeclaredAndReportsMissingComponents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(activity, Activity.class));
        // A declared activity passes. One undeclared name among the list makes the whole check
        // false, as does an undeclared service.
        assertTrue(ReportData.checkActivities(activity, Arrays.asList(Activity.class.getName())));
        assertFalse(ReportData.checkActivities(activity,
                Arrays.asList(Activity.class.getName(), "com.drateno.advert.NoSuchActivity")));
        assertFalse(ReportData.checkServices(activity, Arrays.asList(android.app.Service.class.getName())));
    }
}

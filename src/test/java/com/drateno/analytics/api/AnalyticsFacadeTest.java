package com.drateno.analytics.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.TestSupport;
import com.drateno.analytics.session.SessionManager;
import com.drateno.analytics.util.DiskCache;
import com.drateno.net.http.HttpManager;
import com.drateno.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {

    private static List<StandInServer.Received> received(String path) {
        return StandInServer.received("api.analytics.example", path);
    }

    @Test
    public void sessionsLaunchesEventsAndDurations() throws Exception {
        StandInServer.start();
        StandInServer.clearReceived();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The HTTP layer is set up before the facade starts, because the launch report goes out
        // through it.
        HttpManager.getInstance().init(activity);
        DiskCache cache = DiskCache.getInstance(activity);

        AnalyticsFacade.initSDK(activity, "demo-app-key");
        AnalyticsFacade.onResume(activity);
        // The id is taken right after the first resume, because the launch report must carry this
        // session.
        String first = SessionManager.sessionId;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.await("the launch report", () -> received("/launch").size() == 1);
        JSONObject launch = new JSONObject(received("/launch").get(0).body);
        assertEquals(first, launch.getString("session_id"));

        // the event reaches both trackers: the batch on the 5 s upload, the collector at once on flush
        AnalyticsFacade.onEvent("InterstitialAdShow", "gdt", "");
        // The pause lets the event be recorded before the flush, so the flush has it to send.
        Thread.sleep(200);
        AnalyticsFacade.flush();
        TestSupport.await("the collected event", () -> received("/collect").size() == 1);
        assertTrue(received("/collect").get(0).body.contains("InterstitialAdShow"));
        TestSupport.await("the uploaded batch", () -> received("/events").size() == 1);
        JSONObject batch = new JSONObject(received("/events").get(0).body);
        assertEquals("gdt", new JSONObject(batch.getJSONObject("events").getJSONArray("InterstitialAdShow")
                .getString(0)).getString("AdvertCode"));

        // a second resume before the pause: pause still stops the duration
        AnalyticsFacade.onResume(activity);
        Thread.sleep(200);
        TestSupport.await("the timers' pending messages", () -> true);
        AnalyticsFacade.onPause(activity);
        Thread.sleep(300);
        String duration = cache.get("duration");
        // 5.5 s is longer than the 5 s upload cycle, so a duration still counting would have
        // changed the stored value.
        Thread.sleep(5500);
        TestSupport.await("nothing", () -> true);
        assertEquals(duration, cache.get("duration"));

        // back within 30 minutes: the same session; after 30 minutes away: a new one
        first = SessionManager.sessionId;
        AnalyticsFacade.onResume(activity);
        assertEquals(first, SessionManager.sessionId);
        AnalyticsFacade.onPause(activity);
        Thread.sleep(300);
        // A last-exit time 31 minutes back (31 × 60 × 1000 = 1 860 000 ms) lies outside the
        // 30-minute window, so the resume starts a new session.
        cache.writeBytes("terminaltime", String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000L).getBytes());
        AnalyticsFacade.onResume(activity);
        assertNotEquals(first, SessionManager.sessionId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.await("the second launch report", () -> received("/launch").size() == 3);
        // The third launch report belongs to the new session and names the old one as its previous
        // session.
        assertEquals(first, new JSONObject(received("/launch").get(2).body).getString("previous_session_id"));
        AnalyticsFacade.onPause(activity);
    }
}

package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A native ad received, displayed and clicked, and the landing page it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UniplayNativeTest {

    /**
     * Tracker requests of one kind that the server received, in the order they arrived.
     */
    private static List<StandInServer.Received> tracked(String kind) {
        return StandInServer.received("api.adserver.example", "/track/" + kind);
    }

    @Test
    public void nativeAdDisplayedAndClickedThenTheLandingPageSendsItsStopTracker() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.onWifi(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<NativeAdInfo> received = new AtomicReference<>();
        AdNative adNative = AdNative.getInstance();
        adNative.init(activity, "Demo Native", new AdNativeListener() {
            public void onAdRecieved(String msg, NativeAdInfo info) { received.set(info); }
            public void onAdFailed(String error) { throw new AssertionError(error); }
        });
        adNative.loadAdNativeData();
        TestSupport.await("the native ad", () -> received.get() != null);
        assertEquals("stand-in feed ad", received.get().getTxt());
        // The request body is JSON. The appid sent is "demonative", lower-cased and without the
        // space in "Demo Native".
        assertEquals("demonative", new JSONObject(StandInServer.received("api.adserver.example", "/phone/get.php")
                .get(0).body).getString("appid"));

        adNative.onDisplay(received.get().getIndex());
        TestSupport.await("the impression", () -> tracked("imp").size() == 1);

        // The first pair of points goes into dxy and the second into uxy, each written as floats:
        // 10, 20 becomes "10.0x20.0".
        adNative.setOnClickListener(received.get().getIndex(), 10, 20, 11, 21);
        TestSupport.await("the click tracker", () -> tracked("click").size() == 1);
        assertEquals("appid=demonative&slot=feed&dxy=10.0x20.0&uxy=11.0x21.0", tracked("click").get(0).query);
        // The click opens AdActivity on a landing URL that carries the appid.
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").contains("/landing?appid=demonative"));

        // the landing page, left after a while: its kt tracker carries the time spent
        ActivityController<AdActivity> page = Robolectric.buildActivity(AdActivity.class, landing).setup();
        // Pausing and stopping the page sends the kt tracker. The page is left at once, so the
        // time it reports is 0.
        page.pause().stop();
        TestSupport.await("the stop tracker", () -> tracked("kt").size() == 1);
        assertTrue(tracked("kt").get(0).query.endsWith("&time=0"));
    }
}

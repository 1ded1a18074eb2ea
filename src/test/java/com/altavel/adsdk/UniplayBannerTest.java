package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The banner AdView against the stand-in uniplay server, and the wzad bridge of its page.
 */
@RunWith(RobolectricTestRunner.class)
public class UniplayBannerTest {

    /**
     * Written by the listener callbacks and read by the await polls; a CopyOnWriteArrayList lets
     * both run without locks.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private static int tracked(String kind) {
        return StandInServer.received("api.adnetwork.example", "/track/" + kind).size();
    }

    @Test
    public void bannerShownWithOneImpressionAndJsClickOpensTheLandingPage() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the AdView exists, so the device block of its first request can be
        // filled.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.onWifi(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(activity, "Demo Banner");
        adView.setAdListener(new AdBannerListener() {
            public void onAdShow(AdView view) { heard.add("shown"); }
            public void onAdClick() { heard.add("clicked"); }
            public void onAdError(String error) { heard.add("error " + error); }
        });
        activity.setContentView(adView);
        TestSupport.await("the banner", () -> heard.contains("shown"));
        // The ad request is expected over a secure connection.
        assertTrue(StandInServer.received("api.adnetwork.example", "/phone/get.php").get(0).secure);
        // The banner's web view must not read local files.
        assertFalse(adView.frontWebView.getSettings().getAllowFileAccess());
        JSONObject request = new JSONObject(StandInServer.received("api.adnetwork.example", "/phone/get.php").get(0).body);
        // "Demo Banner" is expected to reach the server as appid "demobanner".
        assertEquals("demobanner", request.getString("appid"));
        assertEquals("banner", request.getString("slotid"));
        assertTrue(request.getJSONObject("device").has("did"));
        TestSupport.await("the impression", () -> tracked("imp") == 1);
        // the day's config is fetched once and kept
        File config = new File(app.getFilesDir(), "Altavel/config.cfg");
        TestSupport.await("the kept config", config::isFile);
        // Exactly one config request: once the file is kept, later reads use it.
        assertEquals(1, StandInServer.received("api.adsdk.example", "/phone/config.php").size());

        // the page reports the same impression through the bridge: it is not sent again
        String impUrl = StandInServer.received("api.adnetwork.example", "/track/imp").get(0).path;
        // The very path already tracked, as a full url with a query; if the count stays at 1, the
        // repeat was recognised.
        adView.frontWebView.jsAgent.setShowUrl("http://api.adnetwork.example" + impUrl + "?appid=demobanner&slot=banner");
        // Gives a wrong second send time to arrive before the count is checked.
        Thread.sleep(300);
        TestSupport.await("nothing", () -> true);
        assertEquals(1, tracked("imp"));

        // a click in the page: the click tracker is sent and the landing page opens
        String click = adView.frontWebView.ad.click.get(0);
        adView.frontWebView.jsAgent.adWebClick(click);
        TestSupport.await("the click tracker", () -> tracked("click") == 1);
        assertTrue(heard.contains("clicked"));
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://api.adnetwork.example/landing?appid=demobanner&slot=banner", landing.getStringExtra("url"));
        // Clicking does not use up the click list.
        assertEquals(1, adView.frontWebView.ad.click.size());

        // with the config's refresh interval, a banner taken off the screen and put back asks again
        int asked = StandInServer.received("api.adnetwork.example", "/phone/get.php").size();
        AdView second = new AdView(activity, "Demo Banner");
        activity.setContentView(second);
        TestSupport.await("the request on screen",
                () -> StandInServer.received("api.adnetwork.example", "/phone/get.php").size() >= asked + 1);
        // Taking the banner off the screen and putting it back must send a fresh request.
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(second);
        TestSupport.await("the request on return",
                () -> StandInServer.received("api.adnetwork.example", "/phone/get.php").size() >= asked + 2);
    }
}

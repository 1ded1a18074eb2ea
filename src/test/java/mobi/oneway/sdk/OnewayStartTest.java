package mobi.oneway.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;

import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.init.WebViewInitializer;
import mobi.oneway.sdk.port.Kit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The oneway start-up when the web app does not match its config's hash, and Kit's helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class OnewayStartTest {

    @Test
    public void webAppWithTheWrongHashHaltsTheStartUp() throws Exception {
        StandInServer.start();
        // This publish id's config carries a hash that the served web app does not match.
        OnewaySdk.configure(Robolectric.buildActivity(Activity.class).setup().get(), "badhash-publish");
        // three downloads 10 s apart, then a minute's wait for the network, on the device's clock
        TestSupport.await("three downloads", 40, () ->
                StandInServer.received("ads.lumen.example", "/webview/2.3.1/release/webapp.html").size() == 3);
        Thread.sleep(1000);
        // Moving the clock 61 s passes the minute's wait for the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // initErrorMessage is set only once the start-up has halted, and no SDK context is then
        // made.
        TestSupport.await("the halt", 70, () ->
                ReflectionHelpers.getStaticField(WebViewInitializer.class, "initErrorMessage") != null);
        assertNull(SdkContext.getInstance());

        List<String> heard = new CopyOnWriteArrayList<>();
        // A listener set after the halt still hears the failure.
        OWRewardedAd.init(new OWRewardedAdListener() {
            public void onAdReady() { heard.add("ready"); }
            public void onAdShow(String adId) { heard.add("show"); }
            public void onAdClick(String adId) { heard.add("click"); }
            public void onAdClose(String adId, OnewayAdCloseType closeType) { heard.add("close"); }
            public void onAdFinish(String adId, OnewayAdCloseType closeType, String closeInfo) { heard.add("finish"); }
            public void onSdkError(OnewaySdkError error, String message) { heard.add(error + " " + message); }
        });
        TestSupport.await("the error", () -> !heard.isEmpty());
        // heard.toString is the failure message, so a wrong error shows what came in.
        assertTrue(heard.toString(), heard.get(0).startsWith("INITIALIZE_FAILED Config failed in network error"));
    }

    @Test
    public void kitDecryptsWhatItEncrypts() {
        // The key and IV are 16 characters each. "error" would mean encryption failed.
        String secret = Kit.ea("publish-1|rewarded", "0123456789abcdef", "fedcba9876543210");
        assertNotEquals("error", secret);
        assertEquals("publish-1|rewarded", Kit.da(secret, "0123456789abcdef", "fedcba9876543210"));
    }
}

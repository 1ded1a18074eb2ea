package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.utils.Utils;
import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The splash ad, and the failure rule that stops requests for a slot.
 */
@RunWith(RobolectricTestRunner.class)
public class UniplaySplashRuleTest {

    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void packageRulesMatchWholeNamesAndUrlFiltersTakeNoSentList() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Installing the package lets the rules see "com.example.game" as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        RuleManage rules = RuleManage.getInstance();
        // The first argument names packages that must not be installed. Names are matched whole,
        // so "com.example.gamepad" passes even though it starts with the installed name.
        assertFalse(rules.isValid(app, "com.example.game", null, null));
        assertTrue(rules.isValid(app, "com.example.gamepad", null, null));
        // The second argument is a comma-separated list, and it passes when at least one entry is
        // installed.
        assertTrue(rules.isValid(app, null, "com.example.other,com.example.game", null));
        assertFalse(rules.isValid(app, null, "com.example.gamepad", null));

        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://t.example/c"));
        // When the filter argument is null, the URLs come back unchanged.
        assertEquals(urls, Utils.filterClickData(urls, null));
        assertEquals(urls, Utils.filterImpData(urls, null));
        // The query after '?' is dropped from the file path.
        assertEquals("/sdcard/game.apk", Utils.changeFilePath("/sdcard/game.apk?from=ad"));
    }

    @Test
    public void splashShownAndDismissedAndRequestsStopAfterNoadnumFailures() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.onWifi(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        SplashAdView splash = new SplashAdView(activity, container, "demosplash", new SplashAdListener() {
            public void onSplashAdShow() { heard.add("shown"); }
            public void onSplashAdClick() { heard.add("clicked"); }
            public void onSplashAdFailed(String error) { heard.add("failed " + error); }
            public void onSplashAdDismiss() { heard.add("dismissed"); }
        });
        TestSupport.await("the splash page", () -> splash.frontWebView != null);
        // the web view's part: the page has loaded
        shadowOf(splash.frontWebView).getWebViewClient().onPageFinished(splash.frontWebView, "about:blank");
        // The splash web view is the first child of the container passed in.
        assertSame(splash.frontWebView, container.getChildAt(0));
        // The splash dismisses itself after it has been shown. Five seconds of main-looper time
        // lets that timer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("shown", "dismissed"), heard);

        // five banner requests without an ad, then no request for an hour
        heard.clear();
        AdView banner = new AdView(activity, "noad-banner");
        banner.setAdListener(new AdBannerListener() {
            public void onAdShow(AdView view) { heard.add("shown"); }
            public void onAdClick() { heard.add("clicked"); }
            public void onAdError(String error) { heard.add(error); }
        });
        // Attaching the banner sends its first request.
        container.addView(banner);
        // Each request goes out only after the previous failure has been reported, so failures are
        // counted one at a time. This loop sends requests 2 to 5.
        for (int i = 1; i < 5; i++) {
            final int failures = i;
            TestSupport.await("failure " + i, () -> heard.size() == failures);
            banner.sendADRequest();
        }
        TestSupport.await("the fifth failure", () -> heard.size() == 5);
        // The sixth request is refused inside the SDK with the one-hour code. It never reaches the
        // server, which still counts five.
        banner.sendADRequest();
        assertEquals(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode(), heard.get(5));
        assertEquals(5, StandInServer.received("api.adnetwork.example", "/phone/get.php").size());
    }
}

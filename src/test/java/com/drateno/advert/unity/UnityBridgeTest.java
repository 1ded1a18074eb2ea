package com.drateno.advert.unity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drateno.TestSupport;
import com.drateno.advert.AdvertTestSupport;
import com.drateno.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;

/**
 * A Unity game's calls through the bridge; the results reach the game as UnitySendMessage calls.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Test
    public void videoThroughTheBridgeIsShownThenClosedWithItsReward() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityYodo1SDK.initSDK(activity, "test-app-key");
        UnityYodo1SDK.onResume();
        // This waits for the preload, since showing earlier would report a failure instead.
        TestSupport.await("the video preload", UnityYodo1Advertising::videoIsReady);

        UnityYodo1Advertising.showVideo("AdManager", "OnVideoResult");
        // Exactly one message, the shown one, must arrive before the close tap.
        TestSupport.await("the shown message", () -> UnityPlayer.sent.size() == 1);
        AdvertTestSupport.tap(activity, true);
        // The close message is posted to the main looper and arrives only after this idle.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The shown result carries code 4 and the close with reward code 1. Keys are matched
        // exactly as written, so respelling one breaks this.
        assertEquals(Arrays.asList(
                "AdManager.OnVideoResult({\"resulType\":1003,\"code\":4,\"advertCode\":\"\"})",
                "AdManager.OnVideoResult({\"resulType\":1003,\"code\":1,\"advertCode\":\"\"})"), UnityPlayer.sent);
    }
}

package com.drateno.advert;

import static com.drateno.advert.AdvertTestSupport.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.drateno.TestSupport;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.Placeholder;

/**
 * Native ads against test-app-key, whose native play list names toutiao (no native channel in the
 * app) before gdt.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertNativeTest {

    @Test
    public void nativeAdShownAtItsRectangleAfterFallbackThenRemovedAfterAReload() throws Exception {
        Activity activity = AdvertTestSupport.startApp("test-app-key");
        // The native play list's first channel has no native implementation in the app, so
        // readiness comes from the next channel.
        TestSupport.await("the native preload", () -> Yodo1Advert.nativeIsReady(activity));
        assertTrue(Yodo1Advert.showNative(activity, 10, 20, 300, 200, new NativeCallback() {
            public void onNativeShow() { heard.add("native shown"); }
            public void onNativeShowFailed(AdErrorCode code) { heard.add("native failed " + code); }
            public void onNativeClicked() { heard.add("native clicked"); }
            public void onNativeClosed() { heard.add("native closed"); }
        }));
        TestSupport.await("the native ad", () -> heard.contains("native shown"));
        // The placeholder's parent is the view that showNative places. Its margins take x and y,
        // and its size takes width and height.
        View shown = (View) AdvertTestSupport.find(activity, Placeholder.AD_TAG).getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shown.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200),
                Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        AdvertTestSupport.tap(activity, false);
        // This tap gives a click without a close.
        assertEquals(Arrays.asList("native shown", "native clicked"), heard);

        // a readiness poll loads the next ad while this one is on screen; removal takes the shown one
        TestSupport.await("the next native ad", () -> Yodo1Advert.nativeIsReady(activity));
        Yodo1Advert.removeNative(activity);
        // Removal leaves no tagged view, even though the next ad is already loaded.
        assertNull(AdvertTestSupport.find(activity, Placeholder.AD_TAG));
    }
}

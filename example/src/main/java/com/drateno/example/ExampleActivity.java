package com.drateno.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;

/**
 * The example host screen: one button per ad type; each callback is printed and listed on screen.
 */
public class ExampleActivity extends Activity {

    /**
     * The same key is passed to the Unity bridge's initSDK by ExampleRunner, so both paths start
     * the SDK with one key.
     */
    static final String APP_KEY = "demo-app-key";

    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // addButton makes each button's text its tag too; ExampleRunner finds a button by that tag
        // from -Dtap, so renaming a button renames its tap.
        addButton(layout, "interstitial", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Yodo1Advert.showInterstitial(ExampleActivity.this, interstitialCallback);
            }
        });
        addButton(layout, "video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Yodo1Advert.showVideo(ExampleActivity.this, videoCallback);
            }
        });
        addButton(layout, "banner", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Yodo1Advert.ShowBanner(ExampleActivity.this, bannerCallback);
            }
        });
        addButton(layout, "hidebanner", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Yodo1Advert.HideBanner(ExampleActivity.this);
            }
        });
        addButton(layout, "splash", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Yodo1Advert.showSplash(ExampleActivity.this, splashCallback);
            }
        });
        addButton(layout, "native", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ExampleRunner's Unity path passes these same four numbers to showNativeAd, so
                // both paths ask for the same native ad.
                Yodo1Advert.showNative(ExampleActivity.this, 0, 600, 720, 400, nativeCallback);
            }
        });
        addButton(layout, "removenative", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Yodo1Advert.removeNative(ExampleActivity.this);
            }
        });
        log = new TextView(this);
        layout.addView(log);
        setContentView(layout);
        // initSDK comes after setContentView and after log is assigned, so a callback that fires
        // during start-up can already write to the screen.
        Yodo1Advert.initSDK(this, APP_KEY);
    }

    private void addButton(LinearLayout layout, String name, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(name);
        button.setTag(name);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Stdout is what ExampleRunner prints; the on-screen list touches a TextView, so callbacks
     * must arrive on the main thread.
     */
    void log(String line) {
        System.out.println(line);
        log.append(line + "\n");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Yodo1Advert.onResume(this);
    }

    /**
     * The SDK hears of the pause before super, and of the resume after super, so it sees this
     * activity as resumed for the whole span between them.
     */
    @Override
    protected void onPause() {
        Yodo1Advert.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Yodo1Advert.onDestroy(this);
        super.onDestroy();
    }

    /**
     * One listener object per ad type, built with the activity and reused by every tap of its
     * button.
     */
    private final InterstitialCallback interstitialCallback = new InterstitialCallback() {
        public void onInterstitialShowSucceeded() { log("interstitial: shown"); }
        public void onInterstitialShowFailed(AdErrorCode code) { log("interstitial: show failed " + code); }
        public void onInterstitialClicked() { log("interstitial: clicked"); }
        public void onInterstitialClosed() { log("interstitial: closed"); }
    };

    private final VideoCallback videoCallback = new VideoCallback() {
        public void onVideoShow() { log("video: shown"); }
        public void onVideoShowFailed(AdErrorCode code) { log("video: show failed " + code); }
        public void onVideoClicked() { log("video: clicked"); }
        public void onVideoClosed(boolean rewarded) { log("video: closed, rewarded " + rewarded); }
    };

    private final BannerCallback bannerCallback = new BannerCallback() {
        public void onBannerShow() { log("banner: shown"); }
        public void onBannerShowFailed(AdErrorCode code) { log("banner: show failed " + code); }
        public void onBannerClicked() { log("banner: clicked"); }
        public void onBannerClosed() { log("banner: closed"); }
    };

    private final SplashCallback splashCallback = new SplashCallback() {
        public void onSplashShow() { log("splash: shown"); }
        public void onSplashShowFailed(AdErrorCode code) { log("splash: show failed " + code); }
        public void onSplashClicked() { log("splash: clicked"); }
        public void onSplashClosed() { log("splash: closed"); }
    };

    private final NativeCallback nativeCallback = new NativeCallback() {
        public void onNativeShow() { log("native: shown"); }
        public void onNativeShowFailed(AdErrorCode code) { log("native: show failed " + code); }
        public void onNativeClicked() { log("native: clicked"); }
        public void onNativeClosed() { log("native: closed"); }
    };
}

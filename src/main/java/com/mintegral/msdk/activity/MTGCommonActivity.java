package com.mintegral.msdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.mintegral.msdk.base.webview.WebViewFragment;

/**
 * The SDK's page screen: the WebViewFragment with the URL of the "msg" extra.
 */
public class MTGCommonActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The fragment container needs an id, and a generated one can't clash with the host's ids.
        root.setId(View.generateViewId());
        setContentView(root);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(root.getId(), new WebViewFragment()).commit();
        }
    }
}

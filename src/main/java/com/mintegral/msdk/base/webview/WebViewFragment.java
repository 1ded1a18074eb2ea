/*
 * Shows a BrowserView loading a URL passed to the hosting activity. The activity finishes when the
 * view closes, or when a finished page is an external URL that UrlUtils manages to open.
 */
package com.mintegral.msdk.base.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.base.fragment.BaseFragment;
import com.mintegral.msdk.base.utils.CommonUtils.UrlUtils;

public class WebViewFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BrowserView browser = new BrowserView(getActivity());
        Bundle bundle = getActivity().getIntent().getExtras();
        // The URL comes from the intent extra "msg"; the intent must carry extras, or bundle is
        // null.
        String url = bundle.getString("msg");
        browser.loadUrl(url);
        browser.setListener(new BrowserView.BrowserViewListener() {
            @Override
            public void onClose() {
                getActivity().finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return false;
            }

            @Override
            public void onLoadFinished(String url) {
                if (!UrlUtils.isExternalUrl(url)) {
                    return;
                }
                // If opening the external URL fails, the activity stays open showing the loaded
                // page.
                if (UrlUtils.openExternalUrl(getActivity().getApplicationContext(), url)) {
                    getActivity().finish();
                }
            }
        });

        return browser;
    }
}

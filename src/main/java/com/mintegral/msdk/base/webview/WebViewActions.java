/*
 * Groups an empty Callback interface that declares no methods of its own.
 */
package com.mintegral.msdk.base.webview;

public interface WebViewActions {

    interface Callback {
    }

}

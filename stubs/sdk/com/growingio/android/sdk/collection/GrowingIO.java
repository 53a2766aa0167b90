// Stand-in for the GrowingIO SDK, which no registry serves: the analytics entry point. It
// records nothing and reaches no network.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    // The caller sets the chrome client itself right after this.
    public static void trackWebView(WebView webView, WebChromeClient client) {
    }

    public GrowingIO setChannel(String channel) {
        return this;
    }

    public GrowingIO setCS1(String key, String value) {
        return this;
    }

    public GrowingIO setCS2(String key, String value) {
        return this;
    }
}

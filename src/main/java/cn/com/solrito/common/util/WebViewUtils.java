package cn.com.solrito.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WebViewUtils {

    /**
     * Settings shared by the app's web pages: JavaScript (for the JYMJavaScript bridge), DOM
     * storage, page fitted to the screen, UTF-8, and http images/media (but not scripts) inside https pages.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Whether the page now shown is on the host of the page the app opened; only such a page gets
     * the user's token and phone number through the bridge.
     */
    public static boolean isOpenedHost(String pageUrl, String openedUrl) {
        return pageUrl != null && openedUrl != null
                && TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(openedUrl).getHost());
    }

    /**
     * Asks the user before a page gets the device's location. Either answer goes to the callback
     * and is not remembered.
     */
    public static void askForLocation(Activity activity, final String origin,
            final GeolocationPermissions.Callback callback) {
        DialogHelper.showTwoButtonDialog(activity, "温馨提示", origin + " 请求获取您的位置信息",
                "拒绝", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        callback.invoke(origin, false, false);
                    }
                }, "允许", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                    }
                });
    }
}

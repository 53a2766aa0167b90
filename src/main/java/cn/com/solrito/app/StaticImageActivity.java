/*
 * Shows one of the configured rule images inside a web view. The index extra picks an entry from
 * the common config's ruleImages, the entry's title goes to the title bar, and its image URL is
 * passed as the imgUrl parameter to a fixed banner page. The web view reads from cache before the
 * network, and a chrome client drives the progress bar and geolocation prompts.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.StaticImageBean;
import cn.com.solrito.common.util.WebViewUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.ArrayList;

/**
 * 规则相关的静态图
 */
public class StaticImageActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void initViews() {
        setContentView(R.layout.webview_fragment);
        webView = (WebView) findViewById(R.id.webview);
        WebViewUtils.initWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when none exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
        Intent intent = getIntent();
        int index = intent.getIntExtra("index", 0);
        ArrayList<StaticImageBean> urlList = ConfigManager.getInstance().getCommonConfig().ruleImages;
        // A missing list or an index past its end closes the activity at once. For example, index
        // 3 with three entries fails because 3 <= 3.
        if (urlList == null || urlList.size() <= index) {
            finish();
            return;
        }
        // Entry 5 alone gets a white title, a white back icon, no divider and a different
        // background colour.
        if (index == 5) {
            titleBar.setTitleColor(ContextCompat.getColor(this, R.color.white));
            titleBar.setDividerIsVisible(false);
            titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.bc79));
            titleBar.setLeftImageResource(R.mipmap.ic_white_back);
        }
        StaticImageBean staticImageBean = urlList.get(index);
        titleBar.setTitle(staticImageBean.title);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate fails validation
                handler.cancel();
            }
        });
        // Local copy of the bar for the anonymous client below. At 100 the client hides the bar,
        // and any lower value shows it again.
        final ProgressBar progressBar = this.progressBar;
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location requests from the page go to WebViewUtils.askForLocation together with
                // the prompt's callback.
                WebViewUtils.askForLocation(StaticImageActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };
        // Registers the web view and the client with the analytics SDK before the client is
        // installed.
        GrowingIO.trackWebView(webView, chromeClient);
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
        }
        // The image URL is appended as it is, without encoding.
        String url = "https://welcome.appsite.example/app/html/banner.html?imgUrl=" + staticImageBean.imgUrl;
        webView.loadUrl(url);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}

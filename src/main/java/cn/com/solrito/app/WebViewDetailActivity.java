package cn.com.solrito.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.ShareRedPackBean;
import cn.com.solrito.app.bean.WebJsBean;
import cn.com.solrito.app.bean.events.EventChangeTab;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.events.EventProductCategory;
import cn.com.solrito.app.fragments.webview.ContractDialogFragment;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.zxing.activity.CaptureActivity;
import cn.com.solrito.common.http.JYMJavaScript;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.Logger;
import cn.com.solrito.common.util.WebViewUtils;
import cn.com.solrito.common.view.TitleBar;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives the entry chosen in ContractDialogFragment when a picked contact has several
 * numbers.
 */
public class WebViewDetailActivity extends BaseActivity implements ContractDialogFragment.ContactSelectListener {

    private WebView webView;
    private String title;
    private boolean backWithH5;
    /**
     * True when no "title" extra was given, which lets the page's own title fill the title bar.
     */
    private boolean titleIsEmpty;
    /**
     * volatile because onPageStarted writes it on the UI thread while the bridge getters read it
     * from the thread WebView uses for JavaScript interface calls.
     */
    private volatile String pageUrl;
    private ProgressBar progressBar;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }


    @Override
    protected void initViews() {
        // Paired with the unregister call in onDestroy, so the bus stops delivering
        // EventLoginState to this activity once it is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.webview_fragment);

        webView = (WebView) findViewById(R.id.webview);
        // Shared WebViewUtils setup runs before initData attaches the clients and the bridge.
        WebViewUtils.initWebView(webView);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);

        // Acts like the system back key: with MainActivity running it defers to handleBack;
        // otherwise it opens MainActivity and finishes this screen.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isActivityRunning(MainActivity.class)) {
                    handleBack();
                } else {
                    startActivity(new Intent(WebViewDetailActivity.this, MainActivity.class));
                    finish();
                }
            }
        });

        // Adds the right-hand action defined by titleBarListener; findAction returns its view so
        // its colour can be set now and registered with dynamicAddView under the textColor
        // attribute.
        titleBar.addAction(titleBarListener);
        TextView v = (TextView) titleBar.findAction(titleBarListener);
        v.setTextColor(ContextCompat.getColor(this, R.color.right_text_color));
        List<DynamicAttr> views = new ArrayList<>();
        views.add(new DynamicAttr("textColor", R.color.right_text_color));
        dynamicAddView(v, views);

    }


    @Override
    protected void initData(Bundle savedInstanceState) {

        // "url" wins whenever it is non-null, so an empty "url" is not replaced by "dat" and leads
        // to finish() below.
        final String url;
        if (getIntent().getStringExtra("url") == null) {
            url = getIntent().getStringExtra("dat");
        } else {
            url = getIntent().getStringExtra("url");
        }

        // An empty address or "#" loads nothing and finishes the activity in the else branch at
        // the end.
        if (!TextUtils.isEmpty(url) && !url.equals("#")) {

            title = getIntent().getStringExtra("title");
            titleIsEmpty = TextUtils.isEmpty(title);
            if (!titleIsEmpty) {
                titleBar.setTitle(title);
            }


            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load whenever a certificate error is reported.
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Replaces the title only when the caller supplied no title.
                    if (!TextUtils.isEmpty(view.getTitle()) && titleIsEmpty) {
                        titleBar.setTitle(view.getTitle());
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Records each page start, so the bridge's host check compares against the
                    // page now showing rather than only the first URL.
                    pageUrl = url;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Each matched custom scheme sets handed, so the WebView never tries to load
                    // it; any other URL gets the default behaviour.
                    boolean handed = false;
                    if (url.startsWith("contactsdialog://")) {
                        //高版本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //读取手机联系人权限
                            int hasReadContractPermission = ContextCompat.checkSelfPermission(WebViewDetailActivity.this, Manifest.permission.READ_CONTACTS);
                            // On M and above the picker needs runtime READ_CONTACTS. Request code
                            // 19 resumes in onRequestPermissionsResult, which then launches the
                            // same picker under request code 1.
                            if (hasReadContractPermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 19);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            //低版本
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent, 1);
                        }
                        handed = true;
                    } else if (url.startsWith("backwxpacket://")) {
                        finish();
                        handed = true;
                    } else if (url.startsWith("qrcode://")) {
                        // The scanner's result comes back under request code 2 in
                        // onActivityResult.
                        startActivityForResult(new Intent(WebViewDetailActivity.this, CaptureActivity.class), 2);
                        handed = true;
                    } else if (url.startsWith("backwithh5://")) {
                        // Only sets the flag; the page stays loaded, and the next back press is
                        // routed to the page script.
                        backWithH5 = true;
                        handed = true;
                    }
                    if (!handed) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        return true;
                    }
                }
            });
            // Progress 100 hides the bar. Any lower value, such as 40 at the start of a new
            // navigation, shows it again at that value.
            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // The page title is used only when no title extra was given; otherwise the
                    // extra is reapplied, so a page title never replaces it.
                    if (!TextUtils.isEmpty(title) && titleIsEmpty) {
                        titleBar.setTitle(title);
                    } else if (!TextUtils.isEmpty(WebViewDetailActivity.this.title)) {
                        titleBar.setTitle(WebViewDetailActivity.this.title);
                    }
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onReceivedIcon(WebView view, Bitmap icon) {
                    super.onReceivedIcon(view, icon);
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // WebViewUtils answers the page's location request through the supplied
                    // callback.
                    WebViewUtils.askForLocation(WebViewDetailActivity.this, origin, callback);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            };
            // Registers the view and chrome client with GrowingIO before the client is installed
            // below.
            GrowingIO.trackWebView(webView, webChromeClient);
            WebView webview = webView;
            if (!(webview instanceof WebView)) {
                webview.setWebChromeClient(webChromeClient);
            } else {
                // The chrome client is installed on the view through VdsAgent.setWebChromeClient.
                VdsAgent.setWebChromeClient((android.webkit.WebView) webview, (android.webkit.WebChromeClient) webChromeClient);
            }


            // Exposed to page script as JYMJavaScriptInterface; only methods marked
            // @JavascriptInterface can be called from the page, so hideAction and showAction
            // cannot.
            webView.addJavascriptInterface(new JYMJavaScript() {
                @Override
                public void hideAction() {

                }

                @Override
                public void showAction() {

                }

                @JavascriptInterface
                @Override
                public String getCellPhone() {
                    // Returns null unless isOpenedHost accepts the current pageUrl against the
                    // launch URL, so a page reached by later navigation gets the number only if
                    // that check passes.
                    if (!WebViewUtils.isOpenedHost(pageUrl, url)) {
                        return null;
                    }
                    return AccountManager.getInstance().getUser().cellphone;
                }

                @JavascriptInterface
                @Override
                public String getAuthorization() {
                    if (!WebViewUtils.isOpenedHost(pageUrl, url)) {
                        return null;
                    }
                    // Returns the stored token in the form "Bearer <token>".
                    return "Bearer " + AccountManager.getInstance().getUser().auth;
                }

                @JavascriptInterface
                @Override
                public void doLogin() {
                    // Bridge calls arrive off the UI thread, so the dialog is posted to it. Cancel
                    // closes this screen; Login opens LoginActivity and keeps this page, which
                    // reloads when EventLoginState.LOGIN arrives.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showTwoButtonDialog(WebViewDetailActivity.this, "温馨提示", "您还未登录，请先去登录",
                                    "取消", new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            finish();
                                        }
                                    }, "登录", new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            startActivity(new Intent(WebViewDetailActivity.this, LoginActivity.class));
                                        }
                                    });
                        }
                    });
                }

                @JavascriptInterface
                @Override
                public void doContent(String data) {
                    // Hands the raw JSON to jsHandler, so handleJsBean starts activities and loads
                    // URLs on the handler's thread rather than on the bridge thread.
                    Message msg = new Message();
                    msg.obj = data;
                    jsHandler.sendMessage(msg);
                }
            }, "JYMJavaScriptInterface");

            // pageUrl is also set right after loadUrl, so the bridge has a value before
            // onPageStarted first fires.
            webView.loadUrl(url);
            pageUrl = url;
        } else {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 19:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
                } else {
                    // 取消了授权
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                        // Both denial branches point the user to app settings through
                        // createAppSettingsIntent; they differ only in the message shown, which
                        // depends on shouldShowRequestPermissionRationale.
                        DialogHelper.showPromptDialog(this, "请到设置里打开通讯录权限!", new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                startActivity(createAppSettingsIntent());
                            }
                        });
                    } else {
                        DialogHelper.showPromptDialog(this, "您拒绝了通讯录权限，\n请到设置里打开通讯录权限!", new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                startActivity(createAppSettingsIntent());
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or one without data is ignored for both request codes.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    // The picked contact's URI is queried and moved to its first row before
                    // CommonUtils.readPhoneContacts reads its numbers.
                    Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                    cursor.moveToFirst();
                    ArrayList<ContractDialogFragment.ContactItem> contactItems = CommonUtils.readPhoneContacts(cursor, this);
                    String result = null;
                    // Zero numbers shows a toast, exactly one is sent straight to the page, and
                    // two or more open ContractDialogFragment, whose choice returns through
                    // onContactSelected.
                    if (contactItems.isEmpty()) {//选择的号码为空
                        DialogHelper.showLongToast(this, "号码为空，确认是否开启通讯录权限");
                    } else if (contactItems.size() == 1) {
                        // Builds a string such as {"phone":"100","name":"A"}, which is escaped and
                        // passed as the single-quoted argument of setcontacts.
                        result = "{\"phone\":\"" + contactItems.get(0).phone + "\",\"name\":\"" + contactItems.get(0).name + "\"}";
                        try {
                            webView.loadUrl("javascript:setcontacts('" + escapeScriptString(result) + "')");
                        } catch (Exception e) {
                            Logger.debug(e.getMessage());
                        }
                    } else {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        ContractDialogFragment contractDialogFragment = new ContractDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("items", contactItems);
                        contractDialogFragment.setArguments(bundle);
                        contractDialogFragment.show(fragmentManager, "Dialog");
                    }
                    break;
                case 2:
                    // The scanned text from the "content" extra goes to the same setcontacts page
                    // function, wrapped as {"customerNo":"..."}.
                    result = "{\"customerNo\":\"" + data.getStringExtra("content") + "\"}";
                    try {
                        webView.loadUrl("javascript:setcontacts('" + escapeScriptString(result) + "')");
                    } catch (Exception e) {
                        Logger.debug(e.getMessage());
                    }

                    break;
            }
        }
    }

    // Escapes text for a single-quoted script literal inside a javascript: URL
    private static String escapeScriptString(String text) {
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again.
        // % becomes \x25 so the javascript: URL is not percent-decoded into other characters; for
        // example, it's 50% becomes it\'s 50\x25.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread constructing the activity.
     */
    private Handler jsHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first; the payload is then parsed and acted on here, so no
            // handleMessage override is needed.
            super.dispatchMessage(msg);
            String data = (String) msg.obj;

            Gson gson = new Gson();
            // handleJsBean ignores a null result.
            WebJsBean webJsBean = gson.fromJson(data, WebJsBean.class);
            handleJsBean(webJsBean);

        }
    };

    // Runs the command sent by the page script, selected by its function code
    private void handleJsBean(WebJsBean web) {
        // A code that matches no case falls out of the switch and still reaches finish(); only
        // 10020 with a url returns early.
        if (web == null) return;

        switch (web.fun) {
            // Codes 10001 to 10005 post tab indexes 0 to 4; codes 10007 to 10010 post tab 1 plus a
            // product category. Each then finishes this screen.
            case 10001:
                EventBus.getDefault().post(new EventChangeTab(0));
                break;

            case 10002:
                EventBus.getDefault().post(new EventChangeTab(1));
                break;

            case 10003:
                EventBus.getDefault().post(new EventChangeTab(2));
                break;

            case 10004:
                EventBus.getDefault().post(new EventChangeTab(3));
                break;

            case 10005:
                EventBus.getDefault().post(new EventChangeTab(4));
                break;

            case 10006:
                EventBus.getDefault().post(new EventProductCategory(100000030));
                break;

            case 10007:
                EventBus.getDefault().post(new EventChangeTab(1));
                EventBus.getDefault().post(new EventProductCategory(100000010));
                break;

            case 10008:
                EventBus.getDefault().post(new EventChangeTab(1));
                EventBus.getDefault().post(new EventProductCategory(100000020));
                break;
            case 10009:
                EventBus.getDefault().post(new EventChangeTab(1));
                EventBus.getDefault().post(new EventProductCategory(210001010));
                break;
            case 10010:
                EventBus.getDefault().post(new EventChangeTab(1));
                EventBus.getDefault().post(new EventProductCategory(100000040));
                break;
            case 10011:
                //登录
                startActivity(new Intent(WebViewDetailActivity.this, LoginActivity.class));
                break;

            case 10012:
                //注册
                startActivity(new Intent(WebViewDetailActivity.this, RegisterActivity.class));
                break;

            case 10013:
                EventBus.getDefault().post(new ShareRedPackBean());
                break;
            case 10020:
                // When data is a Map with a non-null "url", that address loads in place and the
                // method returns, keeping the activity open; any other payload finishes it.
                if (web.data instanceof Map) {
                    @SuppressWarnings("unchecked")
                    final Map<String, String> map = (Map<String, String>) web.data;
                    if (map.get("url") != null) {
                        webView.loadUrl(map.get("url"));
                        return;
                    }
                }
                break;
        }
        finish();
    }

    /**
     * Text-only action, as the icon resource is 0, that closes the screen without touching WebView
     * history.
     */
    private TitleBar.ActionItem titleBarListener = new TitleBar.ActionItem() {
        @Override
        public int getIconResource() {
            return 0;
        }

        @Override
        public String getText() {
            return "关闭";
        }

        @Override
        public void onActionClick(View v) {
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Same routing as the title bar's left button.
        if (isActivityRunning(MainActivity.class)) {
            handleBack();
        } else {
            startActivity(new Intent(WebViewDetailActivity.this, MainActivity.class));
            finish();
        }
    }

    private void handleBack() {
        // Order of checks: a pending page-owned back comes first, then WebView history; the
        // activity closes only when there is no history left.
        if (backWithH5) {
            try {
                webView.loadUrl("javascript:backbuttontapped()");
                backWithH5 = false;
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
        } else if (!webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState event) {
        switch (event.getState()) {
            case EventLoginState.LOGIN:
                webView.reload();
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering first means no login event can reach webView.reload() once the view is
        // destroyed.
        EventBus.getDefault().unregister(this);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onContactSelected(ContractDialogFragment.ContactItem item) {
        // Uses the same JSON form and setcontacts call as the single-number path in
        // onActivityResult.
        String result = "{\"phone\":\"" + item.phone + "\",\"name\":\"" + item.name + "\"}";
        try {
            webView.loadUrl("javascript:setcontacts('" + escapeScriptString(result) + "')");
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
    }
}

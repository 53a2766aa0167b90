/*
 * Shows one web page from the launching Intent in a WebView and connects it to native features
 * through custom URL schemes and a JavaScript bridge. initViews must run before initData, because
 * initData fills in the WebView and title bar that initViews sets up. Page navigation updates
 * pageUrl, and the bridge compares it with url before it hands out the bearer token or phone
 * number. Contact picking and QR scanning come back through onRequestPermissionsResult and
 * onActivityResult, which pass their results to the page's setcontacts function. JSON commands
 * from the page go through jsHandler to handleJsBean, which posts EventBus events, opens screens
 * or shares, and usually finishes the activity.
 */
package cn.com.solrito.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.Toast;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.ShareRedPackBean;
import cn.com.solrito.app.bean.WebJsBean;
import cn.com.solrito.app.bean.events.EventChangeTab;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.events.EventProductCategory;
import cn.com.solrito.app.fragments.webview.ContractDialogFragment;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.widget.ShareDispatcherActivity;
import cn.com.solrito.app.zxing.activity.CaptureActivity;
import cn.com.solrito.common.http.JYMJavaScript;
import cn.com.solrito.common.util.AppUtils;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.Logger;
import cn.com.solrito.common.util.WebViewUtils;
import cn.com.solrito.common.view.TitleBar;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetailActivity extends BaseActivity {

    /**
     * Created in initViews and destroyed in onDestroy.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds the title from the Intent extra, or the page title once onReceivedTitle has adopted
     * it. share() uses it as the share title.
     */
    private String title;
    /**
     * True when no title extra was given, so titles reported by the page replace the title bar
     * text.
     */
    private boolean useWebTitle;
    /**
     * The URL first opened from the Intent. It is the reference host for the bridge checks and the
     * base of the share link.
     */
    private String url;
    /**
     * Volatile because the JavascriptInterface methods run on a WebView background thread, while
     * onPageStarted writes this field on the UI thread.
     */
    private volatile String pageUrl;

    @Override
    protected void initViews() {
        // Registration here is paired with the unregister in onDestroy, and it lets
        // onEventMainThread receive login events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.webview_fragment);
        webView = (WebView) findViewById(R.id.webview);
        WebViewUtils.initWebView(webView);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);

        // Going back from the title bar works like onBackPressed. If the main screen is not
        // running it is started first, so finishing never leaves the user without a screen.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isActivityRunning(MainActivity.class)) {
                    finish();
                } else {
                    startActivity(new Intent(BannerDetailActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
        // Adds the share action. The text color is set now and also registered with
        // dynamicAddView, so skin changes recolor it later.
        titleBar.addAction(titleAction);
        TextView tv_action = (TextView) titleBar.findAction(titleAction);
        tv_action.setTextColor(ContextCompat.getColor(this, R.color.right_text_color));
        List<DynamicAttr> attrs = new ArrayList<>();
        attrs.add(new DynamicAttr("textColor", R.color.right_text_color));
        dynamicAddView(tv_action, attrs);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "url" extra wins over "dat". For example, with url absent and dat set to a page
        // address, dat is loaded.
        String dat = getIntent().getStringExtra("url") == null ? getIntent().getStringExtra("dat") : getIntent().getStringExtra("url");
        // An empty target or a bare "#" has nothing to load, so the activity closes before any
        // WebView setup.
        if (TextUtils.isEmpty(dat) || dat.equals("#")) {
            finish();
            return;
        }

        title = getIntent().getStringExtra("title");

        // An explicit title is fixed at once. Without one, titles come from onPageFinished and
        // onReceivedTitle.
        useWebTitle = TextUtils.isEmpty(title);
        if (!useWebTitle) {
            titleBar.setTitle(title);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(view.getTitle()) && useWebTitle) {
                    titleBar.setTitle(view.getTitle());
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records every navigation target so the bridge checks compare against the page
                // currently loading, not the first URL.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The custom schemes below are consumed here (they return true) and never load as
                // pages. Every other URL is left to the default WebViewClient behavior.
                boolean handled = true;
                if (url.startsWith("contactsdialog://")) {
                    // From Android M on, READ_CONTACTS is a runtime permission. Request code 19
                    // continues in onRequestPermissionsResult, which starts the same pick. Before
                    // M the permission is granted at install, so the picker opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(BannerDetailActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, 19);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);//选择联系人
                            // Request code 1 is read back in onActivityResult to send the chosen
                            // contact to the page.
                            startActivityForResult(intent, 1);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);//选择联系人
                        startActivityForResult(intent, 1);
                    }
                } else if (url.startsWith("backwxpacket://")) {
                    // This scheme lets the page close the activity.
                    finish();
                } else if (url.startsWith("qrcode://")) {
                    Intent intent = new Intent(BannerDetailActivity.this, CaptureActivity.class);
                    // Request code 2 delivers the scanned content back through onActivityResult.
                    startActivityForResult(intent, 2);
                } else if (url.startsWith("backwithh5://")) {
                    // Only sets the flag. No navigation happens because the URL counts as handled.
                    backFromH5 = true;
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }

        });

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible while progress is below 100 and hides at exactly 100, so
                // it can reappear on each new load.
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
                // When the page supplies a title and no explicit one was given, it is shown and
                // also stored, so a later share uses the page title. Otherwise a stored title is
                // shown again.
                if (!TextUtils.isEmpty(title) && useWebTitle) {
                    titleBar.setTitle(title);
                    BannerDetailActivity.this.title = title;
                } else if (!TextUtils.isEmpty(BannerDetailActivity.this.title)) {
                    titleBar.setTitle(BannerDetailActivity.this.title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Location prompts from the page are delegated to WebViewUtils.askForLocation with
                // the origin and callback.
                WebViewUtils.askForLocation(BannerDetailActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };

        // The chrome client is handed to GrowingIO tracking and then attached through VdsAgent,
        // which ends up on the else branch for a non-null WebView.
        GrowingIO.trackWebView(webView, webChromeClient);
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, webChromeClient);
        }

        webView.addJavascriptInterface(new JYMJavaScript() {

            @Override
            @JavascriptInterface
            public String getAuthorization() {
                // Returns null unless WebViewUtils.isOpenedHost accepts the current pageUrl
                // against the originally opened url. This keeps the token from pages the check
                // rejects.
                if (!WebViewUtils.isOpenedHost(pageUrl, url)) {
                    return null;
                }
                // Builds an Authorization header value from the logged-in user's auth field.
                return "Bearer " + AccountManager.getInstance().getUser().auth;
            }

            @Override
            @JavascriptInterface
            public void doLogin() {
                // Bridge calls arrive off the UI thread, so the dialog is posted to the UI thread.
                // Cancel finishes the activity, and Login opens LoginActivity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showTwoButtonDialog(BannerDetailActivity.this, "温馨提示", "您还未登录，请先去登录", "取消", new View.OnClickListener() {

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
                                        startActivity(new Intent(BannerDetailActivity.this, LoginActivity.class));
                                    }
                                });
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void hideAction() {
                // Title bar changes must run on the UI thread, hence runOnUiThread for both
                // hideAction and showAction.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.hideActions();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void showAction() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.showActions();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public String getCellPhone() {
                // Uses the same host check as getAuthorization before it exposes the user's
                // cellphone.
                if (!WebViewUtils.isOpenedHost(pageUrl, url)) {
                    return null;
                }
                return AccountManager.getInstance().getUser().cellphone;
            }

            @Override
            @JavascriptInterface
            public void doContent(String str) {
                // Hands the raw JSON string to jsHandler, so parsing and handleJsBean run on the
                // main thread instead of the bridge thread.
                Message msg = new Message();
                msg.obj = str;
                jsHandler.sendMessage(msg);
            }

        }, "JYMJavaScriptInterface");
        // Both url and pageUrl start as the loaded address. onPageStarted then tracks later
        // navigations in pageUrl only.
        webView.loadUrl(dat);
        url = dat;
        pageUrl = dat;

        try {
            // A query parameter sharedisable whose first value is "1" hides the share action. For
            // example, a URL ending "?sharedisable=1" opens without it. Any other value, or no
            // parameter, keeps it.
            List<String> shareEnable = AppUtils.parseUrlParams(dat).get("sharedisable");
            if(shareEnable != null && !shareEnable.isEmpty() && "1".equals(shareEnable.get(0))) {
                titleBar.hideActions();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 19 is handled: the contacts permission asked for in
        // shouldOverrideUrlLoading.
        switch (requestCode) {
            case 19: {
                // When granted, the contact picker opens just as on the direct path, still with
                // request code 1.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);//选择联系人
                    startActivityForResult(intent, 1);
                } else {
                    // When the system will not show a rationale (for example, the user chose not
                    // to be asked again), one prompt appears. Otherwise a prompt that says the
                    // permission was refused appears. Both offer a button to open the app
                    // settings.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or data-less results are ignored. Only request codes 1 and 2 are acted on, so
        // share results with code 49160 pass through unhandled.
        if (resultCode != RESULT_OK)
            return;
        if (intent == null)
            return;

        switch (requestCode) {
            case 1: {
                Uri contactData = intent.getData();//得到联系人URI
                // Queries the picked contact URI and moves to its first row before
                // CommonUtils.readPhoneContacts collects the phone entries.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                ArrayList<ContractDialogFragment.ContactItem> items = CommonUtils.readPhoneContacts(cursor, this);
                // No entries shows a toast. One entry goes straight to the page. Several entries
                // open ContractDialogFragment so the user can choose.
                if (items.isEmpty()) {
                    DialogHelper.showToast(this, "号码为空，确认是否开启通讯录权限");
                } else if (items.size() == 1) {
                    // JSONObject.quote escapes each value, and the whole object is quoted again so
                    // it reaches JavaScript as one string literal. For phone 123 and name A, the
                    // call becomes setcontacts("{\"phone\":\"123\",\"name\":\"A\"}").
                    String arr = "{\"phone\":" + JSONObject.quote(String.valueOf(items.get(0).phone)) + ",\"name\":" + JSONObject.quote(String.valueOf(items.get(0).name)) + "}";
                    try {
                        webView.loadUrl("javascript:setcontacts(" + JSONObject.quote(arr) + ")");
                    } catch (Exception e) {
                        Logger.debug(e.getMessage());
                    }
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    ContractDialogFragment contractDialog = new ContractDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("items", items);
                    contractDialog.setArguments(bundle);
                    contractDialog.show(fm, "Dialog");
                }
                break;
            }
            case 2: {
                // The scanned text from the "content" extra is sent as customerNo through the same
                // setcontacts function. String.valueOf turns a missing extra into the text "null".
                String arr = "{\"customerNo\":" + JSONObject.quote(String.valueOf(intent.getStringExtra("content"))) + "}";
                try {
                    webView.loadUrl("javascript:setcontacts(" + JSONObject.quote(arr) + ")");
                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Created as an instance field while the activity is constructed on the main thread, so it
     * uses the main looper. The message is still dispatched normally before the JSON is parsed
     * into a WebJsBean.
     */
    private Handler jsHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            final String msgStr = (String) msg.obj;
            WebJsBean bean = new Gson().fromJson(msgStr, WebJsBean.class);
            handleJsBean(bean);
        }

    };

    /**
     * 处理页面 JS 传来的指令
     */
    private void handleJsBean(WebJsBean bean) {
        // Gson returns null for a null message string, and that case does nothing.
        if (bean == null) {
            return;
        }
        // Cases that break fall through to finish() at the end, so most commands close this page
        // after posting their event. For example, 10007 posts a tab change to index 1, then a
        // product category event, and then finishes. Only 10014, and 10020 with a url, return
        // without finishing.
        switch (bean.fun) {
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
            // 登录
            case 10011:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            // 注册
            case 10012:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case 10013:
                EventBus.getDefault().post(new ShareRedPackBean());
                break;
            // 自定义分享
            case 10014:
                Object obj = bean.data;
                // The data is re-serialised with String.valueOf and parsed as a JSONObject. A
                // missing or empty title, description or url shows a toast instead of sharing.
                // Either way the activity stays open.
                if (obj != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(String.valueOf(obj));
                        String title = jsonObj.optString("title");
                        String description = jsonObj.optString("description");
                        String targetUrl = jsonObj.optString("url");
                        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(targetUrl)) {
                            UIUtils.showToast(this, R.string.invalid_sharing_parameters, Toast.LENGTH_SHORT);
                            return;
                        }
                        shareCustom(title, description, targetUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 10020:
                // When Gson parses data into a Map that has a url entry, that URL loads in place
                // and the page stays. Without it, the command finishes the activity.
                if (bean.data instanceof Map) {
                    Map map = (Map) bean.data;
                    if (map.get("url") != null) {
                        webView.loadUrl((String) map.get("url"));
                        return;
                    }
                }
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // If the main screen is not running, it is launched before finishing, so the user is not
        // sent out of the app.
        if (isActivityRunning(MainActivity.class)) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private boolean backFromH5;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState event) {
        // Only the LOGIN state reloads the page, so it can pick up the new token and phone number
        // through the bridge.
        switch (event.getState()) {
            case EventLoginState.LOGIN:
                webView.reload();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering from EventBus comes first, so no event reaches a destroyed WebView during
        // teardown.
        EventBus.getDefault().unregister(this);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * The title bar's share action: text only, with an icon resource of 0, and a tap calls
     * share().
     */
    private TitleBar.ActionItem titleAction = new TitleBar.ActionItem() {

        @Override
        public String getText() {
            return "分享";
        }

        @Override
        public int getIconResource() {
            return 0;
        }

        @Override
        public void onActionClick(View v) {
            share();
        }

    };

    private void share() {
        Intent intent = new Intent(this, ShareDispatcherActivity.class);
        ShareDispatcherActivity.ShareEntity shareEntity = new ShareDispatcherActivity.ShareEntity();
        // The literal suffix "?from=mobile" is appended to the originally opened url, not to the
        // current pageUrl.
        shareEntity.targetUrl = url + "?from=mobile";
        // Falls back to a fixed app name when neither an Intent title nor a page title is
        // available.
        shareEntity.title = TextUtils.isEmpty(title) ? "星河宝" : title;
        // The description comes from the shared common config and is the same for every banner
        // page.
        shareEntity.description = ConfigManager.getInstance().getCommonConfig().bannerShareDetail;
        shareEntity.thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        intent.putExtra("share_entity", shareEntity);
        // Excludes platform code 2 from the dispatcher. The result arrives with request code
        // 49160.
        intent.putExtra("exclude_platform", new int[] {2});
        startActivityForResult(intent, 49160);
    }

    /**
     * 自定义分享
     */
    private void shareCustom(String title, String description, String targetUrl) {
        // Unlike share(), every field comes from the page's 10014 command, and platform codes 2, 3
        // and 4 are excluded. Only the thumbnail is the same.
        Intent intent = new Intent(this, ShareDispatcherActivity.class);
        ShareDispatcherActivity.ShareEntity shareEntity = new ShareDispatcherActivity.ShareEntity();
        shareEntity.targetUrl = targetUrl;
        shareEntity.title = title;
        shareEntity.description = description;
        shareEntity.thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        intent.putExtra("share_entity", shareEntity);
        intent.putExtra("exclude_platform", new int[] {2, 3, 4});
        startActivityForResult(intent, 49160);
    }

}

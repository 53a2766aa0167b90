/*
 * Shows an agreement document in a WebView, fetched from ProductService according to the launching
 * Intent's VALUE_TYPE, ID, TYPE, TITLE, USER and ORDER_INFO_RESPONSES extras. Value type 0 reads
 * that extra as order info and value type 1 reads it as an investment response. Each type chooses
 * between a general fetch and a per-account fetch depending on whether the extra is present. On
 * success the HTML has its font sizes normalized, and when a user is supplied the <--...-->
 * placeholder tokens are filled before loading. On error the message itself is loaded and the
 * download row is hidden.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.httpResponse.AgreementResponse;
import cn.com.solrito.app.bean.httpResponse.InvestJbyResponse;
import cn.com.solrito.app.bean.httpResponse.OrderInfoResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.StringUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    /**
     * Passed unchanged to every fetch call; it is -1 when the Intent carries no "TYPE" extra.
     */
    private int type;
    private String title;
    /**
     * Visible only after a fetch succeeds, and set to GONE in every error callback.
     */
    private LinearLayout downloadLayout;
    private String id;
    /**
     * Decides whether placeholders are filled. When null, the normalized HTML is shown with its
     * tokens left as they are; when set, its name, phone and credential fields supply values.
     */
    private User user;
    /**
     * Selects the fetch path. Only 0 and 1 start a fetch; any other value, including the default
     * of -1, leaves the loading message on screen.
     */
    private int valueType;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_agreement);
        webView = (WebView) findViewById(R.id.webView);
        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        findViewById(R.id.download_text).setOnClickListener(this);
        // Encoding and a small default font are set before anything loads, because the first load
        // below is a loading message that stays until a callback replaces it.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDefaultFontSize(12);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadDataWithBaseURL("", "加载中...", "text/html", "utf-8", "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // These values go into the outgoing Bundle, but initData reads every field back from the
        // Intent rather than from saved state.
        outState.putSerializable("TITLE", title);
        outState.putSerializable("ID", id);
        outState.putSerializable("TYPE", type);
        outState.putSerializable("USER", user);
        outState.putSerializable("VALUE_TYPE", valueType);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Each extra has a default when absent: -1 for the two ints, and null for the id, title
        // and user.
        valueType = getIntent().getIntExtra("VALUE_TYPE", -1);
        id = getIntent().getStringExtra("ID");
        type = getIntent().getIntExtra("TYPE", -1);
        title = getIntent().getStringExtra("TITLE");
        titleBar.setTitle(title);
        user = (User) getIntent().getSerializableExtra("USER");
        if (valueType == 0) {
            // Both value types read the same ORDER_INFO_RESPONSES key but cast it to different
            // classes, so the caller must put the object type that matches VALUE_TYPE or the cast
            // throws.
            final OrderInfoResponse orderInfo = (OrderInfoResponse) getIntent().getSerializableExtra("ORDER_INFO_RESPONSES");
            if (orderInfo == null) {
                // Without order info, the agreement is fetched by product id and type only.
                ProductService.getInstance().fetchRegularAgreement(id, type, new BaseCallback<AgreementResponse>() {
                    @Override
                    public void onResult(AgreementResponse agreementResponse) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        if (user == null) {
                            // Without a user, the normalized HTML is loaded with its placeholder
                            // tokens unfilled.
                            String orderResult = CommonUtils.normalizeHtmlFontSize(agreementResponse.content);
                            webView.loadDataWithBaseURL("", orderResult, "text/html", "utf-8", "");
                        } else {
                            Log.e("agreementResponse", CommonUtils.normalizeHtmlFontSize(agreementResponse.content));
                            // Each replaceAll swaps every occurrence of one token. Names pass
                            // through StringUtils.maskName, principal, interest and yield through
                            // NumberFormatter.formatFen, and dates through DateUtil, while phone
                            // and credential numbers come from the user object.
                            String agreement = CommonUtils.normalizeHtmlFontSize(agreementResponse.content).replaceAll("<--用户姓名-->", StringUtils.maskName(user.realName)).
                                    replaceAll("<--用户姓名--1>", StringUtils.maskName(user.realName)).
                                    replaceAll("<--用户ID-->", user.cellphone).replaceAll("<--证件编号-->", user.credentialNo).
                                    replaceAll("<--订单生成日期-->", DateUtil.formatToChineseDate(orderInfo.orderTime)).replaceAll("<--协议编号-->", orderInfo.orderIdentifier).
                                    replaceAll("<--证件号码-->", user.credentialNo).replaceAll("<--投资金额-->", NumberFormatter.formatFen(orderInfo.principal)).
                                    replaceAll("<--出票金额-->", NumberFormatter.formatFen(orderInfo.principal)).replaceAll("<--投资利息-->", NumberFormatter.formatFen(orderInfo.interest)).
                                    replaceAll("<--协议编号-->", orderInfo.orderIdentifier).replaceAll("<--平台投资人-->", StringUtils.maskName(user.realName)).
                                    replaceAll("<--身份证号-->", user.credentialNo).replaceAll("<--债权本金数额-->", NumberFormatter.formatFen(orderInfo.principal)).
                                    replaceAll("<--债权年化收益率-->", NumberFormatter.formatFen(orderInfo.yield)).replaceAll("<--债权转让日-->", DateUtil.formatToSlashDay(orderInfo.resultTime));

                            webView.loadDataWithBaseURL("", agreement, "text/html", "utf-8", "");
                        }

                    }

                    @Override
                    public void onError(String errorMessage) {
                        downloadLayout.setVisibility(View.GONE);
                        // The error text is loaded as the page body, replacing the loading
                        // message.
                        webView.loadDataWithBaseURL("", errorMessage, "text/html", "utf-8", "");
                    }
                });
            } else {
                // With order info, the per-account fetch also sends the order's identifier along
                // with id and type.
                ProductService.getInstance().fetchRegularAgreementForAccount(id, orderInfo.orderIdentifier, type, new BaseCallback<AgreementResponse>() {
                    @Override
                    public void onResult(AgreementResponse agreementResponse) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        if (user == null) {
                            String orderResult = CommonUtils.normalizeHtmlFontSize(agreementResponse.content);
                            webView.loadDataWithBaseURL("", orderResult, "text/html", "utf-8", "");
                        } else {
                            Log.e("agreementResponse", CommonUtils.normalizeHtmlFontSize(agreementResponse.content));
                            // Same token filling as the general fetch, except that phone and
                            // credential numbers come from the agreement response rather than the
                            // user object; names are still masked from user.realName.
                            String agreement = CommonUtils.normalizeHtmlFontSize(agreementResponse.content).replaceAll("<--用户姓名-->", StringUtils.maskName(user.realName)).
                                    replaceAll("<--用户姓名--1>", StringUtils.maskName(user.realName)).
                                    replaceAll("<--用户ID-->", agreementResponse.cellphone).replaceAll("<--证件编号-->", agreementResponse.credentialNo).
                                    replaceAll("<--订单生成日期-->", DateUtil.formatToChineseDate(orderInfo.orderTime)).replaceAll("<--协议编号-->", orderInfo.orderIdentifier).
                                    replaceAll("<--证件号码-->", agreementResponse.credentialNo).replaceAll("<--投资金额-->", NumberFormatter.formatFen(orderInfo.principal)).
                                    replaceAll("<--出票金额-->", NumberFormatter.formatFen(orderInfo.principal)).replaceAll("<--投资利息-->", NumberFormatter.formatFen(orderInfo.interest)).
                                    replaceAll("<--协议编号-->", orderInfo.orderIdentifier).replaceAll("<--平台投资人-->", StringUtils.maskName(user.realName)).
                                    replaceAll("<--身份证号-->", agreementResponse.credentialNo).replaceAll("<--债权本金数额-->", NumberFormatter.formatFen(orderInfo.principal)).
                                    replaceAll("<--债权年化收益率-->", NumberFormatter.formatFen(orderInfo.yield)).replaceAll("<--债权转让日-->", DateUtil.formatToSlashDay(orderInfo.resultTime));

                            webView.loadDataWithBaseURL("", agreement, "text/html", "utf-8", "");
                        }

                    }

                    @Override
                    public void onError(String errorMessage) {
                        downloadLayout.setVisibility(View.GONE);
                        // On failure the download row is hidden and the error message becomes the
                        // page content.
                        webView.loadDataWithBaseURL("", errorMessage, "text/html", "utf-8", "");
                    }
                });
            }
        } else if (valueType == 1) {
            // Value type 1 reads the same extra as an InvestJbyResponse instead of order info.
            InvestJbyResponse investJbyResponse = (InvestJbyResponse) getIntent().getSerializableExtra("ORDER_INFO_RESPONSES");
            if (investJbyResponse != null) {
                // When present, the per-account fetch is keyed on its transactionIdentifier
                // together with id and type.
                ProductService.getInstance().fetchAgreementForAccount(investJbyResponse.transactionIdentifier, id, type, new BaseCallback<AgreementResponse>() {
                    @Override
                    public void onResult(AgreementResponse agreementResponse) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        if (user == null) {
                            String orderResult = CommonUtils.normalizeHtmlFontSize(agreementResponse.content);
                            webView.loadDataWithBaseURL("", orderResult, "text/html", "utf-8", "");
                        } else {
                            Log.e("agreementResponse", CommonUtils.normalizeHtmlFontSize(agreementResponse.content));
                            // Before any tokens are filled, replace swaps every occurrence of one
                            // literal text for another, matching literally rather than as a
                            // pattern. Only the name, ID, credential and order-date tokens are
                            // filled for this type, with the date taken from the response's
                            // transactionTime.
                            String agreement = CommonUtils.normalizeHtmlFontSize(agreementResponse.content).replace("金包银", "余额猫").replaceAll("<--用户姓名-->", StringUtils.maskName(user.realName)).
                                    replaceAll("<--用户ID-->", agreementResponse.cellphone).replaceAll("<--用户姓名--1>", StringUtils.maskName(user.realName)).
                                    replaceAll("<--证件编号-->", agreementResponse.credentialNo).replaceAll("<--订单生成日期-->", DateUtil.formatToChineseDate(investJbyResponse.transactionTime)).
                                    replaceAll("<--证件号码-->", agreementResponse.credentialNo).replaceAll("<--订单生成日期-->", DateUtil.formatToChineseDate(investJbyResponse.transactionTime));

                            webView.loadDataWithBaseURL("", agreement, "text/html", "utf-8", "");
                        }

                    }

                    @Override
                    public void onError(String errorMessage) {
                        downloadLayout.setVisibility(View.GONE);
                        webView.loadDataWithBaseURL("", errorMessage, "text/html", "utf-8", "");
                    }
                });
            } else {
                // With no investment response, the agreement is fetched by id and type alone.
                ProductService.getInstance().fetchAgreement(id, type, new BaseCallback<AgreementResponse>() {
                    @Override
                    public void onResult(AgreementResponse agreementResponse) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        if (user == null) {
                            String orderResult = CommonUtils.normalizeHtmlFontSize(agreementResponse.content);
                            webView.loadDataWithBaseURL("", orderResult, "text/html", "utf-8", "");
                        } else {
                            Log.e("agreementResponse", CommonUtils.normalizeHtmlFontSize(agreementResponse.content));
                            // This path takes phone and credential numbers from the user object,
                            // and names are masked the same way as in the other paths.
                            String agreement = CommonUtils.normalizeHtmlFontSize(agreementResponse.content).replaceAll("<--用户姓名-->", StringUtils.maskName(user.realName)).
                                    replaceAll("<--用户ID-->", user.cellphone).replaceAll("<--用户姓名--1>", StringUtils.maskName(user.realName)).
                                    replaceAll("<--证件编号-->", user.credentialNo).replaceAll("<--订单生成日期-->", DateUtil.formatToChineseDate(investJbyResponse.transactionTime)).
                                    replaceAll("<--证件号码-->", user.credentialNo).replaceAll("<--订单生成日期-->", DateUtil.formatToChineseDate(investJbyResponse.transactionTime));

                            webView.loadDataWithBaseURL("", agreement, "text/html", "utf-8", "");
                        }

                    }

                    @Override
                    public void onError(String errorMessage) {
                        downloadLayout.setVisibility(View.GONE);
                        webView.loadDataWithBaseURL("", errorMessage, "text/html", "utf-8", "");
                    }
                });
            }
        }
    }


    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // isDoubleClick filters out rapid repeated taps, so a quick second tap does not open the
        // viewer twice.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {

                case R.id.download_text:
                    // The download text always opens the same fixed PDF address through
                    // ACTION_VIEW, handled by whichever app the system resolves, no matter which
                    // agreement is on screen.
                    Uri uri = Uri.parse("http://www.yznews.com.cn/yzsbs/page/623/2013-01/29/A18/20130129A18_pdf.pdf");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;

                default:
                    break;
            }
        }
    }
}

/*
 * Shows a partner referral page and shares the user's invite link. The cached user's partner level
 * picks the SVIP or normal layout and the highlighted tier. The screen first shows earnings from a
 * file cache, then refreshes them from the server. The invite link is built from common config
 * plus the invite code in the cached USER_AUTH_INFO object, and goes out through WeChat, Weibo, QQ
 * or a QR code fragment. Weibo and QQ results come back through onActivityResult, onNewIntent and
 * listener callbacks. initData writes into views that initViews looks up, so it relies on
 * initViews having run first.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.httpResponse.NormalPartnerInfoResponse;
import cn.com.solrito.app.bean.httpResponse.SvipPartnerResponse;
import cn.com.solrito.app.bean.httpResponse.UserAuthInfoResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.app.net.WeChatShare;
import cn.com.solrito.app.fragments.InviteFriendsFragment.BarcodeFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.Logger;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.SystemUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.WeiboTokenStore;
import cn.com.solrito.common.view.CustomDialog;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.Utility;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for every tappable view and as the Weibo share response handler,
 * so onClick and onResponse both dispatch on ids or codes.
 */
public class JYPartnerActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {

    private LinearLayout rewardRuleLayout, rewardDetailLayout, partnerDetailLayout;
    private LinearLayout partnerLevelLayout1;
    private LinearLayout partnerLevelLayout2;
    private LinearLayout partnerLevelLayout3;
    private View partnerLevelView1;
    private View partnerLevelView2;
    private View partnerLevelView3;
    private User user;
    private ImageView qrCodeImage;
    private TextView inviteFriendsTab;
    private TextView rewardDetailText;
    private LinearLayout partnerLayout;
    private LinearLayout vipPartnerLayout;
    private TextView addRate1;
    private TextView addRate2;
    private TextView addRate3;
    private TextView totalReturnMoney;
    private TextView monthReturnMoney;
    private TextView partnerDetail;
    /**
     * Filled asynchronously by loadPartnerInfo, from cache or network. Until the network call
     * returns it stays null, and that null is what the QR fragment receives.
     */
    private String inviteCode;
    /**
     * Set only in initData, from user.partnerLevel. It stays false when the user has no partner
     * level, which sends loadPartnerInfo down the normal path.
     */
    private boolean isSvip = false;
    private IWeiboShareAPI weiboShareApi;
    private com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;
    private com.sina.weibo.sdk.auth.AuthInfo weiboAuthInfo;
    private com.sina.weibo.sdk.auth.Oauth2AccessToken weiboAccessToken;
    private com.sina.weibo.sdk.api.share.BaseRequest pendingShareMessage = null;
    /**
     * Passed unchanged as the QQ share req_type parameter in shareToQq; nothing in this class
     * changes it.
     */
    private int shareType = 1;
    private TextView rewardMoneyText;
    private TextView friendReturn1, friendsReturn1;
    private TextView friendReturn2, friendsReturn2;
    private TextView friendReturn3, friendsReturn3;
    private View signinActionContent;
    private ImageView backImage;
    private Tencent tencent;

    @Override
    protected void initViews() {
        setContentView(R.layout.jypartner_layout_view);
        titleBar.setVisibility(View.GONE);
        addRate1 = (TextView) findViewById(R.id.addrate1);
        addRate2 = (TextView) findViewById(R.id.addrate2);
        addRate3 = (TextView) findViewById(R.id.addrate3);

        partnerLayout = (LinearLayout) findViewById(R.id.PartnerLayout);
        vipPartnerLayout = (LinearLayout) findViewById(R.id.vipPartnerLayout);

        totalReturnMoney = (TextView) findViewById(R.id.totalReturnMoney);
        monthReturnMoney = (TextView) findViewById(R.id.monthReturnMoney);

        signinActionContent = findViewById(R.id.signin_action_content);
        backImage = (ImageView) findViewById(R.id.back_image);
        // Pushes the header content down by the status bar offset that SystemUtil reports, because
        // the standard title bar is hidden just above.
        signinActionContent.setPadding(0, SystemUtil.getStatusBarOffset(this), 0, 0);

        rewardMoneyText = (TextView) findViewById(R.id.rewardMoneyText);
        friendReturn1 = (TextView) findViewById(R.id.friend_return1);
        friendsReturn1 = (TextView) findViewById(R.id.friends_return1);

        friendReturn2 = (TextView) findViewById(R.id.friend_return2);
        friendsReturn2 = (TextView) findViewById(R.id.friends_return2);

        friendReturn3 = (TextView) findViewById(R.id.friend_return3);
        friendsReturn3 = (TextView) findViewById(R.id.friends_return3);


        rewardDetailText = (TextView) findViewById(R.id.rewardDetail_text);
        qrCodeImage = (ImageView) findViewById(R.id.qrCodeImage);

        inviteFriendsTab = (TextView) findViewById(R.id.invite_friends_tab);

        rewardRuleLayout = (LinearLayout) findViewById(R.id.rewardRuleLayout);
        rewardDetailLayout = (LinearLayout) findViewById(R.id.rewardDetailLayout);

        partnerDetailLayout = (LinearLayout) findViewById(R.id.partnerDetailLayout);
        partnerDetail = (TextView) findViewById(R.id.partnerDetail);

        partnerLevelLayout1 = (LinearLayout) findViewById(R.id.partnerLevellayout1);
        partnerLevelLayout2 = (LinearLayout) findViewById(R.id.partnerLevellayout2);
        partnerLevelLayout3 = (LinearLayout) findViewById(R.id.partnerLevellayout3);

        partnerLevelView1 = findViewById(R.id.partnerLevelView1);
        partnerLevelView2 = findViewById(R.id.partnerLevelView2);
        partnerLevelView3 = findViewById(R.id.partnerLevelView3);

        inviteFriendsTab.setOnClickListener(this);
        rewardRuleLayout.setOnClickListener(this);
        rewardDetailLayout.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        partnerDetailLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // The Tencent instance is created here and released in onDestroy. shareToQq skips sharing
        // if it is null.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取用户信息
        user = AccountManager.getInstance().getUser();
        // The AuthInfo is shared by the SSO handler and the non-installed share path in
        // shareToSina, so both authorize with the same app key, redirect URL and scope list.
        weiboAuthInfo = new com.sina.weibo.sdk.auth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, weiboAuthInfo);

        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Registration must happen before any share request or response handling goes through
        // weiboShareApi.
        weiboShareApi.registerApp();

        // The launch intent is checked for a Weibo share response only when the activity is being
        // recreated. Responses that arrive while it is running come through onNewIntent instead.
        if (savedInstanceState != null) {
            weiboShareApi.handleWeiboResponse(getIntent(), this);
        }

        // With no partner level, none of the layout, text or tier highlighting below runs, and
        // isSvip stays false.
        if (null != user.partnerLevel) {
            if (user.partnerLevel.isSVIP) {
                isSvip = true;
                rewardDetailText.setText("返利明细");
                vipPartnerLayout.setVisibility(View.VISIBLE);
                partnerLayout.setVisibility(View.GONE);
            } else {
                rewardDetailText.setText("奖励明细");
                isSvip = false;
                vipPartnerLayout.setVisibility(View.GONE);
                partnerLayout.setVisibility(View.VISIBLE);
            }
            // Only SVIP users get their tier texts overwritten, with rebates of 1.0/0.30,
            // 1.20/0.40 and 1.50/0.50 percent and a 0.3 percent bonus on each tier. Normal users
            // keep the texts from the layout.
            if (isSvip) {
                addRate1.setText("定期加息0.3%");
                friendReturn1.setText("好友投资返现1.0%");
                friendsReturn1.setText("好友的好友投资返现0.30%");
                friendReturn2.setText("好友投资返现1.20%");
                friendsReturn2.setText("好友的好友投资返现0.40%");
                addRate2.setText("定期加息0.3%");
                friendReturn3.setText("好友投资返现1.50%");
                friendsReturn3.setText("好友的好友投资返现0.50%");
                addRate3.setText("定期加息0.3%");
            }
            // Levels 0 and 1 both highlight tier one, and levels 2 and 3 highlight tiers two and
            // three. Any other level highlights nothing. Highlighting means recolouring the two
            // rebate texts, swapping in the tier gradient background and colouring the divider
            // view; SVIP users also see the tier's cat icon.
            switch (user.partnerLevel.level) {
                case 0:
                    if (isSvip) {
                        findViewById(R.id.cat_icon1).setVisibility(View.VISIBLE);
                    }
                    friendReturn1.setTextColor(getResources().getColor(R.color.tc6));
                    friendsReturn1.setTextColor(getResources().getColor(R.color.tc6));
                    partnerLevelLayout1.setBackgroundResource(R.mipmap.parter_gradient_1);
                    partnerLevelView1.setBackgroundColor(getResources().getColor(R.color.tc66));
                    break;
                case 1:
                    if (isSvip) {
                        findViewById(R.id.cat_icon1).setVisibility(View.VISIBLE);
                    }
                    friendReturn1.setTextColor(getResources().getColor(R.color.tc6));
                    friendsReturn1.setTextColor(getResources().getColor(R.color.tc6));
                    partnerLevelLayout1.setBackgroundResource(R.mipmap.parter_gradient_1);
                    partnerLevelView1.setBackgroundColor(getResources().getColor(R.color.tc66));
                    break;

                case 2:
                    if (isSvip) {
                        findViewById(R.id.cat_icon2).setVisibility(View.VISIBLE);
                    }
                    friendReturn2.setTextColor(getResources().getColor(R.color.tc6));
                    friendsReturn2.setTextColor(getResources().getColor(R.color.tc6));
                    partnerLevelLayout2.setBackgroundResource(R.mipmap.parter_gradient_2);
                    partnerLevelView2.setBackgroundColor(getResources().getColor(R.color.tc66));
                    break;
                case 3:
                    if (isSvip) {
                        findViewById(R.id.cat_icon3).setVisibility(View.VISIBLE);
                    }
                    friendReturn3.setTextColor(getResources().getColor(R.color.tc6));
                    friendsReturn3.setTextColor(getResources().getColor(R.color.tc6));
                    partnerLevelLayout3.setBackgroundResource(R.mipmap.parter_gradient_3);
                    partnerLevelView3.setBackgroundColor(getResources().getColor(R.color.tc66));
                    break;
            }
        }
        loadPartnerInfo();
    }

    /**
     * Uses a cache-then-refresh pattern. Cached values are shown at once, and a network call then
     * overwrites them. With no cache a progress dialog is shown, which the network callback
     * dismisses on both success and error.
     */
    private void loadPartnerInfo() {
        // If the invite code is already cached, no network call is made for it here.
        Object object = SerializableFileCache.readObject("USER_AUTH_INFO");
        if (object != null) {
            UserAuthInfoResponse userAuthInfoResponse = (UserAuthInfoResponse) object;
            inviteCode = userAuthInfoResponse.inviteFor;
        } else {
            // This dialog and the one in the SVIP or normal branch below can both be open at the
            // same time, each dismissed by its own callback.
            DialogHelper.showProgressDialog(this);
            AccountManager.getInstance().fetchUserAuthInfo(new BaseCallback<UserAuthInfoResponse>() {
                @Override
                public void onResult(UserAuthInfoResponse userAuthInfoResponse) {
                    DialogHelper.dismissProgressDialog(JYPartnerActivity.this);
                    inviteCode = userAuthInfoResponse.inviteFor;
                }

                @Override
                public void onError(String error) {
                    DialogHelper.dismissProgressDialog(JYPartnerActivity.this);
                    DialogHelper.showToast(JYPartnerActivity.this, error);
                }
            });
        }

        // SVIP users see total and current month reward. Normal users see only total reward, in
        // rewardMoneyText. Both see the invite count in partnerDetail, for example "合伙人详情  12人"
        // for twelve invitees.
        if (isSvip) {
            Object svipobject = SerializableFileCache.readObject("SVIP_JYPARTNER_DATA");
            if (null != svipobject) {
                final SvipPartnerResponse svipPartnerResponse = (SvipPartnerResponse) svipobject;
                partnerDetail.setText("合伙人详情  " + svipPartnerResponse.ownInviteCount + "人");
                totalReturnMoney.setText(NumberFormatter.formatFen(svipPartnerResponse.totalReward));
                monthReturnMoney.setText(NumberFormatter.formatFen(svipPartnerResponse.currentMonthReward));
                // The request runs even on a cache hit, so the values shown are replaced once the
                // server answers.
                loadSvipPartnerInfo();
            } else {
                DialogHelper.showProgressDialog(this);
                loadSvipPartnerInfo();
            }
        } else {
            Object normalobject = SerializableFileCache.readObject("JYPARTNER_DATA");
            if (null != normalobject) {
                final NormalPartnerInfoResponse normalPartnerInfoResponse = (NormalPartnerInfoResponse) normalobject;
                partnerDetail.setText("合伙人详情  " + normalPartnerInfoResponse.ownInviteCount + "人");
                rewardMoneyText.setText(NumberFormatter.formatFen(normalPartnerInfoResponse.totalReward));
                loadNormalPartnerInfo();
            } else {
                DialogHelper.showProgressDialog(this);
                loadNormalPartnerInfo();
            }
        }
    }

    /**
     * Fetches SVIP partner stats and writes invite count, total and current month reward into the
     * SVIP views. On error it only dismisses the dialog and shows the error text, so any cached
     * values stay on screen.
     */
    private void loadSvipPartnerInfo() {
        ActivityApi.getInstance().getSvipPartner(new BaseCallback<SvipPartnerResponse>() {
            @Override
            public void onResult(SvipPartnerResponse svipPartnerResponse) {
                DialogHelper.dismissProgressDialog(JYPartnerActivity.this);
                partnerDetail.setText("合伙人详情  " + svipPartnerResponse.ownInviteCount + "人");
                totalReturnMoney.setText(NumberFormatter.formatFen(svipPartnerResponse.totalReward));
                monthReturnMoney.setText(NumberFormatter.formatFen(svipPartnerResponse.currentMonthReward));
            }

            @Override
            public void onError(String error) {
                DialogHelper.dismissProgressDialog(JYPartnerActivity.this);
                DialogHelper.showToast(JYPartnerActivity.this, error);
            }
        });
    }

    /**
     * Normal-partner counterpart of loadSvipPartnerInfo; it writes only the invite count and total
     * reward.
     */
    private void loadNormalPartnerInfo() {
        ActivityApi.getInstance().getNormalPartnerInfo(new BaseCallback<NormalPartnerInfoResponse>() {

            @Override
            public void onResult(NormalPartnerInfoResponse normalPartnerInfoResponse) {
                DialogHelper.dismissProgressDialog(JYPartnerActivity.this);
                partnerDetail.setText("合伙人详情  " + normalPartnerInfoResponse.ownInviteCount + "人");
                rewardMoneyText.setText(NumberFormatter.formatFen(normalPartnerInfoResponse.totalReward));
            }

            @Override
            public void onError(String error) {
                DialogHelper.dismissProgressDialog(JYPartnerActivity.this);
                DialogHelper.showToast(JYPartnerActivity.this, error);
            }
        });
    }

    /**
     * Weibo share responses delivered to this already-running activity arrive here and are passed
     * to onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    /**
     * Receives QQ share results, both directly from shareToQQ and via onActivityResult. Only
     * completion is shown to the user; errors and cancel are just logged.
     */
    IUiListener tencentUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            DialogHelper.showToast(JYPartnerActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.error(uiError.errorMessage + "->" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.error("取消");
        }
    };

    /**
     * Takes one of three paths. When the Weibo app is installed and a valid token is held, it
     * posts a status with the invite text and link. When the app is installed but there is no
     * valid token, it only starts SSO authorization and does not share. When the app is missing,
     * it sends a share request through the SDK.
     */
    private void shareToSina() {
        com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        weiboMessage.mediaObject = buildWebpageObject();

        SendMultiMessageToWeiboRequest authRequest = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id, giving each
        // request a distinct value.
        authRequest.transaction = String.valueOf(System.currentTimeMillis());
        authRequest.multiMessage = weiboMessage;

        if (weiboShareApi.isWeiboAppInstalled()) {

            // The token is loaded from WeiboTokenStore only once; after that the field is reused,
            // including a token set by AuthListener.
            if (weiboAccessToken == null) {
                weiboAccessToken = WeiboTokenStore.readToken(this);
            }

            if (weiboAccessToken != null && weiboAccessToken.isSessionValid()) {
                com.sina.weibo.sdk.openapi.StatusesAPI weiboAPI =
                        new com.sina.weibo.sdk.openapi.StatusesAPI(JYPartnerActivity.this, "YOUR_WEIBO_APP_KEY",
                                weiboAccessToken);

                // Without cached auth info there is no invite code, so nothing is posted and no
                // message is shown.
                Object object = SerializableFileCache.readObject("USER_AUTH_INFO");
                if (object != null) {
                    UserAuthInfoResponse userAuthInfoResponse = (UserAuthInfoResponse) object;
                    // The link takes the form targetUrl?contractId=X&invitecode=Y. For example,
                    // contract id 7 and invite code AB12 give
                    // targetUrl?contractId=7&invitecode=AB12. The posted status is the invite
                    // content text followed directly by this link.
                    String content = ConfigManager.getInstance().getCommonConfig().inviteInfo.targetUrl + "?contractId=" + ConfigManager.getInstance().getCommonConfig().inviteContractId +
                            "&invitecode=" + userAuthInfoResponse.inviteFor;
                    weiboAPI.update(ConfigManager.getInstance().getCommonConfig().inviteInfo.content + content, null, null, weiboRequestListener);
                }
            } else {
                // After successful authorization AuthListener stores the token but does not resend
                // the share. The next shareToSina call finds the token in the field and posts.
                ssoHandler.authorize(new JYPartnerActivity.AuthListener());
            }
        } else {
            // The current token is passed if one is held. A token returned by this flow is saved
            // to WeiboTokenStore but not to weiboAccessToken, so a later call reads it back from
            // the store.
            String token = weiboAccessToken != null ? weiboAccessToken.getToken() : "";
            weiboShareApi.sendRequest(JYPartnerActivity.this, authRequest, weiboAuthInfo, token, new com.sina.weibo.sdk.auth.WeiboAuthListener() {

                @Override
                public void onComplete(Bundle bundle) {
                    com.sina.weibo.sdk.auth.Oauth2AccessToken newToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(bundle);
                    WeiboTokenStore.saveToken(JYPartnerActivity.this.getApplicationContext(), newToken);
                }

                @Override
                public void onWeiboException(WeiboException exception) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Handles the result of the status post made in shareToSina.
     */
    private RequestListener weiboRequestListener = new RequestListener() {

        @Override
        public void onWeiboException(WeiboException exception) {

            // The exception message is parsed as a Weibo error payload. Error code 20019 gets a
            // fixed "sending too often, try again later" toast; any other code shows the parsed
            // error's text.
            com.sina.weibo.sdk.openapi.models.ErrorInfo fromJson = com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(exception.getMessage());
            if ("20019".equals(fromJson.error_code)) {
                DialogHelper.showToast(JYPartnerActivity.this, "发送频率太高，休息会再试");
            } else {
                DialogHelper.showToast(JYPartnerActivity.this, fromJson.toString());
            }
        }

        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // The response type is told apart by its leading JSON key. A body starting with
                // created_at is the posted status and is reported as a successful share; a
                // statuses list is parsed but causes no visible change.
                if (response.startsWith("{\"statuses\"")) {
                    // 将JSON串解析成微博列表对象
                    StatusList statuses = StatusList.parse(response);
                    if (statuses != null && statuses.total_number > 0) {
                    }
                } else if (response.startsWith("{\"created_at\"")) {
                    DialogHelper.showToast(JYPartnerActivity.this, "分享成功");
                }
            }
        }
    };

    /**
     * Receives the SSO result started by shareToSina; ssoHandler gets the activity result through
     * onActivityResult.
     */
    class AuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // The parsed token replaces the field even when it is invalid, so a later shareToSina
            // reads isSessionValid on it and asks for authorization again.
            weiboAccessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
            weiboAccessToken.getPhoneNum();
            if (weiboAccessToken.isSessionValid()) {
                WeiboTokenStore.saveToken(JYPartnerActivity.this, weiboAccessToken);
                Toast.makeText(JYPartnerActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
                weiboShareApi.registerApp();
            } else {
                // If the bundle carries an authorization code, it is appended to the failure
                // toast.
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(JYPartnerActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(JYPartnerActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException exception) {
            Toast.makeText(JYPartnerActivity.this,
                    "Auth exception : " + exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds QQ share parameters from the cached invite code and common config, using the same
     * link format as the Weibo post, and starts the share on the main thread. Without cached auth
     * info it returns without sharing or showing anything.
     */
    public void shareToQq() {
        final Bundle params = new Bundle();
        Object object = SerializableFileCache.readObject("USER_AUTH_INFO");
        if (object != null) {
            UserAuthInfoResponse userAuthInfoResponse = (UserAuthInfoResponse) object;
            String content = ConfigManager.getInstance().getCommonConfig().inviteInfo.targetUrl + "?contractId=" + ConfigManager.getInstance().getCommonConfig().inviteContractId +
                    "&invitecode=" + userAuthInfoResponse.inviteFor;
            String desc = ConfigManager.getInstance().getCommonConfig().inviteInfo.content;
            params.putString("title", "示例应用");
            params.putString("targetUrl", content);
            params.putString("summary", desc);
            params.putString("imageUrl", ConfigManager.getInstance().getCommonConfig().inviteBean.imageUrl);
            params.putString("appName", "示例应用");
            params.putInt("req_type", shareType);
            params.putInt("cflag", 0);
            // The share call is posted to the Tencent SDK's main handler, so it runs on the UI
            // thread whichever thread calls shareToQq.
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (tencent != null) {
                        tencent.shareToQQ(JYPartnerActivity.this, params, tencentUiListener);
                    }
                }
            });
        }
    }

    /**
     * The Tencent request code sends the result to the QQ listener. Every other request code goes
     * to the Weibo SSO handler, which handles the authorization result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tencent SDK request code
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentUiListener);
        } else if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the web page object for the SDK share request. It always has a fresh GUID and the
     * title. When no auth info is cached, description, actionUrl and defaultText are left unset.
     */
    private com.sina.weibo.sdk.api.WebpageObject buildWebpageObject() {
        com.sina.weibo.sdk.api.WebpageObject mediaObject = new com.sina.weibo.sdk.api.WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "示例应用";
        Object object = SerializableFileCache.readObject("USER_AUTH_INFO");
        if (object != null) {
            UserAuthInfoResponse userAuthInfoResponse = (UserAuthInfoResponse) object;
            String content = ConfigManager.getInstance().getCommonConfig().inviteInfo.targetUrl + "?contractId=" + ConfigManager.getInstance().getCommonConfig().inviteContractId +
                    "&invitecode=" + userAuthInfoResponse.inviteFor;
            String desc = ConfigManager.getInstance().getCommonConfig().inviteInfo.content;
            mediaObject.description = desc;
            mediaObject.actionUrl = content;
            mediaObject.defaultText = desc;
        }
        return mediaObject;
    }

    /**
     * Share result codes 0, 1 and 2 map to the success, canceled and failed toasts, and the
     * failure toast includes the SDK's error message. Any other code shows nothing.
     */
    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Dispatches taps on the views registered in initViews; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_friends_tab:
                // The dialog reports the chosen item as a flag: 0 for WeChat friend, 1 for WeChat
                // timeline, 2 for Weibo and 3 for QQ. Each one logs its own analytics event before
                // sharing; any other flag does nothing.
                DialogHelper.showCustomDialog(this, new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onItemClick(int flag) {
                        switch (flag) {
                            case 0: // 微信好友
                                Analytics.onEvent(JYPartnerActivity.this, "inviteWXToPerson");
                                WeChatShare.shareInvite(JYPartnerActivity.this, false);
                                break;

                            case 1: // 微信朋友圈
                                Analytics.onEvent(JYPartnerActivity.this, "inviteWXTimeline");
                                WeChatShare.shareInvite(JYPartnerActivity.this, true);
                                break;

                            case 2: // 新浪微博
                                Analytics.onEvent(JYPartnerActivity.this, "inviteSina");
                                shareToSina();
                                break;

                            case 3: // QQ
                                Analytics.onEvent(JYPartnerActivity.this, "inviteQQ");
                                shareToQq();
                                break;

                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.back_image:
                finish();
                break;
            case R.id.qrCodeImage:
                // The QR fragment opens only when auth info is cached. It receives the same invite
                // link the share paths build, plus the inviteCode field.
                Object object = SerializableFileCache.readObject("USER_AUTH_INFO");
                if (object != null) {
                    UserAuthInfoResponse userAuthInfoResponse = (UserAuthInfoResponse) object;
                    String mGeneratedBarcodeText = ConfigManager.getInstance().getCommonConfig().inviteInfo.targetUrl + "?contractId=" + ConfigManager.getInstance().getCommonConfig().inviteContractId +
                            "&invitecode=" + userAuthInfoResponse.inviteFor;
                    BarcodeFragment fragment = new BarcodeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("BAR_CODE_KEY", mGeneratedBarcodeText);
                    bundle.putString("INVITE_CODE", inviteCode);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(fragment, fragment.getClass().getSimpleName());
                    // Allowing state loss lets the commit go through even after the activity state
                    // has been saved, at the risk of the fragment not being restored.
                    transaction.commitAllowingStateLoss();
                }
                break;
            case R.id.rewardRuleLayout:
                startActivity(new Intent(this, JYPartnerRewardRule.class));
                break;
            case R.id.rewardDetailLayout:
                startActivity(new Intent(this, InvitedRewardDetailActivity.class));
                break;
            case R.id.partnerDetailLayout:
                // The user is read again at tap time rather than taken from the field, so the
                // detail screen follows the account's current SVIP flag. With no partner level,
                // tapping does nothing.
                User userinfo = AccountManager.getInstance().getUser();
                if (null != userinfo.partnerLevel) {
                    if (userinfo.partnerLevel.isSVIP) {
                        startActivity(new Intent(this, SVipPartnerDetailsActivity.class));
                    } else {
                        startActivity(new Intent(this, PartnerDetailsActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (tencent != null) {
            tencent.releaseResource();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}

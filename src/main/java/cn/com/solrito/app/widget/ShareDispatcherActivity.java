/*
 * A bottom-sheet activity that reads a parcelled ShareEntity and optional excluded-platform
 * numbers from its intent, then sends the content to WeChat friends, WeChat timeline, Weibo or QQ.
 * Platforms are numbered 1 to 4 in platformLayoutIds order. onCreate either hides excluded entries
 * and waits for a tap or, with three exclusions, shares at once; both routes set the platform
 * field and call dispatchShare. Weibo may need an SSO round trip: onActivityResult forwards the
 * result to weiboSsoHandler, whose listener stores the token and calls shareWeibo again. Outcomes
 * reach the caller through finishWithResult as a backType extra.
 */
package cn.com.solrito.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.UserAuthInfoResponse;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.common.util.BitmapUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.WeiboTokenStore;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareDispatcherActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {

    /**
     * Panel entries in platform order: index i is platform i + 1. onClick, the hiding loop in
     * onCreate and the cases of dispatchShare all rely on this order.
     */
    private static final List<Integer> platformLayoutIds = new ArrayList<Integer>() {{
        add(R.id.wechat_layout);
        add(R.id.circle_layout);
        add(R.id.weibo_layout);
        add(R.id.qq_layout);
    }};

    /**
     * The chosen platform number, 0 until a choice is made. onActivityResult forwards to the SSO
     * handler only when it is 3.
     */
    private int               platform          = 0;
    /**
     * Platform numbers the caller wants hidden. After onCreate this is never null, because a
     * missing extra becomes an empty array.
     */
    private int[]             excludedPlatforms = new int[] {};
    private ShareDispatcherActivity.ShareEntity shareEntity;

    // 腾讯
    private com.tencent.tauth.Tencent        tencentApi;

    // 微信
    private IWXAPI                       wxApi;

    // 微博
    private com.sina.weibo.sdk.auth.AuthInfo      weiboAuthInfo;
    private IWeiboShareAPI                    weiboShareApi;
    private com.sina.weibo.sdk.auth.sso.SsoHandler    weiboSsoHandler;
    /**
     * Holds the token read from WeiboTokenStore or produced by authorization. Both shareWeibo and
     * weiboAuthListener overwrite it.
     */
    private com.sina.weibo.sdk.auth.Oauth2AccessToken     weiboAccessToken;
    /**
     * Listener for the authorization started in shareWeibo. A token that passes isSessionValid()
     * is stored and shareWeibo runs again to post; anything else finishes with backType 2.
     */
    private com.sina.weibo.sdk.auth.WeiboAuthListener weiboAuthListener = new com.sina.weibo.sdk.auth.WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            weiboAccessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
            weiboAccessToken.getPhoneNum();
            if (weiboAccessToken.isSessionValid()) {
                WeiboTokenStore.saveToken(ShareDispatcherActivity.this, weiboAccessToken);
                shareWeibo();
            } else {
                // When the parsed session is invalid, a non-empty "code" value from the bundle is
                // appended to the failure message sent back with backType 2.
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                finishWithResult(2, message);
            }
        }

        @Override
        public void onCancel() {
            finishWithResult(3, null);
        }

        @Override
        public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
            finishWithResult(2, e.getMessage());
        }

    };
    /**
     * Listener for the status update posted in shareWeibo. Responses are told apart by their JSON
     * prefix. Only a response starting with the created_at key counts as a posted status; it shows
     * a toast and finishes with backType 1.
     */
    private com.sina.weibo.sdk.net.RequestListener weiboRequestListener = new com.sina.weibo.sdk.net.RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                if (response.startsWith("{\"statuses\"")) {

                    StatusList statuses = StatusList.parse(response);
                    if (statuses != null && statuses.total_number >
                            0) {
                    }
                } else if (response.startsWith("{\"created_at\"")) {
                    DialogHelper.showToast(ShareDispatcherActivity.this, "分享成功");
                    finishWithResult(1, "");
                }
            }
        }

        @Override
        public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
            // The exception message is parsed as an error body. Code 20019 gets its own fixed
            // toast, and any other code shows the parsed error. Neither branch finishes the
            // activity or sets a result.
            com.sina.weibo.sdk.openapi.models.ErrorInfo error = com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(e.getMessage());
            if ("20019".equals(error.error_code)) {
                DialogHelper.showToast(ShareDispatcherActivity.this, "发送频率太高，休息会再试");
            } else {
                DialogHelper.showToast(ShareDispatcherActivity.this, error.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dispatcher);

        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareApi.registerApp();

        // Only on recreation is the launching intent handed back to weiboShareApi, with this
        // activity as the receiver of onResponse(baseResponse).
        if (savedInstanceState != null) {
            weiboShareApi.handleWeiboResponse(getIntent(), this);
        }

        // The app key, redirect and scope list used for SSO. The same object is reused by
        // sendRequest in shareWeibo when the Weibo app is missing.
        weiboAuthInfo = new com.sina.weibo.sdk.auth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        weiboSsoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, weiboAuthInfo);

        // The window is pinned to the bottom at full width and content height, so the panel
        // appears as a bottom sheet over the caller.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Intent intent = getIntent();
        if (intent != null) {
            // share_entity and exclude_platform are the extras a caller sets. A missing
            // exclude_platform becomes an empty array, so the length check and loops below never
            // see null.
            shareEntity = intent.getParcelableExtra("share_entity");
            excludedPlatforms = intent.getIntArrayExtra("exclude_platform");
            if (excludedPlatforms == null) {
                excludedPlatforms = new int[] {};
            }
        }
        if (shareEntity == null) {
            // finish() here sets no result, so the caller receives RESULT_CANCELED.
            Log.e("ShareDispatcherActivity", "You must supply a share entity.");
            finish();
        }

        // With exactly three exclusions only one choice can remain, so the panel is skipped and
        // sharing starts at once. For example, exclusions {1, 2, 4} give platform 3 (Weibo). In
        // that case the click listeners below are never attached.
        if (3 == excludedPlatforms.length) {
            platform = findAllowedPlatform();
            dispatchShare();
        } else {
            // The loop variable shadows the platform field, which stays unchanged. Numbers outside
            // 1..4 fail the bound check and are skipped. Excluding 2 hides
            // platformLayoutIds.get(1), the circle_layout entry.
            for (int platform : excludedPlatforms) {
                if (0 < platform && platform <= platformLayoutIds.size()) {
                    findViewById(platformLayoutIds.get(platform - 1)).setVisibility(View.GONE);
                }
            }

            findViewById(R.id.cancel_text).setOnClickListener(this);
            findViewById(R.id.qq_layout).setOnClickListener(this);
            findViewById(R.id.wechat_layout).setOnClickListener(this);
            findViewById(R.id.circle_layout).setOnClickListener(this);
            findViewById(R.id.weibo_layout).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.cancel_text == v.getId()) {
            finish();
        } else {
            // indexOf gives -1 for an unlisted id, which makes platform 0, and dispatchShare only
            // logs it. Tapping weibo_layout gives index 2 and so platform 3.
            platform = platformLayoutIds.indexOf(v.getId()) + 1;
            dispatchShare();
        }
    }

    /**
     * Runs the sender that matches the platform field, then calls finish() in every case,
     * including an invalid platform. Outcomes from the QQ and Weibo callbacks go through
     * finishWithResult.
     */
    private void dispatchShare() {
        // platform 1- 微信好友 2- 微信朋友圈 3- 微博 4- QQ
        switch (platform) {
            case 1:
                shareWeChatSession();
                break;
            case 2:
                shareWeChatTimeline();
                break;
            case 3:
                shareWeibo();
                break;
            case 4:
                shareQQ();
                break;
            default:
                Log.e("ShareDispatcherActivity", "Invalid platform " + platform);
        }

        finish();
    }

    private void shareWeChatSession() {
        sendWeChatMessage(false);
    }

    private void shareWeChatTimeline() {
        sendWeChatMessage(true);
    }

    /**
     * Builds and sends one WeChat request. The media object is chosen by priority: a non-empty
     * targetUrl gives a webpage, otherwise an image scaled to 50 by 50 pixels, otherwise an empty
     * text object. timeLineSupported picks the timeline scene over the one-to-one session scene.
     */
    private void sendWeChatMessage(boolean timeLineSupported) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage.IMediaObject mediaObject;
        if (!TextUtils.isEmpty(shareEntity.targetUrl)) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareEntity.targetUrl;
            mediaObject = webpageObject;
        } else if (shareEntity.image != null) {
            Bitmap bitmap = Bitmap.createScaledBitmap(shareEntity.image, 50, 50, true);
            mediaObject = new WXImageObject(bitmap);
        } else {
            mediaObject = new WXTextObject();
        }

        WXMediaMessage mediaMessage = new WXMediaMessage(mediaObject);
        mediaMessage.title = shareEntity.title;
        mediaMessage.description = shareEntity.description;
        if (shareEntity.thumbnail != null) {
            // The thumbnail is first copied to ARGB_8888, and that copy, not the caller's bitmap,
            // is encoded to PNG bytes for thumbData.
            mediaMessage.thumbData = BitmapUtil.bitmapToPngBytes(shareEntity.thumbnail.copy(Bitmap.Config.ARGB_8888, false), true);
        }

        SendMessageToWX.Req reqMessage = new SendMessageToWX.Req();
        // The tag is the prefix plus the current time in milliseconds, so requests made in
        // different milliseconds carry different transactions.
        reqMessage.transaction = "webpage" + System.currentTimeMillis();
        reqMessage.message = mediaMessage;
        reqMessage.scene = (timeLineSupported
                ? com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline
                : com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession);

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(ShareDispatcherActivity.this, "YOUR_WECHAT_APP_ID");
        }

        // A missing WeChat app only triggers a toast; sendReq below still runs.
        if (!wxApi.isWXAppInstalled()) {
            DialogHelper.showToast(this, "微信未安装");
        }
        wxApi.sendReq(reqMessage);
    }

    /**
     * A stored token is read first. When weiboShareApi.isWeiboAppInstalled() holds and the token
     * passes isSessionValid(), the status is posted directly; without one, SSO authorization runs
     * and weiboAuthListener re-enters here.
     */
    private void shareWeibo() {
        weiboAccessToken = WeiboTokenStore.readToken(this);
        if (weiboShareApi.isWeiboAppInstalled()) {
            if (weiboAccessToken == null) {
                weiboAccessToken = WeiboTokenStore.readToken(this);
            }
            if (weiboAccessToken != null && weiboAccessToken.isSessionValid()) {
                com.sina.weibo.sdk.openapi.StatusesAPI statusesRequest = new com.sina.weibo.sdk.openapi.StatusesAPI(this, "YOUR_WEIBO_APP_KEY", weiboAccessToken);
                // The status is posted only when USER_AUTH_INFO is in the file cache. The cached
                // object is used just for this null check.
                UserAuthInfoResponse userAuthInfo = (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
                if (null != userAuthInfo) {
                    String appUrl = shareEntity.targetUrl;
                    // The status text is the description followed directly by targetUrl with no
                    // separator. The two remaining content arguments are null.
                    statusesRequest.update(shareEntity.description + appUrl, null, null, weiboRequestListener);
                }
            } else {
                weiboSsoHandler.authorize(this.weiboAuthListener);
            }
        } else {
            // Without the Weibo app, the content goes through sendRequest as a webpage object. It
            // passes the stored token, or an empty string when none was read.
            WeiboMultiMessage multiMessage = new WeiboMultiMessage();
            multiMessage.mediaObject = this.buildWeiboWebpage();
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用时间戳标识请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = multiMessage;
            String accessToken;
            if (weiboAccessToken != null) {
                accessToken = weiboAccessToken.getToken();
            } else {
                accessToken = "";
            }
            // This inline listener only saves a returned token to the store. Errors and
            // cancellation set no result here.
            weiboShareApi.sendRequest(this, request, weiboAuthInfo, accessToken, new com.sina.weibo.sdk.auth.WeiboAuthListener() {
                @Override
                public void onComplete(Bundle values) {
                    com.sina.weibo.sdk.auth.Oauth2AccessToken newToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
                    WeiboTokenStore.saveToken(getApplicationContext(), newToken);
                }

                @Override
                public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * URL and descriptions are filled only when USER_AUTH_INFO is cached; otherwise only identify
     * and the title are set.
     */
    private WebpageObject buildWeiboWebpage() {
        WebpageObject mediaObject = new WebpageObject();

        // A new GUID is generated for each call, so every webpage object has its own identify
        // value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareEntity.title;
        UserAuthInfoResponse userAuthInfo = (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
        if (null != userAuthInfo) {
            String appUrl = shareEntity.targetUrl;
            mediaObject.actionUrl = appUrl;
            mediaObject.description = shareEntity.description;
            mediaObject.defaultText = shareEntity.description;
        }

        return mediaObject;
    }

    /**
     * Creates the Tencent instance and fills the share bundle from the entity. When USER_AUTH_INFO
     * is absent from the cache nothing is sent and no result is set.
     */
    private void shareQQ() {
        this.tencentApi = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this);
        final Bundle params = new Bundle();

        UserAuthInfoResponse userAuthInfo = (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
        if (null != userAuthInfo) {
            params.putString("title", shareEntity.title);
            params.putString("targetUrl", shareEntity.targetUrl);
            params.putString("summary", shareEntity.description);
            params.putString("imageUrl", shareEntity.imageUrl);
            params.putString("appName", "示例应用");
            params.putInt("req_type", 1);
            params.putInt("cflag", 0);
            // shareToQQ runs on the main-thread handler, and tencentApi is checked again when the
            // runnable executes. The listener maps complete, error and cancel to backType 1, 2 and
            // 3.
            com.tencent.open.utils.ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (null != tencentApi) {
                        tencentApi.shareToQQ(ShareDispatcherActivity.this, params, new com.tencent.tauth.IUiListener() {
                            @Override
                            public void onComplete(Object response) {
                                finishWithResult(1, null);
                            }

                            @Override
                            public void onError(com.tencent.tauth.UiError e) {
                                finishWithResult(2, e.errorMessage);
                            }

                            @Override
                            public void onCancel() {
                                finishWithResult(3, null);
                            }
                        });
                    }
                }
            });
        }
    }

    // backType: 1 成功 2 失败 3 取消
    private void finishWithResult(int backType, String error) {
        // The result code is always RESULT_OK, even on failure or cancel. The outcome lives only
        // in the backType extra, and errorMessage may be null or empty.
        Intent backData = new Intent();
        backData.putExtra("backType", backType);
        backData.putExtra("errorMessage", error);

        setResult(Activity.RESULT_OK, backData);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是微博分享，需要回调
        if (3 == platform && weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Shows a toast for errCode values 0, 1 and 2; other values are ignored, and none of them
     * finish the activity.
     */
    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
        // Called through handleWeiboResponse in onCreate. errMsg is shown only in the failure
        // case.
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Share content carried in the share_entity extra. WeChat uses title, description, targetUrl,
     * image and thumbnail. QQ uses title, description, targetUrl and imageUrl. Weibo uses title,
     * description and targetUrl.
     */
    public static class ShareEntity implements Parcelable {
        public String title;
        public String description;
        public String targetUrl; // use in WX share link type
        public String imageUrl;
        public Bitmap thumbnail; // WX share thumbnail
        public Bitmap image; // use in WX share image type

        public ShareEntity() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them: title, description,
         * targetUrl, image, thumbnail, imageUrl. Changing one side alone misreads every later
         * field.
         */
        private ShareEntity(Parcel parcel) {
            this.title = parcel.readString();
            this.description = parcel.readString();
            this.targetUrl = parcel.readString();
            this.image = parcel.readParcelable(Bitmap.class.getClassLoader());
            this.thumbnail = parcel.readParcelable(Bitmap.class.getClassLoader());
            this.imageUrl = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest,int flags) {
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.targetUrl);
            dest.writeParcelable(this.image,flags);
            dest.writeParcelable(this.thumbnail,flags);
            dest.writeString(this.imageUrl);
        }

        /**
         * Used by getParcelableExtra in onCreate to rebuild the entity through the private parcel
         * constructor.
         */
        public static final Parcelable.Creator<ShareDispatcherActivity.ShareEntity> CREATOR = new Parcelable.Creator<ShareDispatcherActivity.ShareEntity>() {
            @Override
            public ShareDispatcherActivity.ShareEntity createFromParcel(Parcel source) {
                return new ShareDispatcherActivity.ShareEntity(source);
            }

            @Override
            public ShareDispatcherActivity.ShareEntity[] newArray(int size) {
                return new ShareDispatcherActivity.ShareEntity[size];
            }
        };
    }

    /**
     * Copies the exclusions into a list for contains(), then returns the first of 1 to 4 not
     * excluded, or 0 when all four are. Example: exclusions {1, 3, 4} return 2.
     */
    private int findAllowedPlatform() {
        List<Integer> excludedPlatformList = new ArrayList<>();
        for (int excluded : excludedPlatforms) {
            excludedPlatformList.add(excluded);
        }
        int[] platforms = new int[] {1,2,3,4};
        for (int platform : platforms) {
            if (!excludedPlatformList.contains(platform)) {
                return platform;
            }
        }
        return 0; // all platforms excluded
    }
}

/*
 * Builds WeChat webpage share requests for an invite link, a festival link and a server-supplied
 * link. Each request carries the share_logo thumbnail as PNG bytes and a transaction id made of
 * "webpage" plus the current time. It then goes through one static IWXAPI that the first share
 * creates lazily and later shares reuse. When WeChat is not installed a toast is shown, and the
 * request is still passed to sendReq.
 */
package cn.com.solrito.app.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.httpResponse.MemberInfo;
import cn.com.solrito.app.bean.httpResponse.ShareLinkResponse;
import cn.com.solrito.app.bean.httpResponse.UserAuthInfoResponse;
import cn.com.solrito.common.util.BitmapUtil;
import cn.com.solrito.common.util.DialogHelper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

/**
 * 微信分享
 */
public class WeChatShare {

    /**
     * Created with the context of the first share call and never reset here.
     */
    private static IWXAPI api;

    //分享邀请信息
    public static void shareInvite(Activity context, boolean shareToTimeLine) {
        WXWebpageObject webpage = new WXWebpageObject();
        // Without cached auth info there is no invite code, so the share is dropped silently.
        UserAuthInfoResponse userAuthInfoResponse = (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
        if (userAuthInfoResponse == null)
            return;
        // With targetUrl T, contract id 7 and invite code AB12 the link becomes
        // T?contractId=7&invitecode=AB12; none of the parts is URL-encoded.
        webpage.webpageUrl = ConfigManager.getInstance().getCommonConfig().inviteInfo.targetUrl
                + "?contractId=" + ConfigManager.getInstance().getCommonConfig().inviteContractId
                + "&invitecode=" + userAuthInfoResponse.inviteFor;
        String message = ConfigManager.getInstance().getCommonConfig().inviteInfo.content;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Timeline shares use the invite text as title; chat shares use a fixed app name as title
        // and the invite text as description.
        msg.title = shareToTimeLine ? message : "示例应用";
        msg.description = message;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_logo);
        msg.thumbData = BitmapUtil.bitmapToPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The SDK echoes this id in its response, so a timestamp keeps each request
        // distinguishable.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = shareToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (api == null)
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {//未安装微信
            DialogHelper.showToast(context, "微信未安装");
        }
        api.sendReq(req);
    }

    //分享春节活动
    public static void shareSpringFestival(Activity context) {
        WXWebpageObject webpage = new WXWebpageObject();
        UserAuthInfoResponse userAuthInfoResponse = (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
        MemberInfo memberInfo = AccountManager.getInstance().getMemberInfo();
        // Needs both the cached auth info and the member info; if either is missing nothing is
        // shared.
        if (userAuthInfoResponse == null || memberInfo == null)
            return;
        // Only the nickname is URL-encoded, as it may hold spaces or non-ASCII characters; the
        // invite code and user identifier go in as they are.
        webpage.webpageUrl = ConfigManager.getInstance().getCommonConfig().springFestival.sendUrl
                + "?inviteCode=" + userAuthInfoResponse.inviteFor
                + "&sequence=" + AccountManager.getInstance().getUser().userIdentifier
                + "&para=" + URLEncoder.encode(memberInfo.nickName);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = ConfigManager.getInstance().getCommonConfig().springFestival.title;
        msg.description = ConfigManager.getInstance().getCommonConfig().springFestival.content;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_logo);
        msg.thumbData = BitmapUtil.bitmapToPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Festival shares always go to a chat, never the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (api == null)
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {//未安装微信
            DialogHelper.showToast(context, "微信未安装");
        }
        api.sendReq(req);
    }

    //分享链接
    public static void shareLink(Activity context, ShareLinkResponse response) {
        WXWebpageObject webpage = new WXWebpageObject();
        CommonConfig config = ConfigManager.getInstance().getCommonConfig();
        // The server link gets the share contract id appended; title and description are both the
        // link's name and the scene is always the timeline.
        webpage.webpageUrl = response.link
                + "?contractId=" + config.shareContractId;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = response.name;
        msg.title = response.name;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_logo);
        msg.thumbData = BitmapUtil.bitmapToPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        if (api == null)
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {//未安装微信
            DialogHelper.showToast(context, "微信未安装");
        }
        api.sendReq(req);
    }

}

/*
 * Runs the invite-friends screen. Two fragments share one container, and a boolean tracks which
 * one is visible, so the title bar's back action either swaps back to friendsFragment or closes
 * the screen. EventSina events posted on EventBus drive the actions: mode 1 shares an invite to
 * Weibo, mode 3 shares it to QQ, and mode 4 slides rewardFragment in. Both share paths build the
 * same invite link from the cached USER_AUTH_INFO and the common config, and neither shares when
 * that cache is empty. Results come back through onActivityResult for QQ and Weibo SSO login,
 * through onNewIntent and onResponse for the Weibo client, and through request listeners for
 * direct posts.
 */
package cn.com.solrito.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.events.EventSina;
import cn.com.solrito.app.bean.httpResponse.UserAuthInfoResponse;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.fragments.InviteFriendsFragment.InviteFriendsFragment1;
import cn.com.solrito.app.fragments.InviteFriendsFragment.InviteFriendsFragment3;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.Logger;
import cn.com.solrito.common.util.WeiboTokenStore;
import cn.com.solrito.common.view.TitleBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.open.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IWeiboHandler.Response so that mWeiboShareAPI.handleWeiboResponse can hand share
 * results from the Weibo client to onResponse.
 */
public class InviteFriendsActivity extends BaseActivity implements
                                                        View.OnClickListener,
  IWeiboHandler.Response {

  private InviteFriendsFragment1 friendsFragment;

  private InviteFriendsFragment3 rewardFragment;

  private FragmentManager fragmentManager;

  /**
   * True while rewardFragment is visible and friendsFragment is hidden. It is set by event mode 4,
   * cleared by the title bar back action, and restored from friendsFragment.isHidden() after
   * recreation.
   */
  private boolean rulesShown;

  @Override
  protected void initViews() {
    setContentView(R.layout.activity_invite_prize);
    EventBus.getDefault().register(this);
    titleBar.setTitle(R.string.invite_friends);
    titleBar.setVisibility(View.VISIBLE);
    titleBar.setLeftClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // While rewardFragment is showing, back slides friendsFragment in again instead of
        // leaving. The right-push animations mirror the left-push ones used by event mode 4.
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // where commit would throw.
        if (rulesShown) {
          fragmentManager.beginTransaction()
				  .setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out,
              R.anim.push_left_in, R.anim.push_left_out)
				  .hide(rewardFragment).show(friendsFragment).commitAllowingStateLoss();
          titleBar.refreshActions();
          rulesShown = !rulesShown;
        } else {
          finish();
        }
      }
    });

    // The rules action opens StaticImageActivity. Its TextView is recoloured below and handed to
    // dynamicAddView with a textColor attribute for the skin manager.
    titleBar.addAction(rulesTitleAction);
    // 修改规则按钮文字颜色
    TextView v = (TextView) titleBar.findAction(rulesTitleAction);
    v.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.right_text_color));
    List<cn.feng.skin.manager.entity.DynamicAttr> skinAttributes = new ArrayList<>();
    skinAttributes.add(new cn.feng.skin.manager.entity.DynamicAttr("textColor", R.color.right_text_color));
    dynamicAddView(v, skinAttributes);

    // These instances are kept only when initData finds no fragment tagged friendsFragment in the
    // fragment manager; otherwise both are replaced by the restored ones.
    friendsFragment = new InviteFriendsFragment1();
    rewardFragment = new InviteFriendsFragment3();
    tencentAuth = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    fragmentManager = getSupportFragmentManager();
    if (fragmentManager.findFragmentByTag("friendsFragment") != null) {
      // After recreation the fragment manager has restored both fragments and which one shows.
      friendsFragment = (InviteFriendsFragment1) fragmentManager.findFragmentByTag("friendsFragment");
      rewardFragment = (InviteFriendsFragment3) fragmentManager.findFragmentByTag("rewardFragment");
      rulesShown = friendsFragment.isHidden();
    } else {
      // On first start both fragments are added to the same container under the fixed tags that
      // the lookup above finds after recreation. rewardFragment starts hidden, so rulesShown being
      // false matches the screen.
      fragmentManager.beginTransaction()
		.add(R.id.invite_friends_content, friendsFragment, "friendsFragment")
		.add(R.id.invite_friends_content, rewardFragment, "rewardFragment")
		.hide(rewardFragment).commit();
    }
    // sina
    authInfo =
      new com.sina.weibo.sdk.auth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
        "http://sns.whalecloud.com/sina2/callback",
        "email,"
          + "direct_messages_read," + "direct_messages_write,"
          + "friendships_groups_read," + "friendships_groups_write,"
          + "statuses_to_me_read," + "follow_app_official_microblog,"
          + "invitation_write");
    // ssoHandler runs the Weibo login used when no valid token is held. Its result arrives through
    // onActivityResult, which forwards it with authorizeCallBack to WeiboAuthCallback.
    ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, authInfo);
    mWeiboShareAPI =
      WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    mWeiboShareAPI.registerApp();
    // When there is saved state, the intent that started the activity is passed back to the share
    // API so a Weibo result it carries reaches onResponse. Later results arrive through
    // onNewIntent.
    if (savedInstanceState != null) {
      mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
    }
  }

  @Override
  protected boolean hasTitleBar() {
    return true;
  }

  @Override
  @Instrumented
  protected void onNewIntent(Intent intent) {
    VdsAgent.onNewIntent(this, intent);
    super.onNewIntent(intent);
    // A result returned by the Weibo client arrives as a new intent and is handed to onResponse
    // through this call.
    mWeiboShareAPI.handleWeiboResponse(intent, this);
  }


  /**
   * Delivered on the main thread, where the fragment transaction and the share calls run. Modes
   * other than 1, 3 and 4 are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(EventSina event) {

    switch (event.eventMode) {
      case 1:
        Analytics.onEvent(this, "inviteSina");
        shareToSina();
        break;
      case 3:
        Analytics.onEvent(this, "inviteQQ");
        shareToQq();
        break;
      case 4:
        // Does nothing when rewardFragment is already showing. rulesShown is flipped before the
        // commit so it already reports rewardFragment as visible.
        if (!rulesShown) {
          rulesShown = !rulesShown;
          fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
              R.anim.push_right_out)
            .hide(friendsFragment).show(rewardFragment).commitAllowingStateLoss();
        }
      default:
        break;
    }
  }

  /**
   * When mWeiboShareAPI.isWeiboAppInstalled() is true, the text is posted with a stored token.
   * Otherwise the share goes through mWeiboShareAPI with authInfo and any token it returns is saved.
   */
  private void shareToSina() {
    // 初始化微博的分享消息
    com.sina.weibo.sdk.api.WeiboMultiMessage mediaObject = new com.sina.weibo.sdk.api.WeiboMultiMessage();
    mediaObject.mediaObject = buildWeiboMessage();
    SendMultiMessageToWeiboRequest weiboMessage = new SendMultiMessageToWeiboRequest();
    // The transaction id is the current time in milliseconds as a string, so each request gets a
    // fresh value unless two are built in the same millisecond.
    weiboMessage.transaction = String.valueOf(System.currentTimeMillis());
    weiboMessage.multiMessage = mediaObject;
    if (mWeiboShareAPI.isWeiboAppInstalled()) {
      // A token already held in authToken is reused. Only when it is null is the stored one read
      // from WeiboTokenStore, which also picks up a token saved by the sendRequest callback below.
      if (null == authToken) {
        authToken = WeiboTokenStore.readToken(this);
      }
      // With a valid session, the invite content plus link is posted directly as a status through
      // StatusesAPI.update, and weiboRequestListener reports the outcome. If USER_AUTH_INFO is not
      // cached, nothing is posted.
      if (null != authToken && authToken.isSessionValid()) {
        com.sina.weibo.sdk.openapi.StatusesAPI shareHandler =
          new com.sina.weibo.sdk.openapi.StatusesAPI(this,
            "YOUR_WEIBO_APP_KEY", authToken);
        UserAuthInfoResponse authInfoResponse =
          (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
        if (authInfoResponse != null) {
          String url =
            ConfigManager.getInstance().getCommonConfig().inviteInfo.targetUrl
              + "?contractId="
              + ConfigManager.getInstance().getCommonConfig().inviteContractId
              + "&invitecode=" + authInfoResponse.inviteFor;
          shareHandler.update(ConfigManager.getInstance().getCommonConfig().inviteInfo.content
            + url, null, null, weiboRequestListener);
        }
      } else {
        // With no usable token this call only starts SSO login. WeiboAuthCallback saves the new
        // token but does not post, so the invite goes out on the next mode 1 event.
        ssoHandler.authorize(new WeiboAuthCallback());
      }
    } else {
      // Without a held token an empty string is passed, and authorization is left to the share API
      // through authInfo. A token returned in onComplete is saved to the store but not assigned to
      // authToken; errors and cancellation are ignored.
      String tokenString = authToken != null ? authToken.getToken() : "";
      mWeiboShareAPI.sendRequest(this, weiboMessage, authInfo, tokenString,
        new com.sina.weibo.sdk.auth.WeiboAuthListener() {
          @Override
          public void onWeiboException(WeiboException e) {
          }

          @Override
          public void onComplete(Bundle values) {
            com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken =
              com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
            WeiboTokenStore.saveToken(
              InviteFriendsActivity.this.getApplicationContext(), accessToken);
          }

          @Override
          public void onCancel() {
          }
        });
    }
  }

  /**
   * Handles the raw JSON reply of StatusesAPI.update by its opening key. A reply starting with
   * created_at counts as a posted status and shows a success toast. A statuses list is parsed with
   * nothing shown, and empty replies are ignored.
   */
  private com.sina.weibo.sdk.net.RequestListener weiboRequestListener =
    new com.sina.weibo.sdk.net.RequestListener() {
      @Override
      public void onComplete(String response) {
        if (!TextUtils.isEmpty(response)) {
          if (response.startsWith("{\"statuses\"")) {
            StatusList statuses =
              StatusList
                .parse(response);
            if (statuses != null && statuses.total_number > 0) {
            }
          } else if (response.startsWith("{\"created_at\"")) {
            DialogHelper.showToast(
              (Context) InviteFriendsActivity.this, "分享成功");
          }
        }
      }

      @Override
      public void onWeiboException(WeiboException e) {
        // The exception message is parsed as a Weibo error body. Codes other than 20019 show the
        // whole parsed error as a toast.
        com.sina.weibo.sdk.openapi.models.ErrorInfo error =
          com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(e
            .getMessage());
        if (("20019").equals(error.error_code)) {
          // 20019: 发送频率过高
          DialogHelper
            .showToast((Context) InviteFriendsActivity.this,
              "发送频率太高，休息会再试");
        } else {
          DialogHelper.showToast(
            (Context) InviteFriendsActivity.this, error.toString());
        }
      }
    };

  /**
   * Builds QQ share parameters: a fixed title and app name, the invite content as summary, the
   * invite link as targetUrl and the configured image. Returns without sharing when USER_AUTH_INFO
   * is not cached. The share itself is posted to the main handler and is skipped if tencentAuth
   * was never created.
   */
  public void shareToQq() {

    final Bundle params = new Bundle();
    UserAuthInfoResponse authInfoResponse =
      (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
    if (authInfoResponse != null) {
      String url =
        ConfigManager.getInstance().getCommonConfig().inviteInfo.targetUrl + "?contractId="
          + ConfigManager.getInstance().getCommonConfig().inviteContractId + "&invitecode="
          + authInfoResponse.inviteFor;
      String title = ConfigManager.getInstance().getCommonConfig().inviteInfo.content;
      params.putString("title", "示例应用");
      params.putString("targetUrl", url);
      params.putString("summary",
        title);
      params.putString("imageUrl",
        ConfigManager.getInstance().getCommonConfig().inviteBean.imageUrl);
      params.putString("appName", "示例应用");
      params.putInt("req_type", reqType);
      params.putInt("cflag", 0);

      ThreadManager.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          if (null != tencentAuth)
            tencentAuth.shareToQQ(InviteFriendsActivity.this, params, qqShareListener);
        }
      });
    }

  }

  private int reqType = 1;

  private com.tencent.tauth.Tencent tencentAuth;

  // 10103: QQ 分享的返回结果
  @Override
  protected void onActivityResult(int requestCode,
                                  int resultCode,
                                  Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every other request code is passed to ssoHandler, which completes Weibo SSO login and calls
    // WeiboAuthCallback. Nothing is forwarded if ssoHandler has not been created yet.
    if (requestCode == 10103) {
      com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    } else if (ssoHandler != null)
      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
  }

  /**
   * Only a completed QQ share shows a toast; errors and cancellations are just logged.
   */
  com.tencent.tauth.IUiListener qqShareListener =
    new com.tencent.tauth.IUiListener() {

      @Override
      public void onComplete(Object response) {
        DialogHelper.showToast(
          (Context) InviteFriendsActivity.this, "分享成功");
      }

      @Override
      public void onError(com.tencent.tauth.UiError uiError) {
        Logger.error(uiError.errorMessage + "->"
          + uiError.errorDetail);
      }

      @Override
      public void onCancel() {
        Logger.error("取消");
      }

    };

  private IWeiboShareAPI mWeiboShareAPI = null;

  private com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;

  /**
   * Cached Weibo token. It is filled from WeiboTokenStore on first use in shareToSina, or by
   * WeiboAuthCallback after a login.
   */
  private com.sina.weibo.sdk.auth.Oauth2AccessToken authToken;

  /**
   * 当前 认证信息的对象。
   */
  private com.sina.weibo.sdk.auth.AuthInfo authInfo;

  private com.sina.weibo.sdk.api.share.BaseRequest pendingRequest = null;

  /**
   * Receives the SSO login result. A valid token is kept in authToken and saved, so the next
   * shareToSina can post directly. An invalid one shows the failure message, with the returned
   * code appended when there is one.
   */
  class WeiboAuthCallback implements com.sina.weibo.sdk.auth.WeiboAuthListener {
    @Override
    public void onComplete(Bundle values) {
      // 从 Bundle 中解析 Token
      authToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
      authToken.getPhoneNum();
      if (authToken.isSessionValid()) {
        // 保存 Token
        WeiboTokenStore.saveToken(InviteFriendsActivity.this, authToken);
        VdsAgent.showToast(Toast.makeText(InviteFriendsActivity.this,
          R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT));
        mWeiboShareAPI.registerApp();
      } else {
        String code = values.getString("code");
        String message =
          getString(R.string.weibosdk_demo_toast_auth_failed);
        if (!TextUtils.isEmpty(code)) {
          message = message + "\nObtained the code: "
            + code;
        }
        VdsAgent.showToast(
          Toast.makeText(InviteFriendsActivity.this, message, Toast.LENGTH_LONG));
      }
    }

    @Override
    public void onCancel() {
      VdsAgent.showToast(Toast.makeText(InviteFriendsActivity.this,
        R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG));
    }

    @Override
    public void onWeiboException(WeiboException e) {
      VdsAgent.showToast(Toast.makeText(InviteFriendsActivity.this,
        "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG));
    }
  }

  /**
   * 获取分享微博数据
   */
  private com.sina.weibo.sdk.api.WebpageObject buildWeiboMessage() {
    // The message always carries an identifier from Utility.generateGUID() and the fixed title.
    // Text fields are filled only when USER_AUTH_INFO is cached.
    com.sina.weibo.sdk.api.WebpageObject mediaObject = new com.sina.weibo.sdk.api.WebpageObject();
    String identify =
      Utility.generateGUID();
    mediaObject.identify = identify;
    mediaObject.title = "示例应用";

    UserAuthInfoResponse authInfoResponse =
      (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
    if (authInfoResponse != null) {
      String url =
        ConfigManager.getInstance().getCommonConfig().inviteInfo.targetUrl + "?contractId="
          + ConfigManager.getInstance().getCommonConfig().inviteContractId + "&invitecode="
          + authInfoResponse.inviteFor;
      String title = ConfigManager.getInstance().getCommonConfig().inviteInfo.content;
      mediaObject.description = title;
      // The link is the invite URL alone; the invite content goes in the description.
      mediaObject.actionUrl = url;
      mediaObject.defaultText = title;
    }
    return mediaObject;
  }

  @Override
  public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResp) {
    // Result 0 means success, 1 cancelled, 2 failed with baseResp.errMsg. Any other value shows
    // nothing.
    switch (baseResp.errCode) {
      case 0:
        VdsAgent.showToast(Toast
          .makeText(this,
            R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG));
        break;
      case 1:
        VdsAgent.showToast(Toast
          .makeText(this,
            R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG));
        break;
      case 2:
        VdsAgent.showToast(Toast
          .makeText(
            this,
            getString(R.string.weibosdk_demo_toast_share_failed)
              + "Error Message: " + baseResp.errMsg,
            Toast.LENGTH_LONG));
        break;
    }
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
    }
  }

  private TitleBar.ActionItem rulesTitleAction = new TitleBar.ActionItem() {
    @Override
    public String getText() {
      return "邀请规则";
    }

    @Override
    public int getIconResource() {
      return 0;
    }

    @Override
    public void onActionClick(View view) {
      Intent intent =
        new Intent(InviteFriendsActivity.this, StaticImageActivity.class);
      intent.putExtra("index", 4);
      startActivity(intent);
    }
  };


  /**
   * Unregisters from EventBus to balance the register call in initViews, so events stop reaching a
   * destroyed activity, and releases the QQ instance created there.
   */
  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    if (tencentAuth != null) {
      tencentAuth.releaseResource();
    }
    super.onDestroy();
  }

  @Override
  protected boolean isSwipeBackEnabled() {
    return true;
  }
}

/*
 * Shows the signed-in user's invite code, invited-friend count and rebate amount, with pull-down
 * refresh and no load-more. Loading runs in two steps: loadUserAuthInfo fetches the auth info,
 * stores the invite code and fills its view, then calls loadInviteInfo, which fills the count and
 * rebate and posts an EventInvite with the rebate. The progress dialog and the refresh header are
 * closed by whichever callback ends that chain: success of the second step, or an error in either
 * step. Clicks post EventSina events, open a share dialog, copy the cached invite code, or add a
 * BarcodeFragment holding an invite URL.
 */
package cn.com.solrito.app.fragments.InviteFriendsFragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.events.EventInvite;
import cn.com.solrito.app.bean.events.EventSina;
import cn.com.solrito.app.bean.httpResponse.InviteInfo;
import cn.com.solrito.app.bean.httpResponse.UserAuthInfoResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.app.net.WeChatShare;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.pullrefresh.PullToRefreshView;
import cn.com.solrito.common.view.CustomDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 我邀请的好友
 */
public class InviteFriendsFragment1 extends BaseFragment implements View.OnClickListener, PullToRefreshView.HeaderRefreshListener {
    private TextView rebateText, inviteCountText;
    private TextView inviteCodeText;
    /**
     * Set from the auth info each time loadUserAuthInfo succeeds, and passed to BarcodeFragment;
     * it stays null until the first load succeeds.
     */
    private String inviteCode;

    @Override
    public int getLayoutId() {
        return R.layout.id_invited_friends_mainlayout1;
    }

    private PullToRefreshView refreshView;

    @Override
    protected void initViews() {
        refreshView = (PullToRefreshView) findView(R.id.invited_pull_refresh_view);
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(this);
        findView(R.id.detail_frame).setOnClickListener(this);
        findView(R.id.invite_friends_text).setOnClickListener(this);
        findView(R.id.invite_friends_layout).setOnClickListener(this);
        findView(R.id.copy_image).setOnClickListener(this);
        findView(R.id.show_barcode).setOnClickListener(this);
        inviteCodeText = (TextView) findView(R.id.invited_code);
        rebateText = (TextView) findView(R.id.amount_text);
        inviteCountText = (TextView) findView(R.id.invited_mount_text);
        // Passes three view ids, which pairs with the three-URL minimum checked in
        // loadInterestIcons.
        loadInterestIcons(R.id.img_first_interest, R.id.img_mid_interest, R.id.img_last_interest);
    }

    /**
     * Gives view ids[i] the icon at urls.get(i); if the configured list is null or has fewer than
     * three URLs, nothing is loaded and the views keep whatever the layout gives them.
     */
    private void loadInterestIcons(int... ids) {
        ArrayList<String> urls = ConfigManager.getInstance().getCommonConfig().inviteInterestIcons;
        if (urls == null || urls.size() < 3) {
            return;
        }

        for (int i = 0; i < ids.length; i++) {
            SimpleDraweeView imageView = (SimpleDraweeView) findView(ids[i]);
            // Decodes each icon at a reduced 160 x 160 size instead of the full source resolution.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urls.get(i)))
                    .setResizeOptions(new ResizeOptions(160, 160))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(imageRequest)
                    .build();
            imageView.setController(controller);
        }
    }

    @Override
    protected void initData(Bundle b) {
        // Passes false so the first load shows the blocking progress dialog; pull refreshes pass
        // true and rely on the header instead.
        loadUserAuthInfo(false);
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks for which CommonUtils.isDoubleClick returns true are dropped, so quick repeated
        // taps do not post events or open dialogs twice.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.detail_frame: {
                    // Posted on the default EventBus; InviteFriendsFragment3 subscribes to
                    // EventSina and switches pages for tab values 5 and 6.
                    EventBus.getDefault().post(new EventSina(4, 5));
                    break;
                }
                case R.id.invite_friends_layout: {
                    EventBus.getDefault().post(new EventSina(4, 6));
                    break;
                }
                case R.id.invite_friends_text: {
                    DialogHelper.showCustomDialog(activity, new CustomDialog.CustomDialogListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Positions 0 and 1 share through WeChat, differing only in the
                            // boolean passed to shareInvite; positions 2 and 3 post EventSina
                            // events instead, and any other position does nothing.
                            switch (position) {
                                case 0: {
                                    Analytics.onEvent(activity, "inviteWXToPerson");
                                    WeChatShare.shareInvite(activity, false);
                                    break;
                                }
                                case 1: {
                                    Analytics.onEvent(activity, "inviteWXTimeline");
                                    WeChatShare.shareInvite(activity, true);
                                    break;
                                }
                                case 2:
                                    EventBus.getDefault().post(new EventSina(1, 0));
                                    break;
                                case 3:
                                    EventBus.getDefault().post(new EventSina(3, 0));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                }
                case R.id.copy_image: {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The code copied comes from the file cache under "USER_AUTH_INFO", not from
                    // the inviteCode field; with no cached object, nothing is copied and no toast
                    // is shown.
                    UserAuthInfoResponse userAuthResponse = (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
                    if (userAuthResponse != null) {
                        clipboardManager.setText(userAuthResponse.inviteFor);
                        DialogHelper.showToast(activity, "已复制");
                    }
                    break;
                }
                case R.id.show_barcode: {
                    UserAuthInfoResponse userAuthResponse = (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
                    if (userAuthResponse != null) {
                        // Appends two query parameters to the configured target URL; for example,
                        // with contractId 7 and code AB12 the result is the target URL followed by
                        // "?contractId=7&invitecode=AB12".
                        String targetUrl = ConfigManager.getInstance().getCommonConfig().inviteInfo.targetUrl
                                + "?contractId=" + ConfigManager.getInstance().getCommonConfig().inviteContractId
                                + "&invitecode=" + userAuthResponse.inviteFor;
                        BarcodeFragment fragment = new BarcodeFragment();
                        Bundle b = new Bundle();
                        b.putString("BAR_CODE_KEY", targetUrl);
                        // Uses the field set by the last successful load, which is null if no load
                        // has succeeded yet, while the URL above uses the cached code.
                        b.putString("INVITE_CODE", inviteCode);
                        fragment.setArguments(b);
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.setTransition(4097);
                        // Added with no container view id, under its simple class name as tag, to
                        // this fragment's child manager.
                        ft.add(fragment, fragment.getClass().getSimpleName());
                        // Commits even after onSaveInstanceState, accepting that the transaction
                        // can be lost if the state is later restored.
                        ft.commitAllowingStateLoss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Second step of the load chain, called only from loadUserAuthInfo's success callback, so it
     * runs after the invite code is shown.
     */
    private void loadInviteInfo() {
        ActivityApi.getInstance().getInviteInfo(new BaseCallback<InviteInfo>() {
            @Override
            public void onResult(InviteInfo inviteInfo) {
                // UI updates run only while isAdded() returns true.
                if (isAdded()) {
                    // The refresh header is completed here and on the error paths.
                    refreshView.onRefreshComplete();
                    DialogHelper.dismissProgressDialog(((Activity) activity));
                    // Concatenating with an empty string turns the count into text, so
                    // setText(CharSequence) is used instead of the resource-id overload.
                    inviteCountText.setText(inviteInfo.inviteFriendsCount + "");
                    rebateText.setText(NumberFormatter.formatFen(inviteInfo.rebateAmount));
                    // Other subscribers receive the rebate amount through this event each time the
                    // figures load successfully.
                    EventBus.getDefault().post(new EventInvite(inviteInfo.rebateAmount));
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    refreshView.onRefreshComplete();
                    DialogHelper.dismissProgressDialog(((Activity) activity));
                    DialogHelper.showToast(activity, error);
                }
            }
        });
    }

    /**
     * The dismiss calls in the callbacks run on every path, including pull refreshes, where no
     * dialog was shown.
     */
    private void loadUserAuthInfo(boolean fullRefresh) {
        if (!fullRefresh) {
            DialogHelper.showProgressDialog(activity);
        }
        AccountManager.getInstance().fetchUserAuthInfo(new BaseCallback<UserAuthInfoResponse>() {
            @Override
            public void onResult(UserAuthInfoResponse authInfo) {
                if (isAdded()) {
                    inviteCode = authInfo.inviteFor;
                    inviteCodeText.setText(authInfo.inviteFor);
                    // The refresh header and dialog stay active here; they are closed only when
                    // loadInviteInfo finishes.
                    loadInviteInfo();
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    refreshView.onRefreshComplete();
                    DialogHelper.dismissProgressDialog(((Activity) activity));
                    DialogHelper.showToast(activity, error);
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        // Shows no dialog on a pull, because the refresh header already shows progress.
        loadUserAuthInfo(true);
    }
}

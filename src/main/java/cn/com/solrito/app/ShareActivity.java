/*
 * Shows the sharing rules from the common config and lets the user share a link to WeChat. When a
 * WeChatEvent arrives, it fetches share coupons and moves on to MyRedPacketsActivity. A title-bar
 * action opens a conversion-code dialog fragment for signed-in users and the login screen for
 * everyone else. The activity is registered on the default EventBus from initViews until
 * onDestroy, which is what lets onEventMainThread receive the event.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.events.WeChatEvent;
import cn.com.solrito.app.bean.httpResponse.ShareLinkResponse;
import cn.com.solrito.app.fragments.HomeDialogFragment.ConversionCodeFragment;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.WeChatShare;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.view.TitleBar;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private TextView shareRuleText;

    /**
     * Text-only title action, since its icon resource is 0.
     */
    private TitleBar.ActionItem conversionCodeTitleAction = new TitleBar.ActionItem() {
        @Override
        public String getText() {
            return "兑换码";
        }

        @Override
        public int getIconResource() {
            return 0;
        }

        @Override
        public void onActionClick(View view) {
            // Unauthenticated users are sent to LoginActivity instead of getting the fragment.
            if (AccountManager.getInstance().isAuthenticated()) {
                ConversionCodeFragment conversionCodeFragment = new ConversionCodeFragment();
                FragmentTransaction transaction = ShareActivity.this.getSupportFragmentManager().beginTransaction();
                // The fragment is added without a container and tagged with its simple class name.
                // commitAllowingStateLoss lets the commit go ahead even after the activity state
                // was saved, though that transaction may then be lost on restore.
                transaction.add(conversionCodeFragment, conversionCodeFragment.getClass().getSimpleName());
                transaction.commitAllowingStateLoss();
                Analytics.onEvent(ShareActivity.this, "click_ConversionCode");
            } else {
                startActivity(new Intent(ShareActivity.this, LoginActivity.class));
            }
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.share_layout);
        // This registration pairs with the unregister in onDestroy; without it the WeChatEvent
        // subscriber below never fires.
        EventBus.getDefault().register(this);
        titleBar.setTitle(R.string.account_msg_share);
        //添加兑换码
        titleBar.addAction(conversionCodeTitleAction);
        // The action's view is looked up after addAction so that its text color can be set. It is
        // then registered with the skin mechanism under the textColor attribute, so a skin change
        // recolors it.
        TextView conversionCodeTitleTextView = (TextView) titleBar.findAction(conversionCodeTitleAction);
        conversionCodeTitleTextView.setTextColor(ContextCompat.getColor(this, R.color.right_text_color));
        List<DynamicAttr> skinAttributeList = new ArrayList<>();
        DynamicAttr skinTestAttr = new DynamicAttr("textColor", R.color.right_text_color);
        skinAttributeList.add(skinTestAttr);
        dynamicAddView(conversionCodeTitleTextView, skinAttributeList);

        shareRuleText = (TextView) findViewById(R.id.share_rule);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The rule text is HTML from the common config, rendered through HtmlUtils.
        shareRuleText.setText(HtmlUtils.fromHtml(ConfigManager.getInstance().getCommonConfig().shareRule));
    }

    /**
     * Runs on the main thread because it shows dialogs and starts an activity. A progress dialog
     * covers the coupon request. On success the event is logged, the red-packet screen opens and
     * this screen finishes; on failure the error is shown as a toast and the screen stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeChatEvent event) {
        DialogHelper.showProgressDialog(this);
        ActivityApi.getInstance().getShareCoupons(new BaseCallback<ArrayList<CouponResponse>>() {
            @Override
            public void onResult(ArrayList<CouponResponse> response) {
                DialogHelper.dismissProgressDialog(ShareActivity.this);
                Analytics.onEvent(ShareActivity.this, "shareWXTimeLine");
                Intent intent = new Intent(ShareActivity.this, MyRedPacketsActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String error) {
                DialogHelper.dismissProgressDialog(ShareActivity.this);
                DialogHelper.showToast(ShareActivity.this, error);
            }
        });

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Rapid repeat taps are ignored so only one share-link request starts.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.share_btn:
                DialogHelper.showProgressDialog(this);
                // The share link is fetched before each share and handed to WeChatShare; the
                // progress dialog is dismissed on both outcomes.
                ConfigManager.getInstance().fetchShareLink(new BaseCallback<ShareLinkResponse>() {
                    @Override
                    public void onResult(ShareLinkResponse response) {
                        DialogHelper.dismissProgressDialog(ShareActivity.this);
                        WeChatShare.shareLink(ShareActivity.this, response);
                    }

                    @Override
                    public void onError(String error) {
                        DialogHelper.dismissProgressDialog(ShareActivity.this);
                        DialogHelper.showToast(ShareActivity.this, error);
                    }
                });
                break;
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}

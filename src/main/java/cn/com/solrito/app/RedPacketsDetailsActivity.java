/*
 * Shows one red packet (a coupon) passed in as a serialized CouponResponse under "redPackets". It
 * fills in the name, amount, dates, duration and status text, and builds the usage rule from the
 * common-config coupon template. The use button depends on the status. Status 1 calls
 * receiveCoupon and finishes with RESULT_OK on success. Status 0 reads "去激活" and instead posts
 * EventChangeTab(1), opens MainActivity and finishes. All other statuses get a disabled,
 * unclickable button.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.Coupon;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.CouponUserInfo;
import cn.com.solrito.app.bean.events.EventChangeTab;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

public class RedPacketsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView,moneyView,getDateView,
            endDateView,functionView,useStateView,
            userRuleView, useButton;
    /**
     * Coupon being shown; it is read in initData and saved under "redPackets" for recreation.
     */
    private CouponResponse couponResponse;

    @Override
    protected void initViews() {

        titleBar.setTitle("红包详情");
        setContentView(R.layout.activity_red_packets_details);

        nameView = (TextView) findViewById(R.id.redpacketsdetail_name);
        moneyView = (TextView) findViewById(R.id.redpacketsdetail_money);
        getDateView = (TextView) findViewById(R.id.redpacketsdetail_getDate);
        endDateView = (TextView) findViewById(R.id.redpacketsdetail_endDate);
        functionView = (TextView) findViewById(R.id.redpacketsdetail_function);
        useStateView = (TextView) findViewById(R.id.redpacketsdetail_useState);
        userRuleView = (TextView)findViewById(R.id.redpacketsdetail_userRule);

        useButton = (TextView) findViewById(R.id.use_btn);
        useButton.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("redPackets", couponResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            couponResponse = (CouponResponse) savedInstanceState.getSerializable("redPackets");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            couponResponse = (CouponResponse) savedInstanceState.getSerializable("redPackets");
        } else {
            Bundle bundle = getIntent().getExtras();
            // Reads from the intent extras when there is no saved state; the views below assume
            // the coupon is present.
            couponResponse = (CouponResponse) bundle.getSerializable("redPackets");
        }

        nameView.setText(couponResponse.title);
        // The amount is formatted with formatFen and followed by "元"; the duration below is shown
        // as a count of days with "天".
        moneyView.setText(NumberFormatter.formatFen(couponResponse.amount) + "元");
        getDateView.setText(DateUtil.toDashDateOrSelf(couponResponse.createTime));
        endDateView.setText(DateUtil.toDashDateOrSelf(couponResponse.expireTime));
        functionView.setText(couponResponse.effectDuration + "天");
        // Status 1 leaves the button clickable. For example, status 3 makes it unclickable, shows
        // "已过期" and sets the disabled background. Status 0 turns clicking back on and relabels the
        // button "去激活".
        useButton.setClickable(couponResponse.status == 1);
        if (couponResponse.status != 1) {
            useStateView.setText(getStatusText(couponResponse.status));
            if (couponResponse.status == 0) {
                useButton.setClickable(true);
                useButton.setText("去激活");
            } else {
                useButton.setBackgroundResource(R.drawable.loginbtndisabledcorner);
            }
        } else {
            useStateView.setText(getStatusText(couponResponse.status));
        }
        // With no coupon config, the rule view keeps its layout text.
        showRedPacketRule(ConfigManager.getInstance().getCommonConfig().coupon);
    }

    /**
     * 红包规则
     */
    public void showRedPacketRule(Coupon coupon) {
        if (coupon != null ) {
            CouponUserInfo couponUserInfo = couponResponse.info;
            // A nonzero activation amount uses the redPage template and fills "<投资金额>" and
            // "<有效天数>". Otherwise redPacketFloat is used, with only the days filled. Both
            // replaceAll calls treat the placeholder as a regex, and the angle brackets in it are
            // plain characters.
            if (couponUserInfo.redPacketActivateAmount != 0) {
                userRuleView.setText(coupon.redPage.replaceAll("<投资金额>",NumberFormatter.formatFen(couponUserInfo.redPacketActivateAmount))
                        .replaceAll("<有效天数>", couponUserInfo.dueDays + ""));
            } else{
                userRuleView.setText(coupon.redPacketFloat.replaceAll("<有效天数>", couponUserInfo.dueDays + ""));
            }
        }
    }

    /**
     * Maps 0 to 3 to their labels; 4 and any unknown value both give "使用中".
     */
    public String getStatusText(int status) {
        String statusText;
        switch (status) {
            case 0:
                statusText = "未激活";
                break;
            case 1:
                statusText = "待使用";
                break;
            case 2:
                statusText = "已使用";
                break;
            case 3:
                statusText = "已过期";
                break;
            case 4:
                statusText = "使用中";
                break;
            default:
                statusText = "使用中";
                break;
        }
        return statusText;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps that CommonUtils.isDoubleClick reports as repeats are dropped, so receiveCoupon is not
        // sent twice.
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.use_btn:
                // Only status 1 coupons are redeemed here; status 0 is the only other status left
                // clickable, and it goes to the else branch.
                if (couponResponse.status == 1) {
                    DialogHelper.dismissProgressDialog(this);
                    ActivityApi.getInstance().receiveCoupon(couponResponse.couponIdentifier, new BaseCallback<CouponResponse>() {

                        @Override
                        public void onResult(CouponResponse result) {
                            // On success the user data is refreshed, a toast is shown, and
                            // RESULT_OK is returned so the caller can react before this screen
                            // closes.
                            DialogHelper.dismissProgressDialog(RedPacketsDetailsActivity.this);
                            Analytics.onEvent(RedPacketsDetailsActivity.this, "useRedPack");
                            AccountManager.getInstance().refreshUser(null);
                            DialogHelper.showToast(RedPacketsDetailsActivity.this, "使用成功");
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // On failure the screen stays open and shows the server's error
                            // message.
                            DialogHelper.dismissProgressDialog(RedPacketsDetailsActivity.this);
                            DialogHelper.showToast(RedPacketsDetailsActivity.this, errorMsg);
                        }
                    });

                } else {
                    // The event is posted before MainActivity starts, so any subscriber already
                    // registered switches to tab index 1.
                    EventBus.getDefault().post(new EventChangeTab(1));
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;

            default:
                break;
        }
    }

}

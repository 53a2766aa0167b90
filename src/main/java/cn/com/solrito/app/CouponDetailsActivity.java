/*
 * Shows one coupon's details and lets the user act on it. initViews binds the views, then initData
 * loads a CouponResponse from saved state or the launching intent under "cardVolume". It fills the
 * amount or rate, the dates, the status and the usage range, and passes the shared rule templates
 * from ConfigManager to setCouponRules. The button depends on the coupon type: types 10 and 30
 * call receiveCoupon and close with RESULT_OK on success, and any other type posts a tab-change
 * event and a use-coupon event and closes. The coupon field is set in initData or
 * onRestoreInstanceState and read by showProductCategories, setCouponRules and onClick.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.Coupon;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.events.EventChangeTab;
import cn.com.solrito.app.bean.events.EventUseCoupon;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 卡劵详情
 */
public class CouponDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameText;
    private TextView moneyText;
    private TextView getDateText;
    private TextView endDateText;
    private TextView useStateText;
    private TextView userRuleText;
    private TextView useRangeText;
    private TextView useButton;
    private TextView moneyLabel;
    private TextView useTimeText;
    private TextView incrementYieldText;
    private RelativeLayout incrementYieldLayout;

    /**
     * The coupon on screen. It is saved under "cardVolume", the same key the launching intent
     * uses, so either source is read the same way. initData finishes the activity when it is null,
     * so the other methods assume it is set.
     */
    private CouponResponse coupon;

    @Override
    protected void initViews() {
        titleBar.setTitle("卡劵详情");
        setContentView(R.layout.cardvolume_detail_layout);

        useTimeText = (TextView) findViewById(R.id.cardvolumedetail_useTime);
        nameText = (TextView) findViewById(R.id.cardvolumedetail_name);
        moneyText = (TextView) findViewById(R.id.cardvolumedetail_money);
        getDateText = (TextView) findViewById(R.id.cardvolumedetail_getDate);
        endDateText = (TextView) findViewById(R.id.cardvolumedetail_endDate);
        moneyLabel = (TextView) findViewById(R.id.money_text);
        useStateText = (TextView) findViewById(R.id.cardvolumedetail_useState);
        userRuleText = (TextView) findViewById(R.id.cardvolumedetail_userRule);
        useRangeText = (TextView) findViewById(R.id.cardvolumedetail_useRange);
        useButton = (TextView) findViewById(R.id.use_btn);
        incrementYieldText = (TextView) findViewById(R.id.incrementYield);
        incrementYieldLayout = (RelativeLayout) findViewById(R.id.incrementYieldLayout);
        useButton.setOnClickListener(this);
    }

    /**
     * Stores the current coupon so a recreated activity can show it without going back to the
     * intent extras.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("cardVolume", coupon);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the same key as initData, so either path leaves the saved coupon in the field.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            coupon = (CouponResponse) savedInstanceState.getSerializable("cardVolume");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so a recreated screen shows the coupon that
        // was saved.
        if (savedInstanceState != null) {
            coupon = (CouponResponse) savedInstanceState.getSerializable("cardVolume");
        } else {
            coupon = (CouponResponse) getIntent().getExtras().getSerializable("cardVolume");
        }

        // The return matters because every line below dereferences coupon.
        if (coupon == null) {
            finish();//数据加载失败，退出
            return;
        }

        // Types 30 and 40 are labelled as a rate built from rates. Every other type shows amount
        // in yuan. Both values go through formatFen.
        if (coupon.type == 40 || coupon.type == 30) {
            moneyLabel.setText("收益率");
            moneyText.setText(NumberFormatter.formatFen(coupon.rates) + "%");
        } else {
            moneyLabel.setText("金额");
            moneyText.setText(NumberFormatter.formatFen(coupon.amount) + "元");
        }

        // Only type 40 builds a category list, and only type 50 gets the fixed "全部定期产品" text.
        // Other types leave the range text unchanged.
        if (coupon.type == 40) {
            showProductCategories();
        } else if (coupon.type == 50) {
            useRangeText.setText("全部定期产品");
        }
        nameText.setText(coupon.title);
        useTimeText.setText(coupon.effectDuration + "天");
        getDateText.setText(DateUtil.toIsoDay(coupon.createTime));
        endDateText.setText(DateUtil.toIsoDay(coupon.expireTime));

        // Only status 1 keeps the button usable. Any other status makes it unclickable, gives it
        // the disabled background and puts the status label on the button as well. For example,
        // status 3 shows 已过期 in both places.
        if (coupon.status != 1) {
            useButton.setClickable(false);
            useStateText.setText(getStatusText(coupon.status));
            useButton.setText(getStatusText(coupon.status));
            useButton.setBackgroundResource(R.drawable.loginbtndisabledcorner);
        } else {
            useButton.setClickable(true);
            useStateText.setText(getStatusText(coupon.status));
        }

        //显示累计收益
        incrementYieldLayout.setVisibility(coupon.status == 2 ||
                coupon.status == 4 ? View.VISIBLE : View.GONE);
        // A transactionBenefit of -1 shows 收益中 instead of an amount. The text is set for every
        // status, but its row is visible only for status 2 or 4.
        incrementYieldText.setText(coupon.transactionBenefit == -1 ? "收益中" : NumberFormatter.formatFen(coupon.transactionBenefit) + "元");
        // setCouponRules returns without changes when the shared config has no coupon entry.
        setCouponRules(ConfigManager.getInstance().getCommonConfig().coupon);
    }

    /**
     * 显示可用的品类
     */
    private void showProductCategories() {
        // Turns the coupon's category codes into readable names using a fixed code-to-name map.
        // Codes not in the map add nothing.
        if (coupon.info != null && !coupon.info.increaseProductCategorys.isEmpty()) {
            Map<Integer, String> categories = new HashMap<>();
            categories.put(100000010, "银行承兑");
            categories.put(100000030, "余额猫");
            categories.put(100000040, "普惠众盈");
            categories.put(210001010, "富滇银票");
            categories.put(210001020, "富滇商票");
            categories.put(210002010, "施秉银票");
            categories.put(210002020, "施秉商票");
            categories.put(210003010, "阜新银票");
            categories.put(210003020, "阜新商票");

            // Becomes true once a code from the second group appears. The fixed 商融保盈 label is then
            // appended and the loop stops, so codes after it are not listed.
            boolean shss = false;
            StringBuffer buffer = new StringBuffer();
            for (Integer category : coupon.info.increaseProductCategorys) {
                if (categories.get(category) != null) {
                    buffer.append(categories.get(category) + "，");
                }
                if (category == 100000020 || category == 100000021 || category == 100000022 || category == 100000023) {
                    shss = true;
                }

                if (shss) {
                    buffer.append("商融保盈，");
                    break;
                }
            }

            // Each name ends with a full-width comma, so the last character is cut off. For
            // example, codes 100000010 then 100000030 give 银行承兑，余额猫. An empty buffer leaves the
            // range text as it was.
            if (buffer.length() > 0) {
                useRangeText.setText(buffer.substring(0, buffer.length() - 1));
            }
        }
    }


    /**
     * The parameter holds the config's rule templates and shadows the field, so this.coupon is the
     * displayed coupon, whose type picks the template. Placeholders are filled with replaceAll. A
     * type without a case leaves the rule text unchanged.
     */
    public void setCouponRules(Coupon coupon) {
        if (coupon == null) {
            return;
        }
        switch (this.coupon.type) {
            case 10:
                // Types 10 and 30 read info.dueDays, so they expect info to be present.
                userRuleText.setText(coupon.tyj.replaceAll("<计息天数>", this.coupon.effectDuration + "")
                        .replaceAll("<有效天数>", this.coupon.info.dueDays + ""));
                break;
            case 20:
                // Both config limits are parsed with toLong, which falls back to 0 for text it
                // cannot parse. For example, "5000" and "abc" give "5000/0".
                String limitAmount = org.apache.commons.lang3.math.NumberUtils.toLong(ConfigManager.getInstance().getCommonConfig().yinTicketSwitch.limitAmount, 0L) + "/" +
                        org.apache.commons.lang3.math.NumberUtils.toLong(ConfigManager.getInstance().getCommonConfig().shangTicketSwitch.limitAmount, 0L);
                userRuleText.setText(coupon.bjq.replaceAll("<投资金额>", limitAmount + ""));
                break;
            case 30:
                // Only type 30 reveals the duration row. Types 40 and 50 reveal the range row
                // instead.
                findViewById(R.id.effectDurationLayout).setVisibility(View.VISIBLE);
                userRuleText.setText(coupon.zsq.replaceAll("<有效天数>", this.coupon.info.dueDays + ""));
                break;
            case 40:
                findViewById(R.id.jxq_use_range).setVisibility(View.VISIBLE);
                userRuleText.setText(coupon.jxq);
                break;
            case 50:
                // Type 50 hides the button, so it cannot be tapped.
                useButton.setVisibility(View.GONE);
                findViewById(R.id.jxq_use_range).setVisibility(View.VISIBLE);
                userRuleText.setText(coupon.fxq);
                break;
        }
    }

    /**
     * Maps a status code to its label. Codes outside 0 to 4 fall back to 使用中, the same label as 4;
     * for example, status 7 gives 使用中.
     */
    public String getStatusText(int status) {
        String statusText = "使用中";
        switch (status) {
            case 2:
                statusText = "已使用";
                break;
            case 1:
                statusText = "待使用";
                break;
            case 0:
                statusText = "未激活";
                break;
            case 3:
                statusText = "已过期";
                break;
            case 4:
                statusText = "使用中";
                break;
        }

        return statusText;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        //检测防止连续点击
        if (CommonUtils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.use_btn:
                // initData leaves the button clickable only for status 1. Types 10 and 30 are sent
                // to the server by couponIdentifier. Any other type closes the screen after
                // posting events for subscribers elsewhere.
                if (coupon.type == 10 || coupon.type == 30) {
                    //领取卡券
                    DialogHelper.dismissProgressDialog(this);
                    ActivityApi.getInstance().receiveCoupon(coupon.couponIdentifier, new BaseCallback<CouponResponse>() {
                        @Override
                        public void onResult(CouponResponse response) {
                            // On success the user data is refreshed, an analytics event is sent
                            // and RESULT_OK is returned to the caller before closing.
                            DialogHelper.dismissProgressDialog(CouponDetailsActivity.this);
                            AccountManager.getInstance().refreshUser(null);
                            Analytics.onEvent(CouponDetailsActivity.this, "useCoupon");
                            DialogHelper.showToast(CouponDetailsActivity.this, "使用成功");
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(String msg) {
                            // On failure the screen stays open and the server message is shown as
                            // a toast.
                            DialogHelper.dismissProgressDialog(CouponDetailsActivity.this);
                            DialogHelper.showToast(CouponDetailsActivity.this, msg);
                        }
                    });

                } else {//直接去消费
                    // The tab change is posted before the use-coupon event, so subscribers on the
                    // same thread receive them in that order.
                    EventBus.getDefault().post(new EventChangeTab(1));
                    EventBus.getDefault().post(new EventUseCoupon());
                    finish();
                }
                break;
        }
    }
}

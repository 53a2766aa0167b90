/*
 * Lets an authenticated user redeem part or all of their withdrawable balance. initData fills the
 * screen from the signed-in User and the common config. A text watcher debounces a server fee
 * quote through the shared Handler, and onClick validates the amount before asking for the trade
 * password and calling AccountManager.withdraw. Balances are held in fen (hundredths of a yuan)
 * while the edit field holds yuan, so comparisons convert between the two, and the config flag
 * switchYem2 drives both the fee display and the minimum-amount rules.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.InvestService;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.httpResponse.CalculateJBYProcedureAmountResponse;
import cn.com.solrito.app.bean.httpResponse.HomeProductListResponse;
import cn.com.solrito.app.bean.httpResponse.JbyWithdrawalResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.cache.HomeConfigCache;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.view.CheckableImageView;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.StringUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class RedemptionActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Yuan amount parsed at the last redemption tap; read again inside the password dialog
     * callback to build the withdrawal in cents.
     */
    private double redemptionAmount;

    private String productId;
    private TextView availableMoneyText;
    private EditText amountEdit;
    private TextView userBalanceText;
    private CheckableImageView agreementCheckbox;
    private TextView feeText;
    /**
     * Used only to post the debounced feeCalculator, since handleMessage handles no messages; set
     * to null in onDestroy.
     */
    private Handler handler = new Handler(this);
    /**
     * Copy of the config flag switchYem2 taken in initData; when false, showFee hides the fee line
     * and the watcher never schedules a quote.
     */
    private boolean feeEnabled;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_redemption);
        titleBar.setTitle(R.string.redemption);

        agreementCheckbox = (CheckableImageView) findViewById(R.id.accept_agreement);
        availableMoneyText = (TextView) findViewById(R.id.yuemao_availableMoney);
        userBalanceText = (TextView) findViewById(R.id.user_yuemao);
        agreementCheckbox.setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.money_edit);
        feeText = (TextView) findViewById(R.id.poundage_tv);
        CommonUtils.limitDecimalInput(amountEdit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without an authenticated user the screen closes, and the return stops the setup below
        // from running.
        if (!AccountManager.getInstance().isAuthenticated()) {
            finish();
            return;
        }

        final User user = AccountManager.getInstance().getUser();
        userBalanceText.setText(StringUtils.maskName(user.realName) + ",您的可赎回资金为（元）");
        // jBYWithdrawalableAmount is in fen, as the division by 100d in onClick shows; formatFen
        // renders it for display.
        availableMoneyText.setText(NumberFormatter.formatFen(user.jBYWithdrawalableAmount));

        // Product id forwarded to the agreement screen; getExtras() is dereferenced directly, so
        // callers must start this activity with extras carrying an ID.
        productId = getIntent().getExtras().getString("ID");

        feeEnabled = ConfigManager.getInstance().getCommonConfig().switchYem2;
        showRedemptionRules();
        // The fee line starts at zero before any input.
        showFee("0.00");

        if (amountEdit != null) {
            if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
                // 10000 fen is 100 yuan: balances of at least that get a minimum-amount hint,
                // while smaller positive balances are prefilled in full because onClick then
                // accepts only a full redemption; e.g. 8550 fen prefills 85.50.
                if (user.jBYWithdrawalableAmount >= 10000) {
                    amountEdit.setHint("最低赎回金额为100元");
                } else if (user.jBYWithdrawalableAmount > 0) {
                    amountEdit.setText(NumberFormatter.formatFen(user.jBYWithdrawalableAmount));
                }
            }

            // The watcher is attached after the prefill, so the prefilled amount does not itself
            // schedule a fee quote.
            amountEdit.addTextChangedListener(amountWatcher);
        }
    }

    /**
     * Debounces fee quotes: each edit shows the calculating text at once and restarts a 500 ms
     * timer, so typing 1, 12, 120 in quick succession sends a single request for 120.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            showFee("计算中…");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (feeEnabled) {
                if (!TextUtils.isEmpty(s)) {
                    // Removing the pending run before reposting keeps at most one quote queued.
                    handler.removeCallbacks(feeCalculator);
                    handler.postDelayed(feeCalculator, 500);
                } else {
                    showFee("0.00");
                }
            }
        }
    };

    /**
     * Shows or hides the fee line depending on feeEnabled; fee is inserted into styled HTML, so
     * callers pass already formatted text.
     */
    private void showFee(String fee) {
        if (feeText != null) {
            if (feeEnabled) {
                feeText.setVisibility(View.VISIBLE);
                // 计算中时去掉末尾的省略号
                if ("计算中…".equals(fee)) fee = fee.substring(0, fee.length() - 1);
                feeText.setText(HtmlUtils.fromHtml("赎回手续费：<font size=\"3\" color=\"#ff6612\">" + fee + "</font>"));
            } else {
                feeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the current amount, converts yuan to cents and asks InvestService for the redemption
     * fee; the callback shows the returned fen value formatted, or 0.00 plus a toast on error.
     */
    private Runnable feeCalculator = new Runnable() {
        @Override
        public void run() {
            // Nothing to read or update unless both views exist.
            if (amountEdit == null || feeText == null) return;

            try {
                // Empty or unparseable text yields 0 rather than throwing.
                double amount = org.apache.commons.lang3.math.NumberUtils.toDouble(amountEdit.getText().toString(), 0d);
                // The cast to long drops any fraction of a cent.
                long cent = (long) (amount * 100);
                InvestService.getInstance().calculateJbyProcedureAmount(cent, new BaseCallback<CalculateJBYProcedureAmountResponse>() {
                    @Override
                    public void onResult(CalculateJBYProcedureAmountResponse result) {
                        int fee = result.jbyProcedureAmount;
                        // A zero fee is shown as the literal 0.00 instead of going through
                        // formatFen.
                        if (fee == 0) {
                            showFee("0.00");
                        } else {
                            showFee(NumberFormatter.formatFen(fee));
                        }
                    }

                    @Override
                    public void onError(String message) {
                        showFee("0.00");
                        DialogHelper.showLongToast(RedemptionActivity.this, message);
                    }
                });
            } catch (NumberFormatException e) {
                Log.e("RedemptionActivity", e.getMessage());
            }
        }
    };

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Taps that CommonUtils.isDoubleClick reports as repeats are dropped before any handling.
        if (CommonUtils.isDoubleClick()) return;

        switch (view.getId()) {
            case R.id.user_agreement_text:
                Intent intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("VALUE_TYPE", 1);
                intent.putExtra("TITLE", "赎回协议");
                intent.putExtra("TYPE", 1);
                intent.putExtra("ID", productId);
                startActivity(intent);
                break;

            case R.id.redemption_text:
                // Checks run in order: non-zero amount, within balance, agreement accepted, then
                // the config-dependent minimum; the first failure shows a toast and stops.
                redemptionAmount = org.apache.commons.lang3.math.NumberUtils.toDouble(amountEdit.getText().toString().trim(), 0d);
                if (redemptionAmount == 0) {
                    DialogHelper.showToast(this, "请输入赎回金额");
                    return;
                }

                // The balance is in fen, so dividing by 100d compares in yuan; e.g. 8550 fen
                // allows at most 85.5.
                if (redemptionAmount > (AccountManager.getInstance().getUser().jBYWithdrawalableAmount / 100d)) {
                    DialogHelper.showToast(this, "超过最大赎回金额");
                    return;
                }

                if (!agreementCheckbox.checked) {
                    DialogHelper.showToast(this, "请同意相关协议");
                    return;
                }

                // With switchYem2 on, a balance of at least 10000 fen needs a redemption of at
                // least 100 yuan, otherwise the amount must equal the whole balance; Math.round
                // absorbs floating error, so 85.5 becomes 8550 and matches a balance of 8550.
                if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
                    User user = AccountManager.getInstance().getUser();
                    if (user.jBYWithdrawalableAmount >= 10000) {
                        if (redemptionAmount < 100) {
                            DialogHelper.showToast(this, "最低赎回金额为100元");
                            return;
                        }
                    } else {
                        if (user.jBYWithdrawalableAmount != Math.round(redemptionAmount * 100)) {
                            DialogHelper.showToast(this, "您的可赎回金额不足100元，只能一次性赎回");
                            return;
                        }
                    }
                }

                // The dialog shows the amount as the double's string form; its button listener
                // checks the password and submits the withdrawal.
                DialogHelper.showTradePasswordDialog(this, redemptionAmount + "", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        switch (view.getId()) {
                            case R.id.trade_btn:
                                // The password field is looked up through the clicked button's
                                // parent, so it must sit in the same parent view as trade_btn in
                                // the dialog layout.
                                String tradepwd = ((EditText) ((View) view.getParent()).findViewById(R.id.recharge_password)).getText().toString();
                                if (tradepwd.length() == 0) {
                                    DialogHelper.showToast(RedemptionActivity.this, "请输入交易密码");
                                    return;
                                }

                                if (StringUtils.isInvalidPassword(tradepwd)) {
                                    DialogHelper.showToast(RedemptionActivity.this, getString(R.string.deal_pwd3));
                                    return;
                                }

                                // The password dialog closes and a progress dialog opens before
                                // the request; both callbacks dismiss the progress dialog.
                                DialogHelper.dismissDialog(RedemptionActivity.this);
                                DialogHelper.showProgressDialog(RedemptionActivity.this);

                                Analytics.onEvent(RedemptionActivity.this, "Redemption");
                                // withdraw takes cents, converted by NumberFormatter.toCents from
                                // the yuan amount saved at tap time.
                                long cent = NumberFormatter.toCents(redemptionAmount);
                                AccountManager.getInstance().withdraw(cent, tradepwd, new BaseCallback<JbyWithdrawalResponse>() {
                                    @Override
                                    public void onResult(JbyWithdrawalResponse result) {
                                        DialogHelper.dismissProgressDialog(RedemptionActivity.this);
                                        DialogHelper.showToast(RedemptionActivity.this, ConfigManager.getInstance().getCommonConfig().jbyRedeemSuccessPrompt);
                                        // On success this screen finishes and transaction details
                                        // open.
                                        finish();
                                        Intent intent = new Intent(RedemptionActivity.this, TransactionDetailsActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(String message) {
                                        DialogHelper.dismissProgressDialog(RedemptionActivity.this);
                                        DialogHelper.showToast(RedemptionActivity.this, message);
                                    }
                                });
                                break;
                            case R.id.forgetrechargepwd:
                                startActivity(new Intent(RedemptionActivity.this, ModifyRechargePwdActivity.class));
                                break;

                        }
                    }
                });
                break;
        }
    }

    /**
     * Adds one TextView per configured rule to rule_layout, replacing the tokens tWorkDay and
     * feeYield with values from the first cached home product; without a cached product rules are
     * shown unchanged, and without rules the layout is left as it is.
     */
    private void showRedemptionRules() {
        ArrayList<String> rules = ConfigManager.getInstance().getCommonConfig().redemptionRules;
        if (rules == null || rules.isEmpty()) return;

        LinearLayout layout = (LinearLayout) findViewById(R.id.rule_layout);
        // Clearing first keeps a repeated call from duplicating rows.
        layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.size_20);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.size_6);

        HomeProductListResponse homeConfig = HomeConfigCache.getHomeConfig();
        RegularProductInfo info = null;
        if (homeConfig != null && homeConfig.items != null && !homeConfig.items.isEmpty()) {
            // Only the first item supplies the substituted values.
            info = homeConfig.items.get(0);
        }

        for (String rule : rules) {
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.tc1));
            textView.setTextSize(12);
            if (info != null) {
                // Plain text replacement: a rule reading T+tWorkDay becomes T+2 when tWorkDay is
                // 2.
                rule = rule.replace("tWorkDay", info.tWorkDay + "")
                        .replace("feeYield", NumberFormatter.formatFen(info.feeYield) + "%");
            }
            textView.setText(rule);
            layout.addView(textView, params);
        }
    }

    /**
     * Returns false for every message; the Handler serves only to post the fee runnable.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending quote before dropping the handler stops a delayed feeCalculator
        // from running after destroy.
        handler.removeCallbacks(feeCalculator);
        handler = null;
    }
}

/*
 * Confirms a withdrawal with the trading password. onActivityCreated reads the amount and card
 * that the previous step put in the arguments and shows the amount. The confirm button checks the
 * password, converts the amount to cents and calls settleXfWithdrawal. On any server result the
 * user lands on TransactionDetailsActivity and this activity finishes; a network error only shows
 * a toast and closes the progress dialog, so the user can try again.
 */
package cn.com.solrito.app.fragments.WithdrawalsFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.ModifyRechargePwdActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.TransactionDetailsActivity;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.StringUtils;
import cn.com.solrito.common.view.ClearEditText;
import cn.com.solrito.common.view.sweetAlert.SweetAlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WithdrawalsFragment2 extends BaseFragment implements View.OnClickListener {

    private TextView hintText, amountText, confirmButton, forgetPwdText;
    private ClearEditText passwordEdit;
    private BankCardInfo bankCard;
    /**
     * Amount in yuan from the "money" argument; it is converted to cents only when submitting.
     */
    private Double money;

    private String dealPassword;

    @Override
    public int getLayoutId() {
        return R.layout.recharge_layout_2;
    }

    @Override
    protected void initViews() {
        // Reuses the recharge layout and relabels its hint and button for withdrawing.
        hintText = (TextView) findView(R.id.text_hint);
        hintText.setText("提现金额(元)");
        amountText = (TextView) findView(R.id.withdrawalsmoney);
        passwordEdit = (ClearEditText) findView(R.id.recharge_password);
        forgetPwdText = (TextView) findView(R.id.forgetrechargepwd);
        confirmButton = (TextView) findView(R.id.recharge2_btn);
        confirmButton.setText("确认提现");
        confirmButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         // The arguments must be set before the fragment is attached; getDouble yields 0.0 when
         // "money" is missing, and bankCard is dereferenced only at submit time.
         money = getArguments().getDouble("money");
         bankCard = (BankCardInfo) getArguments().getSerializable("bankCard");
         amountText.setText(""+NumberFormatter.formatMoney(money));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (CommonUtils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.recharge2_btn:
                 dealPassword = passwordEdit.getText().toString();
                // An empty password gets its own message, then isInvalidPassword rejects malformed
                // ones with deal_pwd3; both cases return before any request is sent.
                if(dealPassword.isEmpty()){
                    DialogHelper.showToast(activity, "请输入交易密码");
                    return;
                }
                if (StringUtils.isInvalidPassword(dealPassword)) {
                    DialogHelper.showToast(activity, getString(R.string.deal_pwd3));
                    return;
                }
                // The API takes the amount as a long in cents, produced here from the yuan value
                // by toCents.
                long cents = NumberFormatter.toCents(money);
                // This loading alert is closed explicitly by onError through
                // dismissProgressDialog.
                DialogHelper.showSweetAlert(activity, "加载中");
                DepositManager.getInstance().settleXfWithdrawal(cents,bankCard.bankCardNo, dealPassword, new BaseCallback<XfSettleAccountResponse>() {
                    @Override
                    public void onResult(XfSettleAccountResponse response) {
                        if (isAdded()) {
                            // resultCode -1 marks a rejected withdrawal and shows the server's
                            // transDesc. Any other code counts as success and shows the configured
                            // withdrawSuccessTip, or a default text when it is null. Both dialogs
                            // open the transaction details and finish the activity.
                            if (response.resultCode != -1) {
                                DialogHelper.showWithdrawResult(2, ConfigManager.getInstance().getCommonConfig().withdrawSuccessTip != null ? ConfigManager.getInstance().getCommonConfig().withdrawSuccessTip : "提现申请成功", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                        activity.finish();
                                    }
                                });
                            } else {
                                DialogHelper.showWithdrawResult(1, response.transDesc, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                        activity.finish();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (isAdded()) {
                            DialogHelper.showToast(activity, message);
                            DialogHelper.dismissProgressDialog(activity);
                        }
                    }
                });
                break;
            case R.id.forgetrechargepwd:
                startActivity(new Intent(activity, ModifyRechargePwdActivity.class));
                break;
        }
    }
}

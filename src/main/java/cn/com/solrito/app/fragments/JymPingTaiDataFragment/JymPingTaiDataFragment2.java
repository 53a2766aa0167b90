/*
 * Shows per-investor and per-borrower averages on a second layout, using the same platform data
 * object as the first data fragment. It follows the same sequence: initViews looks up six text
 * views, then initData binds the cached data from ConfigManager when it is present and requests a
 * fresh copy through loadData, whose callback calls bindData. showProgress decides whether the
 * fetch shows, and later dismisses, a progress dialog.
 */
package cn.com.solrito.app.fragments.JymPingTaiDataFragment;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.httpResponse.JYMPingTaiData;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;

public class JymPingTaiDataFragment2 extends BaseFragment {
    private TextView investerUserMoneyText;
    private TextView investerPenMoneyText;
    private TextView investerAllTimeText;
    private TextView loanerUserMoneyText;
    private TextView loanerPenMoneyText;
    private TextView loanerAllTimeText;
    private boolean showProgress = true;

    @Override
    public int getLayoutId() {
        return R.layout.jym_pingtai_data_2;
    }

    @Override
    protected void initViews() {
        investerUserMoneyText = findView(R.id.invester_user_money);
        investerPenMoneyText = findView(R.id.invester_pen_money);
        investerAllTimeText = findView(R.id.invester_all_time);
        loanerUserMoneyText = findView(R.id.loaner_user_money);
        loanerPenMoneyText = findView(R.id.loaner_pen_money);
        loanerAllTimeText = findView(R.id.loaner_all_time);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        JYMPingTaiData jymPingTaiData = ConfigManager.getInstance().getDataCache().getPingTaiData();
        if (jymPingTaiData != null) {
            bindData(jymPingTaiData);
            // Once cached values are on screen, the refresh runs quietly without the progress
            // dialog.
            showProgress = false;
        } else {
            loadData();
        }
        loadData();
    }

    public void loadData() {
        if (showProgress) {
            DialogHelper.showProgressDialog(activity);
        }
        ConfigManager.getInstance().fetchPingTaiData(new BaseCallback<JYMPingTaiData>() {

            @Override
            public void onResult(JYMPingTaiData data) {
                // Callbacks are ignored once the fragment is no longer added, so a late response
                // never touches a detached fragment's views or activity.
                if (isAdded()) {
                    if (showProgress) {
                        DialogHelper.dismissProgressDialog(activity);
                    }
                    bindData(data);
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    if (showProgress) {
                        DialogHelper.dismissProgressDialog(activity);
                    }
                    DialogHelper.showToast(activity, error);
                }
            }
        });
    }

    public void bindData(JYMPingTaiData data) {
        // Each value is turned into text by string concatenation, so it appears unformatted and
        // without a unit, unlike in the first data fragment.
        investerUserMoneyText.setText(data.amount_PerInvest_User + "");
        investerPenMoneyText.setText(data.amount_PerInvest_Num + "");
        investerAllTimeText.setText(data.duration_ExpiredAverage + "");
        loanerUserMoneyText.setText(data.amount_PerLend_User_PS + "");
        loanerPenMoneyText.setText(data.amount_PerLend_Num_PS + "");
        loanerAllTimeText.setText(data.num_User_Lend + "");
    }
}

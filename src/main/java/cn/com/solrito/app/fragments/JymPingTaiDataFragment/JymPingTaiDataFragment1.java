/*
 * Shows platform summary figures (operating time, total transaction amount, registered users,
 * number of issues) on a fixed layout. initViews looks up the text views, then initData labels the
 * three date captions with today's date and fills in the figures from the platform data cached in
 * ConfigManager, if any, before it requests fresh data. loadData fetches asynchronously and passes
 * the result to bindData, the only method that writes the figures. The showProgress flag is shared
 * between initData and the callbacks, so the progress dialog is always shown and dismissed as a
 * pair.
 */
package cn.com.solrito.app.fragments.JymPingTaiDataFragment;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.httpResponse.JYMPingTaiData;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.StringUtils;

public class JymPingTaiDataFragment1 extends BaseFragment {
    private TextView operationTimeText;
    private TextView transactionsDateText;
    private TextView usersDateText;
    private TextView programNumberDateText;
    private TextView totalTransactionsText;
    private TextView usersNumberText;
    private TextView programNumberText;
    /**
     * True until cached data has been shown; while it is true, loadData shows a blocking progress
     * dialog and its callbacks dismiss it.
     */
    private boolean showProgress = true;


    @Override
    public int getLayoutId() {
        return R.layout.jym_pingtai_data_1;
    }

    @Override
    protected void initViews() {
        operationTimeText = findView(R.id.operation_time);
        transactionsDateText = findView(R.id.transactions_date);
        usersDateText = findView(R.id.users_date);
        programNumberDateText = findView(R.id.program_number_date);
        totalTransactionsText = findView(R.id.total_transactions);
        usersNumberText = findView(R.id.users_number);
        programNumberText = findView(R.id.program_number);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        transactionsDateText.setText("截止" + DateUtil.getCurrentDateChinese() + "：");
        programNumberDateText.setText("截止" + DateUtil.getCurrentDateChinese() + "：");
        usersDateText.setText("截止" + DateUtil.getCurrentDateChinese() + "：");
        JYMPingTaiData jymPingTaiData = ConfigManager.getInstance().getDataCache().getPingTaiData();
        if (jymPingTaiData != null) {
            bindData(jymPingTaiData);
            // Cleared after the cached figures are bound, so the refresh that follows updates the
            // views without a progress dialog.
            showProgress = false;
        } else {
            loadData();
        }
        loadData();
    }

    public void bindData(JYMPingTaiData data) {
        // Operating time comes from DateUtil alone, not from the response. The amount and the user
        // count go through the Chinese amount formatter and get a unit suffix, while the issue
        // count is appended as is.
        operationTimeText.setText(DateUtil.getElapsedYearsMonthsDays());
        totalTransactionsText.setText(StringUtils.formatChineseAmount(data.transactionAmount) + "元");
        usersNumberText.setText(StringUtils.formatChineseAmount(data.register_Person) + "人");
        programNumberText.setText(data.num_Purchase + "期");
    }

    public void loadData() {
        if (showProgress) {
            DialogHelper.showProgressDialog(activity);
        }
        ConfigManager.getInstance().fetchPingTaiData(new BaseCallback<JYMPingTaiData>() {

            @Override
            public void onResult(JYMPingTaiData data) {
                // Results that arrive after the fragment has been detached are dropped, because
                // the activity and the views would no longer be usable.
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

}

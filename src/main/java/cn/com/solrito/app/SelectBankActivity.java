/*
 * Lets the user pick a bank from an indexed list and returns it to the caller. initData takes the
 * list from the given bundle or from ConfigManager's cache. When that list is null or empty, it
 * fetches the list through ConfigManager and keeps only banks whose payments verifyState is at
 * least 1. The list is saved under DATA_TAG in onSaveInstanceState and read back in
 * onRestoreInstanceState. Tapping a bank puts it in the result intent, sets RESULT_OK and
 * finishes.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.com.solrito.app.adapter.BankListAdapter;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.indexablerecylerview.IndexableAdapter;
import cn.com.solrito.common.view.indexablerecylerview.IndexableLayout;

import java.util.ArrayList;

public class SelectBankActivity extends BaseActivity {

    private ArrayList<NewBankAndPaymentsModel> bankList;
    private IndexableLayout bankIndexLayout;
    private BankListAdapter bankAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.banklist_layout);
        titleBar.setTitle("选择银行卡");

        bankIndexLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current list under the key that initData and onRestoreInstanceState read.
        outState.putSerializable("DATA_TAG", bankList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            bankList = (ArrayList<NewBankAndPaymentsModel>) savedInstanceState.getSerializable("DATA_TAG");
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        if (null != bundle) {
            // With a bundle, the list comes from its DATA_TAG entry, and if that entry is missing
            // or empty the fetch below runs.
            bankList = (ArrayList<NewBankAndPaymentsModel>) bundle.getSerializable("DATA_TAG");
        } else {
            bankList = ConfigManager.getInstance().getBankList();
        }

        bankAdapter = new BankListAdapter(SelectBankActivity.this);
        bankIndexLayout.setAdapter(bankAdapter);

        if (null == bankList || bankList.isEmpty()) {
            // Only the fetched list is filtered here; a cached list from getBankList is shown as
            // it is.
            ConfigManager.getInstance().fetchBankList(new BaseCallback<ArrayList<NewBankAndPaymentsModel>>() {

                @Override
                public void onResult(ArrayList<NewBankAndPaymentsModel> response) {
                    ArrayList<NewBankAndPaymentsModel> payments = new ArrayList<>();
                    for (NewBankAndPaymentsModel item : response) {
                        // Keeps banks that have payment details with a verifyState of 1 or more,
                        // and drops a bank without payments.
                        if (item.payments != null && item.payments.verifyState >= 1) {
                            payments.add(item);
                        }
                    }
                    bankList = payments;
                    bankAdapter.setItems(bankList);
                }

                @Override
                public void onError(String message) {
                    DialogHelper.showToast(SelectBankActivity.this, message);
                }
            });
        } else {
            bankAdapter.setItems(bankList);
        }


        bankIndexLayout.setOverlayStyle_MaterialDesign(Color.RED);
        bankIndexLayout.setCompareMode(1);

        bankIndexLayout.refresh();

        bankAdapter.setOnItemClickListener(new IndexableAdapter.OnItemClickListener<NewBankAndPaymentsModel>() {

            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, NewBankAndPaymentsModel entity) {
                // Returns the chosen bank as a serializable extra named bank.
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("bank", entity);
                mIntent.putExtras(mBundle);
                // 设置结果，并进行传送
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

}

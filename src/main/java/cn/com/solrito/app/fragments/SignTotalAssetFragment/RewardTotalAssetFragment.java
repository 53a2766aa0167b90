/*
 * Reuses the sign-in tab's screen and event handling, and overrides only which record list, sum
 * key and label it shows.
 */
package cn.com.solrito.app.fragments.SignTotalAssetFragment;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.GetTransactionRecordByMonthResponse;
import cn.com.solrito.app.bean.httpResponse.TransactionRecordRewardResponse;

import java.util.List;

/**
 * Tab 1 of SignTotalAssetActivity: the chosen month's tip rewards, shown like the sign-in tab.
 */
public class RewardTotalAssetFragment extends SignTotalAssetFragment {

    @Override
    protected List<TransactionRecordRewardResponse> getRecords(GetTransactionRecordByMonthResponse response) {
        // Reads rewards instead of signs from the same monthly response.
        return response.rewards;
    }

    @Override
    protected String getSumKey() {
        // Bundle key under which the posted event carries this tab's total.
        return "FRAGMENT_REWARD_VALUE";
    }

    @Override
    protected int getSumLabel() {
        // Format string that receives the formatted reward total.
        return R.string.reward_total_asset_sum;
    }
}

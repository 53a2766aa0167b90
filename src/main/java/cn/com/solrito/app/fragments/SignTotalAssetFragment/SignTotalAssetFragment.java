/*
 * Keeps a month's records in a list shared with SignRecordAdapter, and redraws the sum, the list
 * and the empty state from it. Data arrives only through EventSignState on the main thread, which
 * replaces records and sum and then redraws. initData draws the state the fields already hold, so
 * an event handled before the adapter existed is not lost. Subclasses choose which list of the
 * monthly response, which sum key and which label to use.
 */
package cn.com.solrito.app.fragments.SignTotalAssetFragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.SignRecordAdapter;
import cn.com.solrito.app.bean.events.EventSignState;
import cn.com.solrito.app.bean.httpResponse.GetTransactionRecordByMonthResponse;
import cn.com.solrito.app.bean.httpResponse.TransactionRecordRewardResponse;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.util.NumberFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of SignTotalAssetActivity: the chosen month's sign-in rewards, one row per record (date and
 * amount), under a line with their sum. The month arrives in the EventSignState the activity posts
 * after each load; the fragment listens from onCreate, so it also hears the post that follows the
 * pager setup that created it. Without records it shows an empty text.
 */
public class SignTotalAssetFragment extends BaseFragment {
    private TextView sumText;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private SignRecordAdapter adapter;
    /**
     * This is the same list instance the adapter holds. It is cleared and refilled, never
     * replaced, so notifyDataSetChanged sees the new rows.
     */
    private final ArrayList<TransactionRecordRewardResponse> records = new ArrayList<>();
    /**
     * Total in fen, taken from the event's params rather than summed from records.
     */
    private long sum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sign_total_asset;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the fragment hears events for its whole life,
        // whether or not its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super, so no event reaches a fragment that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        sumText = (TextView) findView(R.id.sum_text);
        emptyText = (TextView) findView(R.id.empty_text);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter wraps records itself, so later changes only need a notify.
        adapter = new SignRecordAdapter(activity, records);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Draws the current state; records may already hold data from an earlier event.
        showRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSignState event) {
        Bundle params = event.getParams();
        // The response may be absent; then records stay empty and the empty text shows.
        GetTransactionRecordByMonthResponse response =
                (GetTransactionRecordByMonthResponse) params.getSerializable("FRAGMENT_DATA");
        records.clear();
        // Subclass hook that picks signs or rewards; a null list also leaves records empty.
        List<TransactionRecordRewardResponse> list = response == null ? null : getRecords(response);
        if (list != null) {
            records.addAll(list);
        }
        // Bundle.getLong returns 0 for a missing key, so the label then shows a zero sum.
        sum = params.getLong(getSumKey());
        showRecords();
    }

    private void showRecords() {
        // Events can arrive before initViews has built the adapter; the data stays in the fields
        // and initData draws it later.
        if (adapter == null) {
            return;
        }
        // The sum in fen is formatted by NumberFormatter.formatFen and put into the subclass's
        // label format.
        sumText.setText(getString(getSumLabel(), NumberFormatter.formatFen(sum)));
        adapter.notifyDataSetChanged();
        // The empty text and the list always toggle opposite each other.
        emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Default for tab 0; RewardTotalAssetFragment overrides this hook and the two below.
     */
    protected List<TransactionRecordRewardResponse> getRecords(GetTransactionRecordByMonthResponse response) {
        return response.signs;
    }

    protected String getSumKey() {
        return "FRAGMENT_SIGN_VALUE";
    }

    protected int getSumLabel() {
        return R.string.sign_total_asset_sum;
    }
}

/*
 * Lists the lifecycle records of one order, fetched by the order's orderIdentifier and shown in a
 * RecyclerView through an OrderWaterAdapter. initViews sets up the list view. initData restores or
 * creates the record list and the order, hands the list to the adapter, then starts the fetch.
 * onSaveInstanceState stores both values under the keys that initData reads back.
 */
package cn.com.solrito.app.fragments.AccountFixedDetailFragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.OrderWaterAdapter;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.bean.OrderLifecycleRecord;
import cn.com.solrito.app.bean.httpResponse.OrderInfoResponse;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.manager.WrapContentLinearLayoutManager;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.ScreenUtils;

import java.util.ArrayList;

public class AccountOrderWaterFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * One list instance is shared with the adapter and refilled in place on each result.
     */
    private ArrayList<OrderLifecycleRecord> orderRecords;
    private OrderWaterAdapter adapter;
    private OrderInfoResponse orderInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_order_water;
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // When the device has on-screen navigation keys, a bottom margin of the navigation bar's
        // height keeps the last rows from sitting under the bar; the cast requires the
        // RecyclerView's parent to be a LinearLayout.
        if (ScreenUtils.hasSoftKeys(activity)) {
            ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, ScreenUtils.getNavigationBarHeight(activity));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("DATA_TAG", orderRecords);
        outState.putSerializable("DATA_DETAIL_TAG", orderInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        // On recreation, the saved records and order are used, so the list shows the old rows
        // until the new fetch returns.
        if (savedInstanceState != null) {
            orderRecords = (ArrayList<OrderLifecycleRecord>) savedInstanceState.getSerializable("DATA_TAG");
            orderInfo = (OrderInfoResponse) savedInstanceState.getSerializable("DATA_DETAIL_TAG");
        } else {
            orderRecords = new ArrayList<>();
            orderInfo = (OrderInfoResponse) getArguments().getSerializable("DATA_DETAIL_TAG");
        }

        adapter = new OrderWaterAdapter(activity, orderRecords);
        recyclerView.setAdapter(adapter);

        // The fetch runs on every initData, including after a restore, and its result replaces
        // whatever the list holds.
        loadOrderRecords();
    }

    private void loadOrderRecords() {
        ProductService.getInstance().fetchOrderLifecycle(orderInfo.orderIdentifier, new BaseCallback<ArrayList<OrderLifecycleRecord>>() {
            @Override
            public void onResult(ArrayList<OrderLifecycleRecord> orderLifecycleRecords) {
                // Results replace the contents of the existing list, which the adapter shares.
                orderRecords.clear();
                orderRecords.addAll(orderLifecycleRecords);
                adapter.setData(orderRecords);
            }

            @Override
            public void onError(String err) {
                // On error the list keeps its current rows, either the restored ones or none.
                DialogHelper.showToast(activity, err);
            }
        });
    }
}

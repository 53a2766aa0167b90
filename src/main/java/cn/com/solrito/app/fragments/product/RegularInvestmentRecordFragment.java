package cn.com.solrito.app.fragments.product;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.ProductOrderAdapter;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.bean.ProductOrderBean;
import cn.com.solrito.app.bean.httpResponse.ProductOrderInfoResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.view.LoadRecyclerViewWrapper;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.manager.WrapContentLinearLayoutManager;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.view.EmptyLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Investment records of a regular or puhui product (last tab of its introduction): every user's
 * purchase, numbered from 1, in pages; scrolling to the end loads the next page.
 * The product arrives under "KEY_TRANS".
 */
public class RegularInvestmentRecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ProductOrderAdapter recordAdapter;
    private EmptyLayout emptyLayout;
    private LoadRecyclerViewWrapper loadWrapper;

    private RegularProductInfo productInfo;
    private ArrayList<ProductOrderBean> records;
    private int pageIndex;

    @Override
    public int getLayoutId() {
        return R.layout.puhui_investment_record_fragment;
    }

    public static RegularInvestmentRecordFragment newInstance(RegularProductInfo product) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_TRANS", product);
        RegularInvestmentRecordFragment fragment = new RegularInvestmentRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        loadWrapper = (LoadRecyclerViewWrapper) findView(R.id.recycler_view_wrapper);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        emptyLayout = (EmptyLayout) findView(R.id.error_layout);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));

        loadWrapper.setLoadMoreListener(new LoadRecyclerViewWrapper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 2: load more
                fetchRecords(pageIndex + 1, 2);
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadRecords();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }
        records = new ArrayList<>();
        recordAdapter = new ProductOrderAdapter(activity, records);
        recyclerView.setAdapter(recordAdapter);
        loadRecords();
    }

    private void loadRecords() {
        emptyLayout.setErrorType(2);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    emptyLayout.setErrorType(1);
                }
            }, 300L);
        } else {
            // 0: first load
            fetchRecords(0, 0);
        }
    }

    // mode: 0 first load, 2 load more
    private void fetchRecords(int page, final int mode) {
        ProductService.getInstance().fetchProductOrders(productInfo.productIdentifier, page, new BaseCallback<ProductOrderInfoResponse>() {
            @Override
            public void onResult(ProductOrderInfoResponse result) {
                if (!isAdded()) {
                    return;
                }
                // Takes the loading row off the end before the new rows go in.
                loadWrapper.setLoadingState(false, result.hasNextPage);
                pageIndex = result.pageIndex;
                if (mode == 0) {
                    records.clear();
                    recordAdapter.notifyDataSetChanged();
                }

                int totalRows = records.size();
                if (result.items != null) {
                    for (int i = 0; i < result.items.size(); i++) {
                        result.items.get(i).number = totalRows + 1 + i;
                    }
                    records.addAll(result.items);
                    recordAdapter.notifyRangeInserted(totalRows, totalRows + result.items.size());
                }

                if (mode == 0) {
                    emptyLayout.setErrorType(records.isEmpty() ? 3 : 4);
                }
            }

            @Override
            public void onError(String message) {
                if (!isAdded()) {
                    return;
                }
                loadWrapper.setLoadingState(false, true);
                if (mode == 0) {
                    emptyLayout.setErrorType(1);
                }
            }
        });
    }
}

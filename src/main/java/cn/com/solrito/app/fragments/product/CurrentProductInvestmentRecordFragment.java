/*
 * Shows a paged list of order records for one product. newInstance stores the product in the
 * arguments. initData takes the product and rows from saved state or from those arguments,
 * attaches the adapter and calls loadRecords, which checks the network before asking for the first
 * page. Each scroll-triggered load-more raises pageIndex and calls fetchRecords. Its callback
 * clears the list on a first load or refresh, numbers and appends the new rows, and updates the
 * wrapper's loading state. The scroll listener and the async callbacks share records and
 * pageIndex.
 */
package cn.com.solrito.app.fragments.product;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.InvestmentRecordAdapter;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.bean.httpResponse.JBYProductOrderRecord;
import cn.com.solrito.app.bean.httpResponse.JBYProductOrderResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.view.LoadRecyclerViewWrapper;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.manager.WrapContentLinearLayoutManager;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.view.EmptyLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CurrentProductInvestmentRecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    protected BaseRecyclerAdapter recordAdapter;
    protected EmptyLayout emptyLayout;

    protected RegularProductInfo productInfo;

    /**
     * Backing list passed to the adapter in createAdapter; the fetch callback clears and appends
     * to this same instance, so it must not be reassigned after the adapter is built.
     */
    protected ArrayList records;
    /**
     * Page to request: raised before each load-more, replaced by the server's page index on
     * success and stepped back after a failed load-more.
     */
    protected int pageIndex;
    protected LoadRecyclerViewWrapper loadWrapper;

    @Override
    public int getLayoutId() {
        return R.layout.puhui_investment_record_fragment;
    }

    /**
     * The product goes in under KEY_TRANS, the same key that initData reads when there is no saved
     * state.
     */
    public static CurrentProductInvestmentRecordFragment newInstance(RegularProductInfo product) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_TRANS", product);
        CurrentProductInvestmentRecordFragment fragment = new CurrentProductInvestmentRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        loadWrapper = (LoadRecyclerViewWrapper) findView(R.id.recycler_view_wrapper);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        loadWrapper.setLoadMoreListener(new LoadRecyclerViewWrapper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so fetchRecords asks for the next page; onError undoes
                // this.
                pageIndex++;
                // 2: load more
                fetchRecords(2);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("DATA_TAG", records);
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored rows are shown at once, but loadRecords below still makes a first-load
            // request, which clears and refills them.
            records = (ArrayList<JBYProductOrderResponse>) savedInstanceState.getSerializable("DATA_TAG");
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
            records = new ArrayList<>();
        }

        // Must come after records is assigned, because createAdapter wraps that list.
        recyclerView.setAdapter(createAdapter());

        emptyLayout = (EmptyLayout) findView(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadRecords();
            }
        });

        loadRecords();
    }

    /**
     * Besides returning the adapter, this sets recordAdapter, which fetchRecords notifies; an
     * override must set it too.
     */
    protected RecyclerView.Adapter createAdapter() {
        recordAdapter = new InvestmentRecordAdapter(activity, records);
        return recordAdapter;
    }

    private void loadRecords() {
        // Without network no request is made: error type 2 is shown, then type 1 after 300 ms.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            emptyLayout.setErrorType(2);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    emptyLayout.setErrorType(1);
                }
            }, 300L);
        } else {
            emptyLayout.setErrorType(2);
            fetchRecords(0);
        }
    }

    // mode: 0 first load, 1 refresh, 2 load more
    protected void fetchRecords(final int mode) {
        ProductService.getInstance().fetchJbyProductOrderRecord(productInfo.productIdentifier, pageIndex, new BaseCallback<JBYProductOrderRecord>() {
            @Override
            public void onResult(JBYProductOrderRecord result) {
                // Results that arrive after the fragment is detached are dropped, because its
                // views and activity may be gone.
                if (isAdded()) {
                    // Stops the loading indicator and tells the wrapper whether more load-more
                    // calls should fire.
                    loadWrapper.setLoadingState(false, result.hasNextPage);

                    // The server's page index replaces the local counter.
                    pageIndex = result.pageIndex;

                    if (mode == 0 || mode == 1) {
                        records.clear();
                        recordAdapter.notifyDataSetChanged();
                    }

                    // Rows are numbered from the current size. With 20 rows and 10 new items, the
                    // new rows get 21 to 30. After a first load or refresh has cleared the list,
                    // numbering starts at 1.
                    int totalRows = records.size();
                    if (result.items != null) {
                        for (int i = 0; i < result.items.size(); i++) {
                            result.items.get(i).jbyProductOrderJbyResponse.number = totalRows + 1 + i;
                        }
                        records.addAll(result.items);
                        // Passes the start row and the start row plus the item count.
                        recordAdapter.notifyRangeInserted(totalRows, totalRows + result.items.size());
                    }

                    if (mode == 0 || mode == 1) {
                        emptyLayout.setErrorType(4);
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    // Leaves load-more enabled so the user can scroll again to retry.
                    loadWrapper.setLoadingState(false, true);
                    if (mode == 0 || mode == 1) {
                        emptyLayout.setErrorType(1);
                    } else {
                        // The next scroll asks for the same page again.
                        pageIndex--;
                    }
                }
            }
        });
    }
}

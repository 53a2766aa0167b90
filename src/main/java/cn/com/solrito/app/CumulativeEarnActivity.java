/*
 * Lists the user's earnings records page by page. A refresh requests page 0 and replaces dataList,
 * while load-more asks for the next page and appends it. pageIndex and hasNextPage are taken from
 * each response and decide whether load-more stays enabled. dataList is shared with EarnAdapter
 * and saved across recreation under "DATA_TAG".
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.com.solrito.app.adapter.EarnAdapter;
import cn.com.solrito.app.api.InvestService;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.InvestJbyResponse;
import cn.com.solrito.app.bean.httpResponse.JbyTransactionResponse;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 累计收益
 */
public class CumulativeEarnActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    private XRecyclerView listView;

    private EarnAdapter adapter;
    private int pageIndex;
    private boolean hasNextPage;
    private ArrayList<InvestJbyResponse> dataList;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cumulative_earn);
        titleBar.setTitle("收益明细");
        listView = (XRecyclerView) findViewById(R.id.recycler_view);
        listView.setRefreshProgressStyle(22);
        listView.setLoaddingMoreProgressStyle(4);
        listView.setLoadingListener(this);
        // On devices with on-screen navigation keys, a bottom margin equal to the navigation bar
        // height keeps the last rows from being covered.
        if (ScreenUtils.hasSoftKeys(this)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
            lp.setMargins(0, 0, 0, ScreenUtils.getNavigationBarHeight(this));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A restored list is handed to the adapter at once, and the refresh started below then
            // replaces it.
            dataList = (ArrayList<InvestJbyResponse>) savedInstanceState.getSerializable("DATA_TAG");
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        adapter = new EarnAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.startRefresh();
    }


    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putSerializable("DATA_TAG", dataList);
        }
        super.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the list reference only. The adapter receives the new list through setData on
        // the next successful response.
        dataList = (ArrayList<InvestJbyResponse>) savedInstanceState.getSerializable("DATA_TAG");
    }

    @Override
    public void onRefresh() {
        requestData(0);
    }

    /**
     * mode: 0 刷新, 1 切换, 2 加载更多
     */
    private void requestData(final int mode) {
        // Only a load-more with more pages advances the index; every other call restarts at 0. For
        // example, after page 0 with hasNextPage true, load-more asks for page 1.
        if (mode == 2 && hasNextPage) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }

        InvestService.getInstance().queryJbyTransactionPage(pageIndex, new BaseCallback<JbyTransactionResponse>() {
            @Override
            public void onResult(JbyTransactionResponse response) {
                // The server's page number and more-pages flag overwrite the local values, so the
                // next request follows what was actually returned.
                pageIndex = response.pageIndex;
                hasNextPage = response.hasNextPage;
                // A refresh clears the list before adding, while load-more appends to it.
                if (mode == 0 || mode == 1) {
                    dataList.clear();
                }
                dataList.addAll(response.items);
                adapter.setData(dataList);

                if (mode == 0 || mode == 1) {
                    listView.refreshComplete();
                }
                // Load-more stays enabled only while the server reports another page.
                listView.setLoadMoreEnabled(hasNextPage);
            }

            @Override
            public void onError(String msg) {
                // A failed refresh keeps the current list and only stops the refresh indicator.
                if (mode == 0 || mode == 1) {
                    listView.refreshComplete();
                } else {
                    // The next load-more asks for the failed page again.
                    if (hasNextPage) {
                        pageIndex--;
                    }
                    listView.loadMoreComplete(true);
                }
                DialogHelper.showToast(CumulativeEarnActivity.this, msg);
            }
        });
    }

    @Override
    public void onLoadMore() {
        requestData(2);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}

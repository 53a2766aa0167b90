/*
 * Shows the fixed-term investment summary of the current user from AccountManager, plus a paged
 * list of that user's orders. initViews builds the summary figures and wires the pull-to-refresh
 * list. initData binds the order list to the adapter and loads notices. Refresh and load-more both
 * go through loadOrders, which keeps the page cursor in pageIndex and hasNextPage and appends
 * results to the list the adapter was built with. Tapping an order opens
 * AccountFixedDetailActivity with that order under "DATA_DETAIL_TAG".
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.adapter.AccountFixedAdapter;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.InvestService;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.Notice;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.httpResponse.OrderInfoResponse;
import cn.com.solrito.app.bean.httpResponse.OrderResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.BigDecimalMath;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.EmptyLayout;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountFixedActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private AccountFixedAdapter adapter;
    /**
     * The list object handed to the adapter in initData; loadOrders clears and appends to this
     * same object, and onSaveInstanceState saves it under "DATA_TAG".
     */
    private ArrayList<OrderInfoResponse> orders;
    /**
     * Page cursor for queryOrder: overwritten by each successful response, advanced only by a
     * load-more while hasNextPage is true, and reset to 0 otherwise.
     */
    private int pageIndex;
    private boolean hasNextPage;
    private TextView noticeText;
    private View noticeLayout;
    private EmptyLayout errorLayout;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_account_fixed);
        titleBar.setTitle(R.string.account_fixed);

        recyclerView = (XRecyclerView) findViewById(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);
        recyclerView.getmRefreshHeader().setProductList(true);

        findViewById(R.id.delete_notice).setOnClickListener(this);

        // Amounts from the user are divided by 100 before formatting. Invested principal sums the
        // four investing principals, accumulated earnings are totalInterest minus
        // investingInterest, and expected earnings are investingInterest alone; e.g. totalInterest
        // 5000 and investingInterest 1200 give 38.0 and 12.0.
        User user = AccountManager.getInstance().getUser();

        // 公告
        noticeText = (TextView) findViewById(R.id.notice_text);
        noticeText.setSelected(true);
        noticeLayout = findViewById(R.id.notice_layout);

        // 投资中本金
        double principal = BigDecimalMath.divideDefault(BigDecimalMath.add2(
                BigDecimalMath.add2(user.bankInvestingPrincipal, user.shangInvestingPrincipal).doubleValue(),
                BigDecimalMath.add2(user.yinInvestingPrincipal, user.puInvestingPrincipal).doubleValue()).doubleValue(),
                100.0).doubleValue();
        ((TextView) findViewById(R.id.investing_money_text)).setText(NumberFormatter.formatMoney(principal));

        // 累计收益
        double totalInterest = BigDecimalMath.divideDefault(
                BigDecimalMath.subtract2(user.totalInterest, user.investingInterest).doubleValue(), 100.0).doubleValue();
        ((TextView) findViewById(R.id.accumulated_earnings_text)).setText(NumberFormatter.formatMoney(totalInterest));

        // 预期收益
        ((TextView) findViewById(R.id.expected_earnings_text))
                .setText(NumberFormatter.formatMoney(BigDecimalMath.divideDefault(user.investingInterest, 100.0).doubleValue()));

        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Without a network, a tap switches the layout to state 2 and back to state 1 after 300
        // ms, and no request is made; with a network it stays in state 2 and asks the list to
        // refresh.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!NetworkUtils.isNetworkAvailable(AccountFixedActivity.this)) {
                    errorLayout.setErrorType(2);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            errorLayout.setErrorType(1);
                        }
                    }, 300);
                } else {
                    errorLayout.setErrorType(2);
                    recyclerView.refresh();
                }
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the loaded orders are saved; pageIndex and hasNextPage start again from their
        // defaults after recreation.
        outState.putSerializable("DATA_TAG", orders);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null)
            orders = (ArrayList<OrderInfoResponse>) savedInstanceState.getSerializable("DATA_TAG");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reuses the saved orders on recreation, otherwise starts empty; the adapter is
        // constructed with this exact list object, which loadOrders later mutates.
        if (savedInstanceState != null)
            orders = (ArrayList<OrderInfoResponse>) savedInstanceState.getSerializable("DATA_TAG");
        else
            orders = new ArrayList<>();

        adapter = new AccountFixedAdapter(this, orders);
        recyclerView.setAdapter(adapter);
        recyclerView.refresh();

        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                Intent intent = new Intent(AccountFixedActivity.this, AccountFixedDetailActivity.class);
                // The clicked item is sent as Serializable and read back by
                // AccountFixedDetailActivity.initData under the same key.
                intent.putExtra("DATA_DETAIL_TAG", (Serializable) adapter.getItem(position));
                startActivity(intent);
            }
        });

        loadNotices();
    }

    /**
     * 查询最新公告
     */
    private void loadNotices() {
        // Cached notices are shown first so the banner appears without waiting; a fetched list
        // then replaces them, while on error the cached banner stays and a toast appears.
        showNotice(ConfigManager.getInstance().getDataCache().getNotices3());

        ConfigManager.getInstance().fetchNotices(new BaseCallback<List<Notice>>() {
            @Override
            public void onResult(List<Notice> result) {
                showNotice(result);
            }

            @Override
            public void onError(String errorMsg) {
                DialogHelper.showToast(AccountFixedActivity.this, errorMsg);
            }
        }, "3", 2);
    }

    /**
     * Only the first notice is shown; the banner is cleared and hidden when the list is null or
     * empty, its first entry is null, or that entry's content is empty.
     */
    private void showNotice(List<Notice> notices) {
        if (notices != null && notices.size() > 0 && notices.get(0) != null && notices.get(0).content != null
                && !TextUtils.isEmpty(notices.get(0).content)) {
            noticeText.setText(notices.get(0).content);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeText.setText("");
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 is a refresh and type 2 a load-more, with 0 handled like 1. Example: after a response
     * with pageIndex 3 and hasNextPage true, a load-more requests page 4, while any refresh, or a
     * load-more after hasNextPage false, requests page 0.
     */
    private void loadOrders(final int type) {
        if (2 == type && hasNextPage)
            pageIndex++;
        else
            pageIndex = 0;
        InvestService.getInstance().queryOrder(pageIndex, 2, new BaseCallback<OrderResponse>() {
            @Override
            public void onResult(OrderResponse result) {
                pageIndex = result.pageIndex;
                hasNextPage = result.hasNextPage;
                if (type == 0 || type == 1) {
                    // A refresh drops all loaded rows first; the error layout is hidden when the
                    // page has items and shown in state 9 when it is empty.
                    orders.clear();
                    if (result.items.size() > 0) {
                        errorLayout.setVisibility(View.GONE);
                        errorLayout.setErrorType(4);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorLayout.setErrorType(9);
                    }
                }
                int preLen = orders.size();
                orders.addAll(result.items);
                // Appends after the existing rows; e.g. with 10 loaded and 5 returned this calls
                // notifyRangeInserted(10, 15).
                adapter.notifyRangeInserted(preLen, preLen + result.items.size());

                if (type == 0 || type == 1)
                    recyclerView.refreshComplete();
                recyclerView.loadMoreComplete(hasNextPage);
            }

            @Override
            public void onError(String errorMsg) {
                // On failure only the spinner matching the request type stops, with load-more
                // reported as having no further page, and the rows stay as they were.
                if (type != 0 && type != 1)
                    recyclerView.loadMoreComplete(false);
                else
                    recyclerView.refreshComplete();
                DialogHelper.showToast(AccountFixedActivity.this, errorMsg);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Double taps are ignored; the delete button hides whichever view is its direct parent.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.delete_notice:
                    View layout = (View) v.getParent();
                    if (layout.getVisibility() != View.GONE) {
                        layout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }


    @Override
    public void onRefresh() {
        loadOrders(1);
    }

    @Override
    public void onLoadMore() {
        loadOrders(2);
    }
}

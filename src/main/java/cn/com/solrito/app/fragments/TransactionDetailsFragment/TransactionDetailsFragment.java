/*
 * Loads ledger pages through InvestService into one records list shared with SettleAccountAdapter,
 * which holds section rows, data rows and an optional trailing null footer. Only one request runs
 * at a time, guarded by loading. A pull-down that arrives during a load is remembered in
 * refreshPending and starts when that load ends. EmptyLayout changes state with each load, and a
 * tap on it restarts from page 0.
 */
package cn.com.solrito.app.fragments.TransactionDetailsFragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.SettleAccountAdapter;
import cn.com.solrito.app.api.InvestService;
import cn.com.solrito.app.bean.httpResponse.PaginatedResponse;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.pullrefresh.PullToRefreshView;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.view.EmptyLayout;
import de.halfbit.pinnedsection.PinnedSectionListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * One tab of TransactionDetailsActivity: the user's ledger, newest first, in pages, with a pinned
 * month header above each month's rows. The int argument TRANSACTION_DETAIL_ARG is the tab
 * (0 all, 1 recharge, 2 withdrawal, 3 balance product, 4 fixed-term, 5 rewards); it is also the
 * productType InvestService.queryProductPage turns into the trade codes asked for.
 * While more pages exist the list ends with a null row (SettleAccountAdapter's load-more footer);
 * scrolling to it loads the next page. Pull down reloads from page 0.
 */
public class TransactionDetailsFragment extends BaseFragment implements PullToRefreshView.HeaderRefreshListener {
    /**
     * Tab index from the arguments, sent unchanged as the query's productType.
     */
    private int tab;
    private PullToRefreshView refreshView;
    private PinnedSectionListView listView;
    private EmptyLayout emptyLayout;
    private SettleAccountAdapter adapter;
    /**
     * Shared with the adapter; a null element is the load-more footer and may appear only last.
     */
    private final ArrayList<XfSettleAccountResponse> records = new ArrayList<>();
    /**
     * The page the server last reported, so the next scroll asks for pageIndex + 1.
     */
    private int pageIndex;
    /**
     * True from the start of a request until onResult or onError; blocks every other load.
     */
    private boolean loading;
    /**
     * Set when a pull-down comes during a load; runPendingRefresh then reloads page 0.
     */
    private boolean refreshPending;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_transaction_details;
    }

    @Override
    protected void initViews() {
        refreshView = (PullToRefreshView) findView(R.id.refresh_view);
        listView = (PinnedSectionListView) findView(android.R.id.list);
        emptyLayout = (EmptyLayout) findView(R.id.empty_layout);

        // Paging runs through the list's own footer row, so the refresh view's load-more is turned
        // off.
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setShadowVisible(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer row (null) is on screen: fetch the next page.
                boolean footerShown = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                // onScroll fires often, but loadPage ignores calls while loading, so one sighting
                // of the footer starts one request. Example: 20 rows, first visible 15, 5 visible
                // gives 20 >= 20, so the footer counts as shown.
                if (footerShown && !records.isEmpty() && records.get(records.size() - 1) == null) {
                    loadPage(pageIndex + 1);
                }
            }
        });
        // Tapping the empty layout retries the first load.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadFirstPage();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing key makes getInt return 0, the all tab.
        tab = getArguments().getInt("TRANSACTION_DETAIL_ARG");
        adapter = new SettleAccountAdapter(activity, records);
        listView.setAdapter(adapter);
        loadFirstPage();
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        // A pull-down during a load is deferred, not dropped, so the list still ends up fresh.
        if (loading) {
            refreshPending = true;
            return;
        }
        loadPage(0);
    }

    private void loadFirstPage() {
        emptyLayout.setErrorType(2);
        // Without a network no request is made; after 300 ms the layout switches to state 1, the
        // same state onError sets when nothing is loaded.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    emptyLayout.setErrorType(1);
                }
            }, 300);
            return;
        }
        loadPage(0);
    }

    /**
     * Does nothing while another load runs; page 0 replaces the list, and any other page appends
     * to it.
     */
    private void loadPage(final int page) {
        if (loading) {
            return;
        }
        loading = true;
        InvestService.getInstance().queryProductPage(page, tab, new BaseCallback<PaginatedResponse>() {
            @Override
            public void onResult(PaginatedResponse result) {
                // loading is cleared before the isAdded check, so a detached fragment does not
                // stay locked.
                loading = false;
                // Callbacks can arrive after the fragment is detached; both callbacks return early
                // then and touch no views.
                if (!isAdded()) {
                    return;
                }
                // Page 0 drops everything, including the footer. Later pages drop only the footer,
                // so new rows follow the last data row.
                if (page == 0) {
                    records.clear();
                    refreshView.onRefreshComplete();
                } else if (!records.isEmpty() && records.get(records.size() - 1) == null) {
                    records.remove(records.size() - 1);
                }
                // Takes the server's index, so the next scroll asks for the page after the one
                // actually returned.
                pageIndex = result.pageIndex;
                if (result.items != null) {
                    // Month headers are added while appending; see appendRecords.
                    appendRecords(result.items);
                }
                if (result.hasNextPage) {
                    // The footer goes back on only while the server says more pages exist.
                    records.add(null);
                }
                adapter.notifyDataSetChanged();
                // 9: the "no transaction details" picture.
                emptyLayout.setErrorType(records.isEmpty() ? 9 : 4);
                // Runs after the list is final and loading is false, so a deferred refresh is not
                // ignored by loadPage.
                runPendingRefresh();
            }

            @Override
            public void onError(String message) {
                loading = false;
                if (!isAdded()) {
                    return;
                }
                // On a failed page 0 the old rows stay; only the refresh spinner is stopped.
                if (page == 0) {
                    refreshView.onRefreshComplete();
                }
                // With no rows the error layout shows; otherwise the rows stay and a toast shows
                // the message.
                if (records.isEmpty()) {
                    emptyLayout.setErrorType(1);
                } else {
                    DialogHelper.showToast(activity, message);
                }
                // A failed later page leaves the footer and pageIndex unchanged, so the next
                // scroll to the footer asks for the same page again.
                runPendingRefresh();
            }
        });
    }

    /**
     * Called at the end of both callbacks; the flag is cleared before loadPage, so a new pull-down
     * can be deferred again.
     */
    private void runPendingRefresh() {
        if (refreshPending) {
            refreshPending = false;
            loadPage(0);
        }
    }

    /**
     * Puts a section row (isSection, carrying the transaction time) before each row whose month
     * differs from the row before it; a month that runs across two pages keeps one header.
     */
    private void appendRecords(ArrayList<XfSettleAccountResponse> items) {
        for (XfSettleAccountResponse item : items) {
            // Rows are grouped by DateUtil.getMonthTitle of their transactionTime.
            String month = DateUtil.getMonthTitle(item.transactionTime);
            // The last row may be a data row from the previous page, which lets a month keep one
            // header across pages. It is never the footer, because loadPage removed that first.
            XfSettleAccountResponse last = records.isEmpty() ? null : records.get(records.size() - 1);
            // Example: rows from March, March, April become header, March row, March row, header,
            // April row.
            if (last == null || !month.equals(DateUtil.getMonthTitle(last.transactionTime))) {
                XfSettleAccountResponse section = new XfSettleAccountResponse();
                section.isSection = true;
                // The header copies the time of its first row, so its month matches the rows under
                // it.
                section.transactionTime = item.transactionTime;
                records.add(section);
            }
            records.add(item);
        }
    }
}

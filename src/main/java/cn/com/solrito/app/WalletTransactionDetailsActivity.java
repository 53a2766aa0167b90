/*
 * Lists wallet transaction records grouped by month in a pinned-section list, paging through
 * InvestService with the merchantNo of the last loaded record as cursor. Pull-down refresh calls
 * loadRecords(1), which replaces the list; scrolling to the bottom calls loadRecords(2), which
 * appends the next page. appendRecords inserts a section-marker record whenever a record's month
 * differs from the last entry, so the shared records list holds both headers and real rows. The
 * loading flag allows one request at a time, and tapping a row opens WalletDetailsActivity with
 * that record.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.solrito.app.adapter.WalletTransactionAdapter;
import cn.com.solrito.app.api.InvestService;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.TransactionRecord;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.pullrefresh.PullToRefreshView;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.view.EmptyLayout;
import de.halfbit.pinnedsection.PinnedSectionListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Description: 小钱包交易记录详情页
 */

public class WalletTransactionDetailsActivity extends BaseActivity implements
		PullToRefreshView.FooterRefreshListener,
		PullToRefreshView.HeaderRefreshListener {
	private PinnedSectionListView listView;
	private WalletTransactionAdapter adapter;
	/**
	 * Shared by reference with the adapter and changed in place; it mixes isSection markers with
	 * real records.
	 */
	private ArrayList<TransactionRecord> records;
	private PullToRefreshView refreshView;
	private View footerView;
	/**
	 * Last state from onScrollStateChanged; 0 is the idle state, so onScroll callbacks while idle
	 * do not start a page load.
	 */
	private int scrollState;
	private TextView footerText;
	/**
	 * Paging cursor sent to queryXfWalletRecords; null asks for the first page.
	 */
	private String lastMerchantNo;
	private boolean hasMore = true;
	/**
	 * A page of exactly 10 items leaves hasMore true; a shorter page sets it false.
	 */
	private int pageSize = 10;
	private boolean loading;
	private EmptyLayout errorLayout;

	private View topLine;
	private TextView noticeText;

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_wallet_transaction_deatil);
		titleBar.setTitle(R.string.wallet_transaction_details);

		listView = (PinnedSectionListView) findViewById(android.R.id.list);
		refreshView = (PullToRefreshView) findViewById(R.id.account_pull_refresh_view);
		// 去除底部”正在加载“控件
		refreshView.footerView.findViewById(R.id.pull_to_load_image)
				.setVisibility(View.GONE);
		refreshView.footerView.findViewById(R.id.pull_to_load_text)
				.setVisibility(View.GONE);
		// 关掉底部加载
		refreshView.setLoadMoreEnable(false);

		refreshView.setRefreshEnable(true);

		refreshView.setOnHeaderRefreshListener(this);

		refreshView.setTopHight(DensityUtils.dpToPx(this, 30.0F));

		errorLayout=(EmptyLayout)findViewById(R.id.error_layout);

		topLine = findViewById(R.id.top_line);
		topLine.setVisibility(View.GONE);
		noticeText = (TextView) findViewById(R.id.notice_text);

		// When offline, it shows error type 2 for 300 ms, returns to type 1 and sends no request;
		// otherwise it switches to type 2 and starts a header refresh.
		errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (!NetworkUtils.isNetworkAvailable(WalletTransactionDetailsActivity.this)) {
					errorLayout.setErrorType(2);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							errorLayout.setErrorType(1);
						}
					}, 300);
					return;
				}
				errorLayout.setErrorType(2);
				refreshView.startHeaderRefresh();
			}
		});

		// Inflated against listView with attachToRoot false, so it gets list layout params but is
		// added and removed only on demand.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_load_footer, listView, false);
		footerText = (TextView) footerView.findViewById(R.id.footer_tv);
		listView.setShadowVisible(false);

		// 滚动到底部时加载更多
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				WalletTransactionDetailsActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When every item fits on screen, no footer is shown and no page is requested.
				if (visibleItemCount == totalItemCount) {

					if (listView.getFooterViewsCount() >= 0) {
						listView.removeFooterView(footerView);
					}
					return;
				}
				// Example: firstVisibleItem 5 plus visibleItemCount 6 is 11, which reaches a
				// totalItemCount of 11, so the bottom is visible.
				boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
				if (loadMore && scrollState != 0 && hasMore) {
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footerView);
					}

					// The last entry is always a real record, since appendRecords adds a marker
					// before a record and never after it.
					if (records.size() > 0) {
						lastMerchantNo = records.get(records.size() - 1).merchantNo;
					}

					loadRecords(2);
				}
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Must stay the same instance the adapter holds, which is why refresh clears it instead of
		// reassigning it.
		records = new ArrayList<TransactionRecord>();
		adapter = new WalletTransactionAdapter(this, records);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				Intent intent = new Intent(WalletTransactionDetailsActivity.this, WalletDetailsActivity.class);
				// The footer sits at position records.size(), so a tap on it starts nothing.
				if (position < records.size()) {
					intent.putExtra(WalletDetailsActivity.EXTRA_RECORD_KEY, (Serializable) records.get(position));
					startActivity(intent);
				}

			}
		});
		listView.setAdapter(adapter);

		boolean isNetworkAvailable = NetworkUtils
				.isNetworkAvailable(WalletTransactionDetailsActivity.this);
		// Offline at start: the notice is hidden and error type 1 is shown; a retry goes through
		// the error layout click.
		if (!isNetworkAvailable) {
			noticeText.setVisibility(View.GONE);
			errorLayout.setErrorType(1);
			return;
		}
		refreshView.startHeaderRefresh();
	}

	/**
	 * loadType 1 replaces the list (refresh) and 2 appends the next page; a call made while a
	 * request is pending is dropped.
	 */
	private void loadRecords(final int loadType) {
		if (loading) {
			return;
		}
		loading = true;
		InvestService.getInstance().queryXfWalletRecords(lastMerchantNo, pageSize, new BaseCallback<ArrayList<TransactionRecord>>() {
			@Override
			public void onResult(ArrayList<TransactionRecord> items) {
				loading = false;
				if (loadType == 1) {
					// Clearing waits for the response, so the old rows stay visible until new data
					// arrives.
					records.clear();
				}
				if(hasMore){
					footerText.setText(R.string.listview_header_hint_loading);
				}else{
					footerText.setText(R.string.listview_loading_complete);
				}
				if (items != null) {
					appendRecords(items);
					adapter.notifyDataSetChanged();
				}

				// With no rows left, the top line is hidden and the notice is shown instead.
				if (records.size() > 0) {
					topLine.setVisibility(View.VISIBLE);
				} else {
					topLine.setVisibility(View.GONE);
					noticeText.setVisibility(View.VISIBLE);
				}

				if (loadType == 1) {
					//刷新
					refreshView.onRefreshComplete();
					errorLayout.setErrorType(4);
					// A refresh resets hasMore, so scroll paging resumes after the first page.
					hasMore = true;
				} else if (loadType == 2) {
					refreshView.onLoadComplete();
					// Example: a page of 10 keeps paging on; a page of 7 stops scroll loading
					// until the next refresh.
					hasMore = items.size() == pageSize ? true : false;
				}
				refreshView.setLoadMoreEnable(false);
			}

			@Override
			public void onError(String errorMsg) {

				loading = false;
				if (loadType == 1) {
					refreshView.onRefreshComplete();
					// A failed refresh keeps rows that are already loaded, and shows error type 1
					// only when the list is empty.
					if (records.isEmpty()) {
						noticeText.setVisibility(View.GONE);
						errorLayout.setErrorType(1);
					}
				} else if (loadType == 2) {
					refreshView.onLoadComplete();
				}
			}
		});
	}

	@Override
	public void onLoadMore(PullToRefreshView view) {
		// Same cursor rule as the scroll path.
		if(records.size()>0){
			lastMerchantNo = records.get(records.size() - 1).merchantNo;
		}
		loadRecords(2);
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		// A null cursor makes the request start again from the first page.
		lastMerchantNo = null;
		loadRecords(1);
	}

	/**
	 * Example: the last entry is from month A and the incoming records are A, B, B; the A record
	 * is appended directly, then one B marker is added before the two B records.
	 */
	private void appendRecords(ArrayList<TransactionRecord> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		for (final TransactionRecord item : items) {
			if (!isSameMonthAsLast(item)) {
				// The marker carries only isSection and finishTime, so its month is taken from the
				// record that follows it.
				TransactionRecord lastItem = new TransactionRecord();
				lastItem.isSection = true;
				lastItem.finishTime = item.finishTime;
				records.add(lastItem);
			}
			records.add(item);
		}
	}

	/**
	 * Parses each finishTime as "yyyy-MM-dd HH:mm:ss" and compares year-month strings. An empty
	 * list or a parse failure returns false, so the first record always gets a marker, and a
	 * record with an unparseable time gets a marker of its own.
	 */
	private boolean isSameMonthAsLast(TransactionRecord item) {
		if (item == null) {
			return false;
		}
		if (records != null && !records.isEmpty()) {
			// This is normally the record appended just before, because a marker is always
			// followed by its record.
			TransactionRecord lastTime = records.get(records.size() - 1);
			if (lastTime == null) {
				return false;
			}
			try {
				String itemFormat=DateUtil.formatMillis(DateUtil.getTimeMillis(item.finishTime,"yyyy-MM-dd HH:mm:ss"),"yyyy年MM月");
				String lastTimeFormat = DateUtil.formatMillis(DateUtil.getTimeMillis(lastTime.finishTime,"yyyy-MM-dd HH:mm:ss"),"yyyy年MM月");
				if (itemFormat.equals(lastTimeFormat)) {
					return true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}

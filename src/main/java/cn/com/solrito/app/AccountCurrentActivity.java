/*
 * Shows the user's 余额猫 holding: a header with totals, interest and yield figures above a paged
 * list of the user's transactions. initViews builds the header and fills it through refreshView
 * from CommonConfig, the current User and the cached home product list. initData prepares the
 * list, restored from saved state or empty, attaches the adapter and item clicks, and starts a
 * refresh. The XRecyclerView refresh and load-more callbacks call loadData with 1 and 2, which
 * share pageIndex and hasNextPage with the server callbacks. A login event re-renders the header,
 * and returning from any activity started for a result refreshes the user and reloads the first
 * page.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.adapter.InvestJbyAdapter;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.InvestService;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.httpResponse.HomeProductListResponse;
import cn.com.solrito.app.bean.httpResponse.InvestJbyResponse;
import cn.com.solrito.app.bean.httpResponse.JbyTransactionResponse;
import cn.com.solrito.app.cache.HomeConfigCache;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.BigDecimalMath;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.TitleBar;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;
import cn.feng.skin.manager.entity.DynamicAttr;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountCurrentActivity extends BaseActivity implements
		View.OnClickListener, XRecyclerView.LoadingListener {
	private TextView totalMoneyText;
	private TextView yesterdayIncomeText;
	private TextView accumulativeIncomeText;
	private TextView lastInterestText;
	private TextView totalInterestText;
	private TextView totalAmountText;
	private TextView redeemingText;
	private TextView redemptionText;
	private TextView todayYieldText;
	private TextView fuheYieldText;

	private ArrayList<InvestJbyResponse> invests;
	private InvestJbyResponse selectedInvest;
	private InvestJbyAdapter listAdapter;
	private XRecyclerView recyclerView;
	private ImageView arrowImage;

	/**
	 * Title-bar action with text only (icon 0) that opens CumulativeEarnActivity.
	 */
	TitleBar.ActionItem titleAction = new TitleBar.ActionItem() {

		@Override
		public String getText() {
			return "收益明细";
		}

		@Override
		public int getIconResource() {
			return 0;
		}

		@Override
		public void onActionClick(View view) {
			startActivity(new Intent(AccountCurrentActivity.this,
					CumulativeEarnActivity.class));
		}
	};

	@Override
	protected void initViews() {
		// Registered before the layout is set; onDestroy unregisters.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_account_current);
		titleBar.setTitle("余额猫");

		recyclerView = (XRecyclerView) findViewById(R.id.recyler_view);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoaddingMoreProgressStyle(4);
		recyclerView.setLoadingListener(this);
		// The header is inflated with no parent and handed to the XRecyclerView, so its views are
		// found on headerView, while the redemption text is looked up in the activity layout.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.layout_account_current_header, null);

		lastInterestText = (TextView) headerView
				.findViewById(R.id.jBYLastInterest);
		fuheYieldText = (TextView) headerView.findViewById(R.id.fuhe_yields);
		totalMoneyText = (TextView) headerView.findViewById(R.id.jbyTotalMoney);
		yesterdayIncomeText = (TextView) headerView
				.findViewById(R.id.jbyYesterdayIncome);
		accumulativeIncomeText = (TextView) headerView
				.findViewById(R.id.jbyTotalIncome);
		totalInterestText = (TextView) headerView
				.findViewById(R.id.jbyTotalInterest);
		totalAmountText = (TextView) headerView
				.findViewById(R.id.jbyTotalAmount);
		todayYieldText = (TextView) headerView.findViewById(R.id.today_yields);
		redeemingText = (TextView) headerView
				.findViewById(R.id.jBYRedeemCrediting);
		recyclerView.addHeaderView(headerView);

		redemptionText = (TextView) findViewById(R.id.redemption_text);
		arrowImage = (ImageView) headerView.findViewById(R.id.righrarrow_image);
		refreshView();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.addAction(titleAction);
		TextView textView = (TextView) titleBar.findAction(titleAction);
		textView.setTextColor(ContextCompat.getColor(this,
				R.color.right_text_color));
		// The color set above is also registered with dynamicAddView under textColor, so a skin change
		// can apply it again.
		List<DynamicAttr> skinAttributes = new ArrayList<>();
		DynamicAttr skinAttribute = new DynamicAttr("textColor",
				R.color.right_text_color);
		skinAttributes.add(skinAttribute);
		dynamicAddView(textView, skinAttributes);
	}

	/**
	 * Amounts taken from User are in hundredths and are divided by 100 before formatting. The
	 * three totals from CommonConfig are shown as given.
	 */
	private void refreshView() {
		CommonConfig commonConfig = ConfigManager.getInstance()
				.getCommonConfig();
		totalMoneyText.setText(commonConfig.jbyTotalMoney);
		accumulativeIncomeText.setText(commonConfig.accumulativeIncome);
		yesterdayIncomeText.setText(commonConfig.jbyYesterdayIncome);
		User aUser = AccountManager.getInstance().getUser();
		// The in-redemption line is filled only when switchYem2 is on and an amount is pending,
		// for example 250000 becomes 2500.0 before formatMoney. Otherwise the line is hidden.
		if (commonConfig.switchYem2 && aUser.jBYRedeemCreditingAmount > 0) {
			BigDecimal redeemingDecimal = BigDecimalMath.divideDefault(
					aUser.jBYRedeemCreditingAmount, 100.0);
			redeemingText.setText("( "
					+ NumberFormatter.formatMoney(redeemingDecimal
							.doubleValue()) + " 正在赎回中 )");

		} else {
			redeemingText.setVisibility(View.GONE);
		}
		BigDecimal lastInterestDecimal = BigDecimalMath.divideDefault(
				aUser.jBYLastInterest, 100.0);
		lastInterestText.setText(NumberFormatter.formatMoney(lastInterestDecimal
				.doubleValue()));
		BigDecimal totalInterestDecimal = BigDecimalMath.divideDefault(
				aUser.jBYTotalInterest, 100.0);
		totalInterestText.setText(NumberFormatter
				.formatMoney(totalInterestDecimal.doubleValue()));
		// The shown holding is the total minus the frozen balance, then divided by 100: 100000 and
		// 20000 give 800.0.
		BigDecimal totalAmountDecimal = BigDecimalMath.divideDefault(
				BigDecimalMath.subtract2(aUser.jBYTotalAmount, aUser.frozenBalance)
						.doubleValue(), 100.0);

		totalAmountText.setText(NumberFormatter.formatMoney(totalAmountDecimal
				.doubleValue()));
		// Yield figures come from the first cached home product. With no cache or no items, both
		// yield lines keep their previous text.
		HomeProductListResponse cacheResponse = HomeConfigCache.getHomeConfig();
		if (cacheResponse != null
				&& cacheResponse.items != null
				&& !cacheResponse.items.isEmpty()) {

			// Rates are stored times 100, so 450 becomes 4.5 and is shown with a percent sign.
			BigDecimal yieldDecimal = BigDecimalMath.divideDefault(
					cacheResponse.items.get(0).yield, 100.0);
			double yieldRate = yieldDecimal.doubleValue();
			BigDecimal fuheYieldDecimal = BigDecimalMath.divideDefault(
					cacheResponse.items.get(0).compoundYield, 100.0);
			double fuheYieldRate = fuheYieldDecimal.doubleValue();
			CommonConfig config = ConfigManager.getInstance().getCommonConfig();
			// With switchYem2 on, both the base and compound rates are shown. Otherwise only
			// today's rate is shown and the compound line is hidden.
			if (config != null && config.switchYem2) {
				todayYieldText
						.setText(HtmlUtils
								.fromHtml("今日期望基础年化收益率:<font size=\"5\" color=\"#ff6612\">"
										+ NumberFormatter.formatMoney(yieldRate)
										+ "%</font>"));
				fuheYieldText
						.setText(HtmlUtils
								.fromHtml("期望复合年化收益率:<font size=\"5\" color=\"#ff6612\">"
										+ NumberFormatter.formatMoney(fuheYieldRate)
										+ "%</font>"));
				fuheYieldText.setVisibility(View.VISIBLE);

			} else {
				todayYieldText
						.setText(HtmlUtils
								.fromHtml("今日收益率:<font size=\"5\" color=\"#ff6612\">"
										+ NumberFormatter.formatMoney(yieldRate)
										+ "%</font>"));
				fuheYieldText.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Only LOGIN is handled; it re-reads the user and config into the header.
	 */
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onEventMainThread(EventLoginState event) {
		switch (event.getState()) {

		case EventLoginState.LOGIN:
			refreshView();
			break;

		}

	}
	
	@Override
	protected void onDestroy() {
		// This matches the register call in initViews.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private int pageIndex;
	private boolean hasNextPage;

	// type 0 and 1 reload the first page, 2 loads the next page
	private void loadData(final int type) {
		// pageIndex moves forward before the request only for a load-more when more pages exist.
		// On success it is replaced by the page index the server returns.
		if (2 == type && hasNextPage) {
			pageIndex += 1;
		} else {
			pageIndex = 0;
		}
		InvestService.getInstance().queryJbyTransaction(pageIndex,
				new BaseCallback<JbyTransactionResponse>() {
					@Override
					public void onResult(JbyTransactionResponse data) {
						pageIndex = data.pageIndex;
						hasNextPage = data.hasNextPage;

						// A refresh replaces the list's contents, while a load-more appends to
						// them.
						if (type == 0 || type == 1) {
							invests.clear();
						}

						invests.addAll(data.items);
						// The redeem button depends on the merged list, so it is updated after
						// addAll and before the adapter gets the data.
						updateRedeemButton();
						listAdapter.setData(invests);

						if (type == 0 || type == 1) {
							recyclerView.refreshComplete();
						}

						recyclerView.setNoMore(hasNextPage);
					}

					@Override
					public void onError(String errMsg) {
						// A failed refresh only stops the refresh indicator and leaves the current
						// rows in place.
						if (type == 0 || type == 1) {
							recyclerView.refreshComplete();
						} else {
							// The next load-more asks for the failed page again.
							if (hasNextPage) {
								pageIndex -= 1;
							}
							recyclerView.setNoMore(hasNextPage);
						}

						DialogHelper.showToast(AccountCurrentActivity.this,
								errMsg);
					}
				});
	}

	/**
	 * Enabled only when the user holds a positive total amount and at least one transaction is
	 * listed. The background colour follows the enabled state.
	 */
	private void updateRedeemButton() {
		if (AccountManager.getInstance().getUser().jBYTotalAmount > 0
				&& invests != null && !invests.isEmpty()) {
			redemptionText.setEnabled(true);
			redemptionText.setBackgroundResource(R.color.bc32);
		} else {
			redemptionText.setEnabled(false);
			redemptionText.setBackgroundResource(R.color.Grey_3);
		}
	}

	// 保存activity联的状态，以及数据
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The whole transaction list is serialized under DATA_TAG; initData and
		// onRestoreInstanceState both read it back.
		outState.putSerializable("DATA_TAG", invests);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			invests = (ArrayList<InvestJbyResponse>) savedInstanceState
					.getSerializable("DATA_TAG");
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Captured here and passed to the agreement screens opened from the list.
		final User aUser = AccountManager.getInstance().getUser();
		if (savedInstanceState != null) {
			invests = (ArrayList<InvestJbyResponse>) savedInstanceState
					.getSerializable("DATA_TAG");

		} else {
			invests = new ArrayList<InvestJbyResponse>();
		}

		listAdapter = new InvestJbyAdapter(this, invests);
		recyclerView.setAdapter(listAdapter);

		recyclerView
				.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
					@Override
					public void onItemClick(RecyclerView parent, View view, int position, long id) {
						// Only two groups of trade codes open an agreement. 2001012002 opens the
						// authorization agreement with TYPE 1, and 2001051102 or 2001011106 open
						// the investment agreement with TYPE 2. Any other code does nothing, and
						// both cases pass the product id, the user and the tapped transaction.
						selectedInvest = invests.get(position);
						if (selectedInvest.tradeCode == 2001012002) {
							Intent intent = new Intent(
									AccountCurrentActivity.this,
									AgreementActivity.class);
							intent.putExtra("VALUE_TYPE", 1);
							intent.putExtra("TITLE", "余额猫自动交易授权委托书");
							intent.putExtra("TYPE", 1);
							intent.putExtra("ID",
									selectedInvest.productIdentifier);
							intent.putExtra("USER", aUser);
							intent.putExtra("ORDER_INFO_RESPONSES",
									selectedInvest);
							startActivity(intent);
						} else if (selectedInvest.tradeCode == 2001051102
								|| selectedInvest.tradeCode == 2001011106) {
							Intent intent = new Intent(
									AccountCurrentActivity.this,
									AgreementActivity.class);
							intent.putExtra("VALUE_TYPE", 1);
							intent.putExtra("TITLE", "余额猫投资协议");
							intent.putExtra("TYPE", 2);
							intent.putExtra("ID",
									selectedInvest.productIdentifier);
							intent.putExtra("USER", aUser);
							intent.putExtra("ORDER_INFO_RESPONSES",
									selectedInvest);
							startActivity(intent);
						}

					}
				});

		recyclerView.refresh();

		// Runs before any page arrives, so the button starts from the restored or empty list.
		updateRedeemButton();
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return true;
	}

	/**
	 * Runs for every request and result code. It asks for a user refresh with a null callback and
	 * reloads the first page as a refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 刷新用户信息
		AccountManager.getInstance().refreshUser(null);
		loadData(1);
	}

	@Override
	public void onClick(View view) {
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.redemption_text:
			if (invests == null || invests.isEmpty()) {
				return;
			}
			// Redemption targets the product of the first listed transaction; an empty identifier
			// does nothing.
			String productId = invests.get(0).productIdentifier;
			if (!TextUtils.isEmpty(productId)) {
				Intent intent = new Intent(this, RedemptionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ID", productId);
				intent.putExtras(bundle);
				// Started for a result, as is the product detail below, so onActivityResult
				// reloads the list on return.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.subscribe_text:
			HomeProductListResponse cacheResponse = HomeConfigCache
					.getHomeConfig();
			if (cacheResponse != null && cacheResponse.items != null
					&& !cacheResponse.items.isEmpty()) {
				Intent intent = new Intent(this, JbyProductDetailActivity.class);
				// The first cached home product is handed over under KEY_TRANS; without a cache
				// the tap is ignored.
				intent.putExtra("KEY_TRANS", cacheResponse.items.get(0));
				startActivityForResult(intent, 0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Pull-to-refresh reloads the first page, while load-more below asks for the next one.
	 */
	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	public void onLoadMore() {
		loadData(2);
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

}

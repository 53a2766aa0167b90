/*
 * Shows life-service entries as a three-column grid of tiles, and each tile opens its web page.
 * loadBusinessData only proceeds when DepositManager reports a verified card and the config's
 * xfwalletconf list is non-empty; otherwise it shows a notice. It first draws any cached list,
 * then queries the server, keeps entries whose appType appears in the config, takes their names
 * from the config, pads the list with null, draws the grid again and caches the result. The
 * businesses list is shared by loading, rendering, the click handlers and saved state.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.api.InvestService;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.Business;
import cn.com.solrito.app.bean.BusinessConfig;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.WalletBusinessResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.view.TitleBar;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.squareup.picasso.Picasso;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LifeServiceActivity extends BaseActivity {
	private RelativeLayout gridLayout;
	private TextView noticeText;

	/**
	 * Read by index in renderServiceGrid's appType mapping, which uses indexes 0, 1, 3, 4 and 5.
	 */
	private int[] serviceIcons = new int[] { R.mipmap.ic_credit,
			R.mipmap.ic_traffic, R.mipmap.ic_lottery,
			R.mipmap.ic_water_electricity, R.mipmap.ic_medical,
			R.mipmap.ic_designated_driver };
	/**
	 * Null entries are placeholders that render as filler tiles rather than services.
	 */
	private ArrayList<Business> businesses = new ArrayList<>();

	private TitleBar.ActionItem titleAction = new TitleBar.ActionItem() {
		@Override
		public String getText() {
			return "消费凭证";
		}

		@Override
		public int getIconResource() {
			return 0;
		}

		@Override
		public void onActionClick(View v) {
			startActivity(new Intent(LifeServiceActivity.this,
					WalletTransactionDetailsActivity.class));
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_life_service);
		gridLayout = (RelativeLayout) findViewById(R.id.nine_gongge_main_layout);
		noticeText = (TextView) findViewById(R.id.notice_text);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putSerializable("DATA_TAG", businesses);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Replaces the list with the one saved under "DATA_TAG" in onSaveInstanceState.
		businesses = (ArrayList<Business>) savedInstanceState
				.getSerializable("DATA_TAG");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			businesses = (ArrayList<Business>) savedInstanceState
					.getSerializable("DATA_TAG");
		} else {
			businesses = new ArrayList<>();
		}

		// A restored list is not drawn here; loadBusinessData decides what to render and clears
		// the list before filling it.
		loadBusinessData();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTitle("生活服务");
		titleBar.setActionTextColor(getResources().getColor(R.color.tc5));
		titleBar.addAction(titleAction);
		TextView textView = (TextView) titleBar.findAction(titleAction);
		textView.setTextColor(ContextCompat.getColor(this, R.color.right_text_color));
		List<DynamicAttr> mSkinAttributes = new ArrayList<>();
		mSkinAttributes.add(new DynamicAttr("textColor", R.color.right_text_color));
		dynamicAddView(textView, mSkinAttributes);
	}

	private void renderServiceGrid() {
		// Removing the old tiles first keeps the redraw after the server reply from stacking on
		// the tiles drawn from cache.
		if (gridLayout.getChildCount() > 0) {
			gridLayout.removeAllViews();
		}

		for (int i = 0; i < businesses.size(); i++) {
			View griditem_wallet = LayoutInflater.from(this).inflate(
					R.layout.griditem_wallet, null);
			gridLayout.addView(griditem_wallet);

			RelativeLayout.LayoutParams originImgLP = (RelativeLayout.LayoutParams) griditem_wallet
					.getLayoutParams();
			// Each tile is a third of the screen wide and 114dp tall; a 1080px-wide screen gives
			// 360px tiles.
			originImgLP.width = ScreenUtils.getScreenWidth(this) / 3;
			originImgLP.height = (int) DensityUtils.dpToPx(this, 114.0F);
			griditem_wallet.setLayoutParams(originImgLP);

			if (businesses.get(i) != null) {
				// 模拟画一个9宫格。
				ImageView image_wallet = (ImageView) griditem_wallet
						.findViewById(R.id.image_wallet);

				// When appType is null, the tile keeps its layout's default image.
				if (businesses.get(i).appType != null) {
					String appType = businesses.get(i).appType.trim();
					// The listed codes use bundled icons; any other code loads appIconUrl through
					// Picasso.
					if (appType.equals("10001")) {
						image_wallet.setImageResource(serviceIcons[0]);
					} else if (appType.equals("10013")) {
						image_wallet.setImageResource(serviceIcons[3]);
					} else if (appType.equals("10004")) {
						image_wallet.setImageResource(serviceIcons[1]);
					} else if (appType.equals("10011")) {
						image_wallet.setImageResource(serviceIcons[5]);
					} else if (appType.equals("10007")) {
						image_wallet.setImageResource(serviceIcons[4]);
					} else {
						Picasso.with(this)
								.load(businesses.get(i).appIconUrl)
								.into(image_wallet);
					}
				}

				TextView text_wallet = (TextView) griditem_wallet
						.findViewById(R.id.text_wallet);
				text_wallet.setText(businesses.get(i).appName);

				griditem_wallet.setId(businesses.get(i).id);

				// The click handler looks up the list at click time, so it sees whatever entry
				// holds this index then.
				final int index = i;
				griditem_wallet.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// Repeated taps that isDoubleClick flags are ignored, so the page does not
						// open twice.
						if (!CommonUtils.isDoubleClick()) {
							Intent intent = new Intent(LifeServiceActivity.this,
									WebViewDetailActivity.class);
							Business business = businesses.get(index);
							intent.putExtra("url", business.appStartUrl);
							intent.putExtra("title", business.appName);
							startActivity(intent);
						}
					}
				});
			} else {
				// A null slot hides the service content and shows point_layout as filler.
				griditem_wallet.findViewById(R.id.wallet_item_layout).setVisibility(View.GONE);
				griditem_wallet.findViewById(R.id.point_layout).setVisibility(View.VISIBLE);
			}

			// Row and column come from the index: i = 4 falls in the second branch, giving top =
			// one tile height and left = one tile width. Indexes above 8 match no branch and keep
			// margins 0,0.
			int left = 0;
			int top = 0;
			if (i <= 2) {
				top = 0;
				left = i * originImgLP.width;
			} else if (i <= 5 && i > 2) {
				top = originImgLP.height;
				left = (i - 3) * originImgLP.width;
			} else if (i <= 8 && i > 5) {
				top = originImgLP.height * 2;
				left = (i - 6) * originImgLP.width;
			}

			originImgLP.setMargins(left, top, 0, 0);// 此方法的参数：左，上，右，下
		}
	}

	private void loadBusinessData() {
		ArrayList<BankCardInfo> bankCardInfos = DepositManager.getInstance()
				.getBankCards();
		// If there is no verified card, nothing loads and only the notice is shown.
		if (DepositManager.getInstance().hasXianFengVerified(bankCardInfos)) {
			final ArrayList<BusinessConfig> bussinessConfigs = ConfigManager
					.getInstance().getCommonConfig().xfwalletconf;
			// Keyed by the trimmed appType, so server entries are matched after trimming as well.
			final HashMap<String, BusinessConfig> configMap = new HashMap<>();
			if (bussinessConfigs != null && !bussinessConfigs.isEmpty()) {
				noticeText.setVisibility(View.GONE);

				ArrayList<Business> cacheBusinesses = ConfigManager.getInstance()
						.getDataCache().getBusinesses();
				// The cached list is drawn at once, so the grid has content before the network
				// reply arrives.
				if (cacheBusinesses != null && !cacheBusinesses.isEmpty()) {
					businesses.clear();
					businesses.addAll(cacheBusinesses);
					renderServiceGrid();
				}

				for (BusinessConfig businessConfig : bussinessConfigs) {
					configMap.put(businessConfig.appType.trim(), businessConfig);
				}

				InvestService.getInstance().queryWalletBusiness(
						new BaseCallback<WalletBusinessResponse>() {
							@Override
							public void onError(String errMsg) {
							}

							@Override
							public void onResult(WalletBusinessResponse value) {
								// The list is cleared even when the reply is empty; the grid is
								// then drawn empty and the old cache is not overwritten.
								businesses.clear();
								ArrayList<Business> businessList = value.data;
								if (null != businessList && businessList.size() > 0) {
									for (int i = 0; i < businessList.size(); i++) {
										// Server entries whose appType is absent from the config
										// are dropped, and kept entries take the config's appName.
										if (configMap.get(businessList.get(i).appType.trim()) != null) {
											BusinessConfig businessConfig = configMap
													.get(businessList.get(i).appType.trim());
											Business business = businessList.get(i);
											business.appName = businessConfig.appName;
											businesses.add(businessList.get(i));

										}
									}

									// Only one null is added: 4 entries become 5, while 5 entries
									// become 6.
									if (businesses.size() % 3 != 0) {
										businesses.add(null);
									}
								}

								renderServiceGrid();
								// The list is saved only when non-empty, so an empty reply leaves
								// the previous cache in place.
								if (businesses.size() > 0)
									ConfigManager.getInstance().getDataCache()
											.saveBusinesses(businesses);
							}
						});
			} else {
				noticeText.setVisibility(View.VISIBLE);
			}
		} else {
			noticeText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}
}

/*
 * Shows the details of one regular product, passed in as a serialized RegularProductInfo under
 * "KEY_TRANS" and split across two fragments joined by a ConnectView. initViews registers for
 * EventBus and adds the share and call title actions. initData loads the product, from saved state
 * first and otherwise from the intent, finishes if there is none, and then builds the fragments
 * and title; onDestroy unregisters. The call action opens a confirm dialog that either dials at
 * once or requests CALL_PHONE with code 17, which onRequestPermissionsResult then handles. The
 * activity also closes on a purchase event of type 2 or when request 1000 returns RESULT_OK.
 */
package cn.com.solrito.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventBuyProduct;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.fragments.product.CurrentProductDetailFragment1;
import cn.com.solrito.app.fragments.product.CurrentProductDetailFragment2;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.view.ConnectView;
import cn.com.solrito.app.widget.ShareDispatcherActivity;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.TitleBar;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前产品详情的Activity
 */
public class JbyProductDetailActivity extends BaseActivity {

	/**
	 * Stays null until initData reads it, which is why the share action checks it before use.
	 */
	private RegularProductInfo productInfo;
	/**
	 * Set by callServicePhone before the dialog opens, then read later by the dialog's dial
	 * button.
	 */
	private String phoneNumber;

	private CurrentProductDetailFragment1 productFragment1;
	private CurrentProductDetailFragment2 productFragment2;
	/**
	 * Kept in a field so the Cancel listener, created inside the same call, can dismiss it.
	 */
	private Dialog callDialog;

	private TitleBar.ActionItem shareAction = new TitleBar.ActionItem() {
		@Override
		public String getText() {
			return null;
		}

		@Override
		public int getIconResource() {
			return R.mipmap.ic_menu_share;
		}

		@Override
		public void onActionClick(View v) {
			// The description is the formatted yield followed by "%". The link falls back to the
			// fixed product page when the configured h5YemDetail is null or empty.
			if (null != productInfo)
				shareContent(
						titleBar.getTitle(),
						NumberFormatter.formatFen(productInfo.yield) + "%",
						org.apache.commons.lang3.StringUtils.defaultIfEmpty(ConfigManager.getInstance()
								.getCommonConfig().h5YemDetail,
								"https://app.example/#/product-jinbaoyin-detail"));
			else
				UIUtils.showToast(JbyProductDetailActivity.this,
						"获取产品详情异常", 1);
		}
	};

	private TitleBar.ActionItem callAction = new TitleBar.ActionItem() {
		@Override
		public String getText() {
			return null;
		}

		@Override
		public int getIconResource() {
			return R.mipmap.ic_tel;
		}

		@Override
		public void onActionClick(View v) {
			callServicePhone();
		}
	};

	@Override
	protected void initViews() {
		// Paired with the unregister in onDestroy. onDestroy still runs when initData finishes
		// early, so the two stay balanced.
		EventBus.getDefault().register(this);

		titleBar.setVisibility(View.VISIBLE);
		setContentView(R.layout.current_product_detail_main);

		Analytics.onPageStart("lookUpYuEMao");
		TitleBar.ActionList actions = new TitleBar.ActionList();
		// 这里只添加了需要用的actionItem
		actions.add(shareAction);
		actions.add(callAction);
		titleBar.addActions(actions);

		// findAction only finds the icon after addActions has run, so this lookup must follow
		// it.
		ImageView shareactionIconView = (ImageView) titleBar.findAction(shareAction);
		// Tints the icon now and also registers the tint with the skin manager, so the icon
		// follows a later theme change.
		shareactionIconView.setColorFilter(ContextCompat
				.getColor(this, R.color.title_image_color));
		List<DynamicAttr> mSkinAttributes = new ArrayList<>();
		mSkinAttributes.add(new DynamicAttr("tint", R.color.title_image_color));
		dynamicAddView(
				shareactionIconView, mSkinAttributes);

		ImageView callActionIconView = (ImageView) titleBar.findAction(callAction);
		callActionIconView.setColorFilter(ContextCompat
				.getColor(this, R.color.title_image_color));
		List<DynamicAttr> mSkinAttibutes = new ArrayList<>();
		mSkinAttibutes.add(new DynamicAttr("tint",
				R.color.title_image_color));
		dynamicAddView(callActionIconView,
						mSkinAttibutes);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a child activity started with request code 1000 that returns RESULT_OK closes this
		// screen; any other result is ignored.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1000) {
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventBuyProduct result) {
		// Delivered on the main thread; purchase events of any type other than 2 leave the screen
		// open.
		if (result.type == 2) {
			finish();
		}
	}

	private void callServicePhone() {
		// Uses the fixed fallback number whenever the configured service phone is null or empty.
		if (TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone))
			phoneNumber = "021-00000000";
		else phoneNumber = ConfigManager.getInstance().getCommonConfig().servicePhone;

		if (TextUtils.isEmpty(phoneNumber))
			throw new IllegalArgumentException(
					"The calling number can not be empty.");

		callDialog = DialogHelper.showTwoButtonDialog(this, null, "客服热线\n"
						+ phoneNumber, "拨打",
				new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Below Android M the permission is granted at install time, so the call is placed
				// directly; from M on it is checked at run time.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(
									JbyProductDetailActivity.this,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						// No call is placed here. Code 17 routes the user's answer to the matching
						// case in onRequestPermissionsResult, which dials if permission is
						// granted.
						requestPermissions(new String[] { Manifest.permission.CALL_PHONE },
								17);// 申请用户的操作
					} else {
						Uri uri = Uri.parse("tel:" + phoneNumber);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						startActivity(intent);
					}
				} else {
					Uri uri = Uri.parse("tel:" + phoneNumber);
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					startActivity(intent);
				}
			}

		}, "取消", new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				callDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		Analytics.onPageEnd("lookUpYuEMao");
		super.onDestroy();
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under the same key that initData and onRestoreInstanceState read, so a recreated
		// activity can rebuild without its intent.
		outState.putSerializable("KEY_TRANS", productInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null)
			productInfo = (RegularProductInfo) savedInstanceState
					.getSerializable("KEY_TRANS");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {

			case 17:
				// An empty grantResults array, as when the request is cancelled, is handled the
				// same way as a denial.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					String _str;
					// Reads the number again from config with the same fallback instead of using
					// the phoneNumber field.
					if (TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone))
						_str = "021-00000000";
					else _str = ConfigManager.getInstance().getCommonConfig().servicePhone;
					Intent phone_intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + _str));
					startActivity(phone_intent);
				} else {
					//判断权限提示还能不能出现
					boolean shouldShowRequestPermission;
					// A false result after a denial means the system will not prompt again. Both
					// branches send the user to app settings and differ only in the message shown.
					shouldShowRequestPermission = shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
					if (!shouldShowRequestPermission) {// 不能显示
						DialogHelper.showPromptDialog(JbyProductDetailActivity.this,
								"请到设置里打开应用的电话权限!", new View.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										startActivity(createAppSettingsIntent());
									}
								});
					} else {
						DialogHelper.showPromptDialog(JbyProductDetailActivity.this,
								"您拒绝了电话权限，\n打电话功能不能使用!", new View.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										startActivity(createAppSettingsIntent());
									}
								});
					}
				}
				break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Saved state takes precedence over the intent extra; both use the key "KEY_TRANS".
		if (savedInstanceState != null)
			productInfo = (RegularProductInfo) savedInstanceState
					.getSerializable("KEY_TRANS");
		else
			productInfo = (RegularProductInfo) getIntent().getSerializableExtra(
					"KEY_TRANS");
		// Returning right after finish skips building the fragments and title, which would
		// otherwise receive a null product.
		if (productInfo == null) {
			finish();
			return;
		}

		productFragment1 = CurrentProductDetailFragment1.newInstance(productInfo);
		productFragment2 = CurrentProductDetailFragment2.newInstance(productInfo);

		ConnectView connectView = (ConnectView) findViewById(R.id.connect_view);
		connectView.setFragments(productFragment1, productFragment2);

		// When the switch is off, the title includes the issue number: issueNo 12 gives "余额猫
		// 第12期".
		if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
			titleBar.setTitle(getResources().getString(R.string.jinbaoyin));
		} else {
			titleBar.setTitle("余额猫" + " 第" + productInfo.issueNo + "期");
		}

		// Asks AccountManager to refresh the user, passing null instead of a callback.
		AccountManager.getInstance().refreshUser(null);
	}

	/**
	 * title 分享主题 yieldText 收益描述文字 url 分享详情
	 */
	private void shareContent(String title, String yieldText, String url) {
		Intent intent = new Intent(JbyProductDetailActivity.this,
				ShareDispatcherActivity.class);
		ShareDispatcherActivity.ShareEntity shareEntity = new ShareDispatcherActivity.ShareEntity();
		shareEntity.targetUrl = url;
		shareEntity.title = title;
		shareEntity.description = yieldText;
		// The thumbnail is decoded from resources again on every share.
		shareEntity.thumbnail = BitmapFactory.decodeResource(getResources(),
				R.mipmap.share_logo);
		intent.putExtra("share_entity", shareEntity);
		// 不参与分享的平台
		intent.putExtra("exclude_platform", new int[] { 2, 3, 4 });
		startActivity(intent);
	}

}

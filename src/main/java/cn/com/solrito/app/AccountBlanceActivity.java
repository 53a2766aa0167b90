/*
 * Shows the account balance and the user's verified bank cards, and lets the user pick a card and
 * go on to recharge the amount still missing, add a card, or phone customer service. initViews
 * wires the views and registers with EventBus. initData takes affordMoney from saved state or from
 * the launching intent and calls loadBankCards, which onResume also calls. loadBankCards renders
 * the cached verified cards at once through refreshBalance, then asks DepositManager for a fresh
 * list and renders again half a second after it arrives. checkedPosition carries the tapped row
 * across these re-renders, and an EventAccountBalance with state 0 closes the screen.
 */
package cn.com.solrito.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventAccountBalance;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.MaxHeightListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountBlanceActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * After loadBankCards this holds the verified cards. The adapter reads this field on every
	 * call, so reassigning it and then resetting the adapter shows the new list.
	 */
	ArrayList<BankCardInfo> bankCards;
	int selectedIndex = -1;

	private LinearLayout addBankCardLayout;
	private TextView balanceText;

	private User user;
	private double balance;
	/**
	 * Amount the user needs, in the same hundredths unit as user.balance. It is the only field
	 * this activity writes to saved state.
	 */
	private long affordMoney;
	private double rechargeNum;
	private MaxHeightListView bankCardList;
	private BankCardAdapter adapter = null;
	private TextView nextButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.account_balance_layout);
		EventBus.getDefault().register(this);
		titleBar.setTitle("账户余额");
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		balanceText = (TextView) findViewById(R.id.account_blance);
		bankCardList = (MaxHeightListView) findViewById(R.id.account_blance_bankcard_list);
		bankCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so refreshBalance can tick the same row again after it resets the
				// adapter.
				checkedPosition = bankCardList.getCheckedItemPosition();
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
		bankCards = DepositManager.getInstance().getBankCards();

		addBankCardLayout = (LinearLayout) findViewById(R.id.addBankCard);
		nextButton = (TextView) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		addBankCardLayout.setOnClickListener(this);

		findViewById(R.id.call_phone).setOnClickListener(this);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		DialogHelper.dismissProgressDialog(this);
		// Saved state wins over the intent extras, so a recreated screen keeps the amount it was
		// opened with.
		if (savedInstanceState != null) {
			affordMoney = savedInstanceState.getLong("affordMoney");
		} else {
			Bundle mBundle = getIntent().getExtras();
			affordMoney = mBundle.getLong("affordMoney");
		}
		loadBankCards();
	}

	// 保存activity联的状态，以及数据
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("affordMoney", affordMoney);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			affordMoney = savedInstanceState.getLong("affordMoney");
		}
	}

	/**
	 * Converts hundredths to yuan and rebuilds the list. For example, a user balance of 12000
	 * shows as "120.0元", and with affordMoney 50000 the recharge amount is (50000 - 12000) / 100.0
	 * = 380.0.
	 */
	public void refreshBalance() {
		DialogHelper.dismissProgressDialog(this);
		this.user = AccountManager.getInstance().getUser();
		balance = user.balance / 100.0;
		balanceText.setText(balance + "元");
		rechargeNum = (affordMoney - user.balance) / 100.0;
		if (adapter == null) {
			adapter = new BankCardAdapter();
		}
		// Setting the adapter again clears the list's check state, so single-choice mode and
		// checkedPosition are applied afterwards to restore the tick. checkedPosition is -1 until
		// a row has been tapped.
		bankCardList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		bankCardList.setAdapter(adapter);
		bankCardList.setSelected(true);
		bankCardList.setSelection(checkedPosition);
		bankCardList.setItemChecked(checkedPosition, true);
	}

	private void loadBankCards() {

		ArrayList<BankCardInfo> temp = DepositManager.getInstance()
				.getBankCards();

		bankCards = DepositManager.getInstance().filterVerifiedCards(temp);
		refreshBalance();
		// The add-card entry is hidden once there are ten or more verified cards.
		addBankCardLayout.setVisibility(bankCards.size() >= 10 ? View.GONE
				: View.VISIBLE);
		DepositManager.getInstance().refreshBankCards(
				new BaseCallback<ArrayList<BankCardInfo>>() {
					@Override
					public void onResult(
							ArrayList<BankCardInfo> initBankCardInfos) {
						// A null result leaves the cached cards on screen.
						if (null != initBankCardInfos) {
							bankCards = DepositManager.getInstance()
									.filterVerifiedCards(initBankCardInfos);
							// The Handler is created inside the callback and uses that thread's
							// looper; the re-render runs 500 ms later.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									refreshBalance();
								}
							}, 500);
						}
					}

					@Override
					public void onError(String errMsg) {
						DialogHelper.dismissProgressDialog(AccountBlanceActivity.this);
						DialogHelper.showToast(AccountBlanceActivity.this,
								errMsg);
					}
				});
	}

	/**
	 * Implement the method of BaseAdapter
	 * 
	 */
	private class BankCardAdapter extends BaseAdapter {

		/**
		 * Positions map straight onto bankCards. getItem and getItemId return null and 0, so
		 * selection code indexes bankCards by position instead.
		 */
		@Override
		public int getCount() {
			return bankCards.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Create a list_item view
			SingleView item = new SingleView(AccountBlanceActivity.this);
			// A new row is built on every call without reusing convertView. The icon is looked up
			// as a mipmap named after the lower-cased bank code plus "_icon", so code "ABC" gives
			// "abc_icon"; getIdentifier yields 0 when no such resource exists.
			item.setBankicon(getResources().getIdentifier(
					org.apache.commons.lang3.StringUtils.lowerCase(bankCards.get(position).bankCode) + "_icon",
					"mipmap", getPackageName()));
			item.setBankname(bankCards.get(position).bankName);
			// Only the last four digits of the card number are shown.
			item.setbanknumber(CommonUtils
					.lastFourDigits(bankCards.get(position).bankCardNo));
			return item;
		}

	}

	/**
	 * Row view whose Checkable methods forward to its inner CheckBox. This lets a single-choice
	 * ListView tick and untick rows by itself.
	 */
	public class SingleView extends LinearLayout implements Checkable {

		private TextView nameText;
		private TextView numberText;
		private CheckBox checkBox;
		private ImageView iconView;

		public SingleView(Context context) {
			super(context);
			initLayout(context);

		}

		private void initLayout(Context context) {

			// Inflated with attachToRoot true, so the item layout becomes a child of this
			// LinearLayout and the lookups below search inside it.
			View view = LayoutInflater.from(context).inflate(
					R.layout.account_blance_bankcard_list_item, this, true);
			iconView = (ImageView) view
					.findViewById(R.id.account_blance_bankcard_icon);
			checkBox = (CheckBox) view
					.findViewById(R.id.account_blance_bankcard_selectstate);
			numberText = (TextView) view
					.findViewById(R.id.account_blance_bankcard_number);
			nameText = (TextView) view
					.findViewById(R.id.account_blance_bankcard_name);
		}

		public boolean isChecked() {
			return checkBox.isChecked();
		}

		public void setChecked(boolean checked) {
			checkBox.setChecked(checked);
		}

		public void toggle() {
			checkBox.toggle();
		}

		public void setBankname(String bankname) {
			nameText.setText(bankname);
		}

		public void setbanknumber(String banknumber) {
			numberText.setText(banknumber);
		}

		public void setBankicon(int id) {
			iconView.setImageResource(id);
		}
	}

	/**
	 * This also runs right after initData on first start, so the cards are reloaded on every
	 * return to this screen, including from AddBankCardActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadBankCards();
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

	@Override
	public void onClick(View view) {
		// Repeated taps are dropped before any branch runs.
		if (CommonUtils.isDoubleClick())
			return;
		switch (view.getId()) {
		case R.id.addBankCard:
			Intent intent = new Intent(AccountBlanceActivity.this,
					AddBankCardActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("FROM", "OtherActivity");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.next:
			// The checked position is an index into bankCards because the adapter shows bankCards
			// in order; -1 means no row is ticked.
			selectedIndex = bankCardList.getCheckedItemPosition();
			if (selectedIndex == -1) {
				DialogHelper.showToast(this, "请先选择银行卡");
			} else {
				BankCardInfo bankCard = bankCards.get(selectedIndex);
				Intent intent1 = new Intent(AccountBlanceActivity.this,
						RechargeActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("BANK_CARD", bankCard);
				// rechargeNum is already in yuan here, divided by 100 in refreshBalance.
				bundle2.putDouble("RECHARGE_NUM", rechargeNum);
				bundle2.putString("FROM", "ACCOUNTBALNCE");
				intent1.putExtras(bundle2);
				startActivity(intent1);
			}

			break;
		case R.id.call_phone:
			String servicePhone;
			// An empty configured number falls back to a fixed number.
			if (TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone)) {
				servicePhone = "021-12345678";
			} else {
				servicePhone = ConfigManager.getInstance().getCommonConfig().servicePhone;
			}
			// From API 23 on, CALL_PHONE is a runtime permission, so the call waits for the grant
			// handled in onRequestPermissionsResult. Older versions grant it at install time and
			// dial directly.
			if ((Build.VERSION.SDK_INT >= 23)) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					// 17 is the request code of the call permission
					requestPermissions(
							new String[] { Manifest.permission.CALL_PHONE },
							17);
				} else {
					Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + servicePhone));
					startActivity(phoneIntent);
				}
			} else {
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + servicePhone));
				startActivity(phoneIntent);
			}
			break;
		}
	}

	private ScrollView scrollView;
	private int checkedPosition = -1;

	/**
	 * EventBus delivers on the main thread. State 0 closes the screen and any other state is
	 * ignored.
	 */
	@Subscribe(threadMode= ThreadMode.MAIN)
	public void onEventMainThread(EventAccountBalance event) {
		switch (event.state) {
		case 0:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String servicePhone;
		switch (requestCode) {
		case 17:
			// Dials only when the first result is a grant and the permission check still passes,
			// using the same fallback-number rule as onClick.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					if (TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone)) {
						servicePhone = "021-12345678";
					} else {
						servicePhone = ConfigManager.getInstance().getCommonConfig().servicePhone;
					}
					Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + servicePhone));
					startActivity(phoneIntent);
				}
			} else if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
				DialogHelper.showPromptDialog(this, "请到设置里打开应用的电话权限!", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(createAppSettingsIntent());
					}
				});
			} else {
				DialogHelper.showPromptDialog(this, "您拒绝了电话权限，\n打电话功能不能使用!", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(createAppSettingsIntent());
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// This matches the register call in initViews.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}

/*
 * Shows the account screen: asset totals and sub-balances, a two-page pager of shortcut tiles, and
 * a placeholder for logged-out users. initViews finds the views, registers on EventBus and applies
 * the saved header background. initData, onResume and pull-to-refresh get the user through
 * AccountManager, and refreshAll then redraws the amounts from the cached User plus a reward total
 * that loads separately. A toggle stores the "IS_SHOW_MONEY" preference, and refreshAll and the
 * reward callback read it to decide whether real amounts or asterisks appear. EventLoginState
 * events switch the logged-in and logged-out views, change the header background and animate the
 * bottom area, and onDestroy undoes the EventBus registration.
 */
package cn.com.solrito.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.solrito.app.AccountCurrentActivity;
import cn.com.solrito.app.AccountFixedActivity;
import cn.com.solrito.app.AccountSettingActivity;
import cn.com.solrito.app.CustomBackgroundActivity;
import cn.com.solrito.app.LifeServiceActivity;
import cn.com.solrito.app.LoginActivity;
import cn.com.solrito.app.MyBankCardActivity;
import cn.com.solrito.app.MyCouponListActivity;
import cn.com.solrito.app.MyRedPacketsActivity;
import cn.com.solrito.app.MyWalletActivity;
import cn.com.solrito.app.PrivilegeActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.RechargeActivity;
import cn.com.solrito.app.RewardMoneyActivity;
import cn.com.solrito.app.TotalAssetsActivity;
import cn.com.solrito.app.TransactionDetailsActivity;
import cn.com.solrito.app.WithdrawalsActivity;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.RewardListResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.net.UriBitmapUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.pullrefresh.PullToRefreshView;
import cn.com.solrito.common.util.BigDecimalMath;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;
import me.grantland.widget.AutofitTextView;
import me.relex.circleindicator.CircleIndicator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.HeaderRefreshListener {

    private PullToRefreshView pullRefreshView;
    private AutofitTextView totalAmount;
    private AutofitTextView earningsAmount;
    private View enterAccountButton;
    private RelativeLayout walletHeaderLayout;
    private TextView rewardMoneyText;
    private TextView accountBalanceText;
    private SimpleDraweeView backgroundImageView;
    private TextView yuemaoFreezeMoneyText;
    private RelativeLayout freezeBalanceLayout;
    private TextView regularAccountMoneyText;
    private TextView yuemaoMoneyText;
    private View accountPagerOne;
    private View accountPagerTwo;
    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private View noLoginLayout;
    private View bottomLayout;
    /**
     * Holds the last card list read for the recharge and withdraw tiles. It is overwritten on each
     * such click and read nowhere else.
     */
    private ArrayList<BankCardInfo> bankCards;
    private LinearLayout vipLayout;
    private LinearLayout defaultLayout;
    /**
     * Holds the two inflated shortcut pages, in the order the pager shows them. The adapter hands
     * out these same View objects, not copies.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Holds the last reward-list reply, or null until one arrives or when the reply was null.
     * refreshBalances reads it so the reward text survives a redraw without a new request.
     */
    private RewardListResponse rewardResponse;

    @Override
    public int getLayoutId() {
        return R.layout.main_account_fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        pullRefreshView = (PullToRefreshView) findView(R.id.account_pull_refresh_view);
        viewPager = (ViewPager) findView(R.id.viewpager);
        // Only the header pull is used. Its listener is onRefresh, which reloads the user.
        pullRefreshView.setLoadMoreEnable(false);
        circleIndicator = (CircleIndicator) findView(R.id.indicator);
        pullRefreshView.setOnHeaderRefreshListener(this);

        noLoginLayout = findView(R.id.account_noLogin_layout);
        backgroundImageView = (SimpleDraweeView) findView(R.id.background_image_view);
        enterAccountButton = findView(R.id.enter_accountbtn);
        enterAccountButton.setOnClickListener(this);

        findView(R.id.setting_icon).setOnClickListener(this);
        findView(R.id.account_balance_layout).setOnClickListener(this);
        totalAmount = (AutofitTextView) findView(R.id.totalAmount);

        freezeBalanceLayout = (RelativeLayout) findView(R.id.freezeBalanceLayout);
        earningsAmount = (AutofitTextView) findView(R.id.earningsAmount);
        yuemaoFreezeMoneyText = (TextView) findView(R.id.yuemaoFreezeMoney);
        regularAccountMoneyText = (TextView) findView(R.id.regularAccountMoneyText);
        yuemaoMoneyText = (TextView) findView(R.id.yuemaoMoneyText);
        accountBalanceText = (TextView) findView(R.id.account_balance_text);
        rewardMoneyText = (TextView) findView(R.id.rewardMoneyText);
        walletHeaderLayout = (RelativeLayout) findView(R.id.wallent_layout_header);
        bottomLayout = findView(R.id.bottom_layout);

        walletHeaderLayout.setOnClickListener(this);
        // The saved background, by the rule CustomBackgroundActivity marks its tile with: the
        // photo when one was kept, else the saved preset (the first when none was chosen).
        boolean selfBackground = PreferenceUtils.getBoolean(activity, "IS_SELF_BACKGROUND");
        // Calls the event handler directly so the startup background uses the same code as a live
        // change. For example, a flag of true with an empty path uses preset index 0, and a flag
        // of false with a saved number of 3 uses backgroundResources[3].
        onEvent(selfBackground && !TextUtils.isEmpty(PreferenceUtils.getString(activity, "BACKGROUND_URI_PATH")) ? new EventLoginState(EventLoginState.CUSTOMBGSELF)
                : new EventLoginState(EventLoginState.CUSTOMBG, CustomBackgroundActivity.backgroundResources[selfBackground ? 0 : PreferenceUtils.getInt(activity, "CUSTOM_BG_NUMBER", 0)]));
        findView(R.id.yuemaoLayout).setOnClickListener(this);
        findView(R.id.rewardMoneyLayout).setOnClickListener(this);
        findView(R.id.regularAccountLayout).setOnClickListener(this);

        // a checked toggle hides the amounts
        ToggleButton hiddenBalanceToggle = (ToggleButton) findView(R.id.toggle);
        // The preference stores "show", so the toggle gets its inverse: an absent key means shown,
        // so the toggle starts unchecked. The state is set before the listener is attached, so
        // this call does not fire a hide or show or write the preference again.
        hiddenBalanceToggle.setChecked(!PreferenceUtils.getBoolean(activity, "IS_SHOW_MONEY", true));
        hiddenBalanceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton CompoundButton, boolean isChecked) {
                    // Passes the event to the GrowingIO agent first. Hiding or showing the amounts
                    // follows, and then the inverse of the checked state is saved for later
                    // redraws.
                    VdsAgent.onCheckedChanged(this, CompoundButton, isChecked);
                    if (isChecked) {
                        hideMoneyAmounts();
                    } else {
                        showMoneyAmounts();
                    }
                    PreferenceUtils.putBoolean(activity, "IS_SHOW_MONEY", !isChecked);
            }
        });

        // Both pages are inflated with a null parent, so they are not attached here. The adapter
        // attaches each page when the pager asks for it.
        accountPagerOne = LayoutInflater.from(activity).inflate(R.layout.account_pager_1, null);

        accountPagerOne.findViewById(R.id.czLayout).setOnClickListener(this);
        accountPagerOne.findViewById(R.id.txLayout).setOnClickListener(this);
        accountPagerOne.findViewById(R.id.bcLayout).setOnClickListener(this);
        accountPagerOne.findViewById(R.id.tdLayout).setOnClickListener(this);


        accountPagerTwo = LayoutInflater.from(activity).inflate(R.layout.account_pager_2, null);
        accountPagerTwo.findViewById(R.id.rpLayout).setOnClickListener(this);
        accountPagerTwo.findViewById(R.id.kjLayout).setOnClickListener(this);
        accountPagerTwo.findViewById(R.id.vipLayout).setOnClickListener(this);
        accountPagerTwo.findViewById(R.id.lsLayout).setOnClickListener(this);

        vipLayout = (LinearLayout) accountPagerTwo.findViewById(R.id.vipLayout);
        defaultLayout = (LinearLayout) accountPagerTwo.findViewById(R.id.defaultLayout);
        // Must run after vipLayout and defaultLayout are assigned, since it changes their
        // visibility.
        updateVipVisibility();

        pageViews.add(accountPagerOne);
        pageViews.add(accountPagerTwo);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Binds the indicator only after the adapter is set, so it picks up the two-page count.
        circleIndicator.setViewPager(viewPager);
    }

    /**
     * Shows exactly one of the VIP tile and the default tile, chosen by the switchVipMember flag
     * in the common config. It runs at setup and again on LOGIN, after the config may have
     * changed.
     */
    public void updateVipVisibility() {
        if (!ConfigManager.getInstance().getCommonConfig().switchVipMember) {
            vipLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Masks the seven amount fields with fixed asterisks, six for the total and four for the
     * others. The freeze row keeps its current visibility, so only its text changes.
     */
    private void hideMoneyAmounts() {
        earningsAmount.setText("****");
        totalAmount.setText("******");
        accountBalanceText.setText("****");
        yuemaoMoneyText.setText("****");
        regularAccountMoneyText.setText("****");
        rewardMoneyText.setText("****");
        yuemaoFreezeMoneyText.setText("****");
    }

    /**
     * Unmasking recomputes every amount from the cached user instead of restoring old text. The
     * reward figure comes from rewardResponse.
     */
    private void showMoneyAmounts() {
        refreshBalances();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A logged-in user gets a full redraw. Otherwise the placeholder stays up, and the
        // background image shows the configured accountBg URI or, when that is empty, the bundled
        // icon. LogOUT repeats the same choice of background.
        if (AccountManager.getInstance().isAuthenticated()) {
            noLoginLayout.setVisibility(View.GONE);
            refreshAll();

        } else {
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().accountBg)) {
                Uri uri = Uri.parse(ConfigManager.getInstance().getCommonConfig().accountBg);
                backgroundImageView.setImageURI(uri);
            } else {
                backgroundImageView.setImageResource(R.mipmap.zhanghu_icon);
            }
        }
    }

    /**
     * Asks ActivityApi for the reward list without waiting for it. The reply is cached for later
     * redraws and written to rewardMoneyText.
     */
    private void loadRewardMoney() {
        ActivityApi.getInstance().getRewardList(new BaseCallback<RewardListResponse>() {
            @Override
            public void onResult(RewardListResponse response) {
                // Skips everything once the fragment is detached, because the reply can arrive
                // after the user has left the screen.
                if (isAdded()) {
                    rewardResponse = response;
                    String rewardAmount = "0.00";
                    if (response != null) {
                        rewardAmount = NumberFormatter.formatFen(response.totalRewardAmount);
                    }
                    // Reads the preference again at reply time, since the toggle may have changed
                    // while the request was running. A null reply shows "0.00", or asterisks when
                    // amounts are hidden.
                    boolean isShowMoney = PreferenceUtils.getBoolean(activity, "IS_SHOW_MONEY",
                            true);
                    rewardMoneyText.setText(isShowMoney ? rewardAmount : "****");
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (isAdded()) {
                    DialogHelper.showFragmentToast(AccountFragment.this, errorMessage);
                }
            }
        });
    }


    @SuppressWarnings("ConstantConditions")
    private void refreshBalances() {
        User user = AccountManager.getInstance().getUser();
        // Sums the principal and interest of the eight yin, shang, bank and pu investing fields
        // into a long. This sum feeds both the total (when switchYem2 is off) and the
        // regular-account text.
        long totalInvestingAmount = 0;
        totalInvestingAmount += user.yinInvestingPrincipal;
        totalInvestingAmount += user.yinInvestingInterest;
        totalInvestingAmount += user.shangInvestingPrincipal;
        totalInvestingAmount += user.shangInvestingInterest;
        totalInvestingAmount += user.bankInvestingInterest;
        totalInvestingAmount += user.bankInvestingPrincipal;
        totalInvestingAmount += user.puInvestingInterest;
        totalInvestingAmount += user.puInvestingPrincipal;


        // With switchYem2 on, the server's totalAccountBalance is shown as it is. Otherwise the
        // total is built locally: investing 1000, jBYTotalAmount 500 and balance 200 give 1700,
        // which is passed to formatFen.
        if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
            totalAmount.setText(NumberFormatter.formatFen(user.totalAccountBalance));
        } else {
            totalAmount.setText(NumberFormatter.formatFen(totalInvestingAmount + user.jBYTotalAmount
                    + user.balance));
        }

        // Earnings are total interest plus jBY interest minus interest still investing. For
        // example, 300 + 50 - 80 gives 270.
        earningsAmount.setText(NumberFormatter.formatFen(
                user.totalInterest + user.jBYTotalInterest - user.investingInterest));
        accountBalanceText.setText(NumberFormatter.formatFen(user.balance));
        // The freeze row appears only for a positive frozen balance. At zero or below it is
        // removed from layout and its text is left untouched.
        if (user.frozenBalance > 0) {
            freezeBalanceLayout.setVisibility(View.VISIBLE);
            yuemaoFreezeMoneyText.setText(NumberFormatter.formatFen(user.frozenBalance));
        } else {
            freezeBalanceLayout.setVisibility(View.GONE);
        }

        // The yuemao figure is jBYTotalAmount minus frozenBalance, taken through BigDecimal and
        // converted back to double for formatting. For example, 500 - 120 gives 380.
        BigDecimal yuemaoAnlance = BigDecimalMath.subtract2(user.jBYTotalAmount, user.frozenBalance);

        yuemaoMoneyText.setText(NumberFormatter.formatFen(yuemaoAnlance.doubleValue()));
        regularAccountMoneyText.setText(NumberFormatter.formatFen(totalInvestingAmount));

        String rewardAmount = "0.00";
        if (rewardResponse != null) {
            rewardAmount = NumberFormatter.formatFen(rewardResponse.totalRewardAmount);
        }
        rewardMoneyText.setText(rewardAmount);

    }

    /**
     * Writes the balances first, then starts the reward request, then applies the mask. Because
     * the mask comes last, a hidden state overrides the values just written. When amounts are
     * shown, showMoneyAmounts runs refreshBalances a second time.
     */
    private void refreshAll() {
        refreshBalances();
        loadRewardMoney();
        if (PreferenceUtils.getBoolean(activity, "IS_SHOW_MONEY", true)) {
            showMoneyAmounts();
        } else {
            hideMoneyAmounts();
        }
    }

    @Override
    public void onResume() {
        // Reloads the user each time the screen comes back, so amounts changed in other screens
        // appear on return.
        loadUserInfo();
        super.onResume();

    }

    /**
     * Fetches the user without waiting for it. The false flag is passed through to fetchUser as it
     * stands. Both outcomes stop the pull-to-refresh header, so a manual refresh never stays
     * spinning.
     */
    private void loadUserInfo() {
        AccountManager.getInstance().fetchUser(new BaseCallback<User>() {
            @Override
            public void onResult(User user) {
                if (isAdded()) {
                    // Ignores the delivered user and redraws from AccountManager's copy through
                    // refreshAll.
                    refreshAll();
                    pullRefreshView.onRefreshComplete();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (isAdded()) {
                    pullRefreshView.onRefreshComplete();
                    DialogHelper.showFragmentToast(AccountFragment.this, errorMessage);
                }
            }
        }, false);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the double-click guard, so ignored
        // repeats are still reported. Repeats that isDoubleClick flags open no screen.
        VdsAgent.onClick(this, v);
        if(!CommonUtils.isDoubleClick()) {
            Intent intent;
            switch (v.getId()) {

                // Both this case and account_balance_layout open MyWalletActivity.
                case R.id.wallet_balance:
                    startActivity(new Intent(activity, MyWalletActivity.class));
                    break;

                case R.id.czLayout:
                    // Recharge needs real-name verification with a password set, and at least one
                    // card left after filterVerifiedCards. If either check fails, the user gets
                    // the verify dialog or a toast instead of the screen.
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        bankCards = DepositManager.getInstance().getBankCards();
                        bankCards = DepositManager.getInstance().filterVerifiedCards(bankCards);
                        if (bankCards == null || bankCards.isEmpty()) {
                            DialogHelper.showToast(activity, "没有认证的银行卡");
                        } else {
                            intent = new Intent(activity, RechargeActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        CommonUtils.showIdVerifyDialog(activity);
                    }
                    break;
                case R.id.rewardMoneyLayout:
                    intent = new Intent(activity, RewardMoneyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.txLayout:
                    // Withdraw uses the same two checks as recharge before it opens
                    // WithdrawalsActivity.
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        bankCards = DepositManager.getInstance().getBankCards();
                        bankCards = DepositManager.getInstance().filterVerifiedCards(bankCards);
                        if (bankCards == null || bankCards.isEmpty()) {
                            DialogHelper.showToast(activity, "没有认证的银行卡");
                        } else {
                            intent = new Intent(activity, WithdrawalsActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        CommonUtils.showIdVerifyDialog(activity);
                    }
                    break;
                // The bank-card and VIP tiles need only verification, not a verified card, because
                // the card screen is where cards are managed.
                case R.id.bcLayout:
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        intent = new Intent(activity, MyBankCardActivity.class);
                        startActivity(intent);
                    } else {
                        CommonUtils.showIdVerifyDialog(activity);
                    }
                    break;
                case R.id.tdLayout:
                    intent = new Intent(activity, TransactionDetailsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rpLayout:
                    intent = new Intent(activity, MyRedPacketsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.kjLayout:
                    intent = new Intent(activity, MyCouponListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.vipLayout:
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        intent = new Intent(activity, PrivilegeActivity.class);
                        startActivity(intent);
                    } else {
                        CommonUtils.showIdVerifyDialog(activity);
                    }
                    break;
                case R.id.lsLayout:
                    intent = new Intent(activity, LifeServiceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.wallent_layout_header:
                    intent = new Intent(activity, TotalAssetsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_icon:
                    intent = new Intent(activity, AccountSettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.yuemaoLayout:
                    intent = new Intent(activity, AccountCurrentActivity.class);
                    startActivity(intent);
                    break;
                case R.id.regularAccountLayout:
                    intent = new Intent(activity, AccountFixedActivity.class);
                    startActivity(intent);
                    break;
                case R.id.account_balance_layout:
                    intent = new Intent(activity, MyWalletActivity.class);
                    startActivity(intent);
                    break;
                // The login button sits in the placeholder. A later LOGIN event hides that
                // placeholder again.
                case R.id.enter_accountbtn:
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }

    }

    /**
     * Delivered on the main thread, so the handler may touch views directly. It is also called
     * synchronously from initViews. Unknown states fall through the switch and do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventLoginState loginState) {
        switch (loginState.getState()) {
            case EventLoginState.LOGIN:
                // Redraws the amounts and updates the VIP tile before the placeholder is removed,
                // so the user never sees old figures.
                refreshAll();
                updateVipVisibility();
                noLoginLayout.setVisibility(View.GONE);
                break;

            case EventLoginState.LogOUT:
                noLoginLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().accountBg)) {
                    Uri uri = Uri.parse(ConfigManager.getInstance().getCommonConfig().accountBg);
                    backgroundImageView.setImageURI(uri);
                } else {
                    backgroundImageView.setImageResource(R.mipmap.zhanghu_icon);
                }

                break;
            case EventLoginState.ANIMATION:
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    // Slides the bottom area up from a vertical offset of 500 to 0 over 500 ms.
                    // The overshoot tension of 0.4 lets it pass its place slightly and settle
                    // back. Nothing runs while the area is hidden or gone.
                    TranslateAnimation animation2 = new TranslateAnimation(bottomLayout.getLeft(), bottomLayout.getLeft(), 500, 0);
                    animation2.setDuration(500);
                    animation2.setInterpolator(new OvershootInterpolator(0.4f));
                    bottomLayout.startAnimation(animation2);
                }
                break;

            case EventLoginState.CUSTOMBG:
                // Here the event's id is used as a drawable resource for the header.
                walletHeaderLayout.setBackgroundResource(loginState.getId());
                break;

            case EventLoginState.CUSTOMBGSELF:
                // Reads the photo path saved by the background picker and loads it as the header
                // background through UriBitmapUtils.
                Uri uri = Uri.parse(PreferenceUtils.getString(activity, "BACKGROUND_URI_PATH"));
                UriBitmapUtils.setBackgroundFromUri(walletHeaderLayout, activity, uri);
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initViews. Without it the bus would keep this fragment and
        // deliver events to views of a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        loadUserInfo();
    }
}

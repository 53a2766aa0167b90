/*
 * Shows the wallet screen: a logged-in user sees the combined balance, a grid of wallet businesses
 * and account actions, and a logged-out user sees a hint layout with a configurable image and a
 * login button. Login state decides the layout in initData and again whenever an EventLoginState
 * arrives on the main thread, so both paths must set the same three views (titleBar,
 * pullRefreshView, hintLayout). The grid list is built from a cache, then replaced by a server
 * query filtered against configured business types. Two stacked background images cross-fade
 * through eight pictures, driven by the animator callbacks, which post the next step to one
 * main-thread handler that onDestroy clears.
 */
package cn.com.solrito.app.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.AccountBlanceActivity;
import cn.com.solrito.app.LoginActivity;
import cn.com.solrito.app.MyBankCardActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.RechargeActivity;
import cn.com.solrito.app.StaticImageActivity;
import cn.com.solrito.app.TransactionDetailsActivity;
import cn.com.solrito.app.WalletTransactionDetailsActivity;
import cn.com.solrito.app.WebViewDetailActivity;
import cn.com.solrito.app.WithdrawalsActivity;
import cn.com.solrito.app.bean.Business;
import cn.com.solrito.app.bean.BusinessConfig;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.WalletBusinessResponse;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.api.InvestService;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.pullrefresh.PullToRefreshView;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.util.SystemUtil;
import cn.com.solrito.common.view.TitleBar;

import com.squareup.picasso.Picasso;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的钱包—view
 */
public class WalletFragment extends BaseFragment implements Animator.AnimatorListener, View.OnClickListener, PullToRefreshView.HeaderRefreshListener{
    /**
     * Shows balance plus frozen balance as one figure; the prompt popup splits the two parts.
     */
    private TextView balanceValue;
    private TextView balanceHint;
    private TextView balanceHintText;

    // 动效背景图
    private ImageView bgImage1;
    private ImageView bgImage2;
    private ObjectAnimator bgImage1FadeOut;
    private ObjectAnimator bgImage1FadeIn;
    private ObjectAnimator bgImage2FadeOut;
    private ObjectAnimator bgImage2FadeIn;
    /**
     * Index into bgResIds of the picture last assigned to a fading-in image; each fade-in advances
     * it and wraps from 7 back to 0.
     */
    private int bgIndex;
    /**
     * Every delayed step of the background cycle is posted here, so one removeCallbacksAndMessages
     * call in onDestroy stops all pending steps.
     */
    private final Handler bgHandler = new Handler(Looper.getMainLooper());

    // 1.服务 2.惊喜 底部布局
    private LinearLayout serviceLayout;
    private LinearLayout surpriseLayout;
    private ImageView promptIcon;
    /**
     * Grid entries in display order; may end with a null entry, which updateWalletGrid draws as a
     * placeholder cell.
     */
    private ArrayList<Business> businesses = new ArrayList<>();
    private TextView canUseBalanceText, freezeBalanceText;

    private int[] bgResIds = {
            R.mipmap.wallet_bg1,
            R.mipmap.wallet_bg2,
            R.mipmap.wallet_bg3,
            R.mipmap.wallet_bg4,
            R.mipmap.wallet_bg5,
            R.mipmap.wallet_bg6,
            R.mipmap.wallet_bg7,
            R.mipmap.wallet_bg8
    };

    // 未登陆view
    private RelativeLayout hintLayout;
    private View bottomLayout;
    private SimpleDraweeView walletImageView;

    /**
     * Makes the background cycle start only on the first time the fragment becomes visible, not on
     * every visibility change.
     */
    private boolean animationPending = true;
    /**
     * Reused by the recharge and withdraw handlers to hold the verified cards found on the last
     * click.
     */
    private ArrayList<BankCardInfo> bankCards;
    private PullToRefreshView pullRefreshView;
    /**
     * Icons for the appType codes handled in updateWalletGrid; the code picks them by index, so
     * reordering this array changes which business gets which icon.
     */
    private int[] iconResIds = {
            R.mipmap.ic_credit,
            R.mipmap.ic_traffic,
            R.mipmap.ic_lottery,
            R.mipmap.ic_water_electricity,
            R.mipmap.ic_medical,
            R.mipmap.ic_designated_driver
    };
    private RelativeLayout gridLayout;
    /**
     * Snapshot set by refreshBalance; the prompt popup reads it, so it must have run before the
     * popup opens.
     */
    private User user;

    @Override
    public int getLayoutId() {
        return R.layout.main_wallet_fragment;
    }

    /**
     * Binds views and click targets, hooks pull-to-refresh, and builds four 3.5-second alpha
     * animators that all report to this fragment as listener, which is how the background cycle
     * chains itself. It registers with EventBus here, and onDestroy unregisters it.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        titleBar.setTitle(R.string.title_my_wallet);
        titleBar.setActionTextColor(getResources().getColor(R.color.tc14));
        titleBar.addAction(new TitleBar.ActionItem() {
            @Override
            public String getText() {
                return "交易明细";
            }

            @Override
            public int getIconResource() {
                return 0;
            }

            @Override
            public void onActionClick(View v) {
                startActivity(new Intent(activity, TransactionDetailsActivity.class));
            }


        });
        // Each view given this fragment as listener is dispatched by id in onClick.
        findView(R.id.wallent_bank_layout).setOnClickListener(this);

        bgImage1 = (ImageView) findView(R.id.wallet_image_bg1);
        bgImage2 = (ImageView) findView(R.id.wallet_image_bg2);
        // 金额
        balanceHint = (TextView) findView(R.id.balance_texthint);
        balanceValue = (TextView) findView(R.id.wallet_balance);
        promptIcon = (ImageView) findView(R.id.prompt);
        // 底部布局
        surpriseLayout = (LinearLayout) findView(R.id.surprise_layout);
        serviceLayout = (LinearLayout) findView(R.id.service_layout);


        findView(R.id.wallent_get_layout).setOnClickListener(this);
        findView(R.id.pay_safety_view).setOnClickListener(this);

        promptIcon.setOnClickListener(this);
        // The info icon that opens the available/frozen split is shown only when the common config
        // flag switchYem2 is set.
        promptIcon.setVisibility(
                ConfigManager.getInstance().getCommonConfig().switchYem2 ? View.VISIBLE : View.GONE);
        // 遇到问题
        findView(R.id.pay_problem_view).setOnClickListener(this);
        findView(R.id.consumer_vouchers_layout).setOnClickListener(this);
        findView(R.id.enter_wallentbtn).setOnClickListener(this);

        findView(R.id.wallent_Recharge_layout).setOnClickListener(this);
        hintLayout = (RelativeLayout) findView(R.id.wallent_hint_layout);
        walletImageView = (SimpleDraweeView) findView(R.id.wallet_image_view);

        bottomLayout = findView(R.id.bottom_layout);
        balanceHintText = (TextView) findView(R.id.balance_texthint);
        pullRefreshView = (PullToRefreshView) findView(R.id.wallet_pull_refresh_view);
        // Only pull-down refresh is used; onRefresh handles it.
        pullRefreshView.setLoadMoreEnable(false);
        pullRefreshView.setOnHeaderRefreshListener(this);

        gridLayout = (RelativeLayout) findView(R.id.nine_gongge_main_layout);

        // bgImage2 starts with picture 0 and bgImage1 with picture 1, so the first fade of
        // bgImage2 reveals picture 1.
        bgImage2.setImageResource(bgResIds[0]);
        bgImage1.setImageResource(bgResIds[1]);
        // Each image has a fade-out (alpha 1 to 0) and a fade-in (0 to 1); onAnimationStart and
        // onAnimationEnd tell them apart by identity.
        bgImage2FadeOut = ObjectAnimator.ofFloat(bgImage2, "alpha", 1f, 0f);
        bgImage2FadeOut.setDuration(3500);
        bgImage2FadeOut.addListener(this);

        bgImage1FadeIn = ObjectAnimator.ofFloat(bgImage1, "alpha", 0f, 1f);
        bgImage1FadeIn.setDuration(3500);
        bgImage1FadeIn.addListener(this);

        bgImage2FadeIn = ObjectAnimator.ofFloat(bgImage2, "alpha", 0f, 1f);
        bgImage2FadeIn.setDuration(3500);
        bgImage2FadeIn.addListener(this);

        bgImage1FadeOut = ObjectAnimator.ofFloat(bgImage1, "alpha", 1f, 0f);
        bgImage1FadeOut.setDuration(3500);
        bgImage1FadeOut.addListener(this);
        balanceHintText.setText(ConfigManager.getInstance().getCommonConfig().wallentBalance);

    }

    /**
     * Rebuilds the grid from businesses: each entry becomes a cell one third of the screen wide
     * and 114 dp high, placed by margins in rows of three. A blank view then fills the height left
     * under the grid. An empty list still runs the filler step.
     */
    private void updateWalletGrid() {
        gridLayout.setVisibility(View.VISIBLE);
        // Cells are re-inflated on every call, so old ones must go first or they would stack under
        // the new ones.
        if (gridLayout.getChildCount() > 0) {
            gridLayout.removeAllViews();
        }

        for (int i = 0; i < businesses.size(); i++) {
            final int index = i;
            // Inflated without a parent, then added to gridLayout so it receives
            // RelativeLayout.LayoutParams, which the next lines cast and resize.
            View view = LayoutInflater.from(activity).inflate(R.layout.griditem_wallet, null);
            gridLayout.addView(view);
            int top = 0;
            int left = 0;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(activity) / 3;
            layoutParams.height = (int) DensityUtils.dpToPx(activity,114);
            view.setLayoutParams(layoutParams);
            // A null entry is the padding added in loadWalletBusinesses; it hides the item content
            // and shows the point layout instead of a clickable cell.
            if (businesses.get(i) != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.image_wallet);

                // Five appType codes map to fixed local icons; any other code loads appIconUrl
                // through Picasso, and a null appType leaves the icon unset.
                if (businesses.get(i).appType != null) {
                    String appType = businesses.get(i).appType.trim();
                    if (appType.equals("10001")){
                        imageView.setImageResource(iconResIds[0]);
                    }else if (appType.equals("10013")){
                        imageView.setImageResource(iconResIds[3]);
                    }else if (appType.equals("10004")){
                        imageView.setImageResource(iconResIds[1]);
                    }else if (appType.equals("10011")){
                        imageView.setImageResource(iconResIds[5]);
                    }else if (appType.equals("10007")){
                        imageView.setImageResource(iconResIds[4]);
                    }else {
                        Picasso.with(activity).load(businesses.get(i).appIconUrl).into(imageView);
                    }

                }
                TextView textView = (TextView) view.findViewById(R.id.text_wallet);
                textView.setText(businesses.get(i).appName);
                view.setId(businesses.get(i).id);
                // The view id is set to the business id, but the click looks up the entry by
                // position in businesses when the click happens.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // CommonUtils.isDoubleClick filters rapid repeat taps so one tap opens one
                        // page.
                        if (!CommonUtils.isDoubleClick()) {
                            Intent intent = new Intent(activity, WebViewDetailActivity.class);
                            Business business = businesses.get(index);
                            intent.putExtra("url", business.appStartUrl);
                            intent.putExtra("title", business.appName);
                            startActivity(intent);


                        }

                    }
                });
            } else {
                view.findViewById(R.id.wallet_item_layout).setVisibility(View.GONE);
                view.findViewById(R.id.point_layout).setVisibility(View.VISIBLE);
            }
            // Positions cells by index: 0 to 2 in row 0, 3 to 5 in row 1 and 6 to 8 in row 2. For
            // example, on a 1080 px wide screen, i = 4 gets width 360, left 360 and top one cell
            // height.
            if (i <= 2) {
                left = layoutParams.width * i;
            } else if (i <= 5 && i > 2) {
                left = layoutParams.width * (i - 3);
                top = layoutParams.height;
            } else if (i <= 8 && i > 5) {
                left = layoutParams.width * (i - 6);
                top = layoutParams.height * 2;
            }
            layoutParams.setMargins(left, top, 0, 0);

        }
        // Rows in use: 1 for up to 3 entries, 2 for 4 to 6, 3 for 7 to 9.
        int lineCount = 0;
        if (businesses.size() <= 3){
            lineCount = 1;
        }else if (businesses.size() <= 6 && businesses.size() > 3){
            lineCount = 2;
        }else if (businesses.size() <= 9 && businesses.size() > 6){
            lineCount = 3;
        }
        // Navigation bar height counts only when the device has soft keys.
        int naviHeight = ScreenUtils.hasSoftKeys(activity) ? ScreenUtils.getNavigationBarHeight(activity) : 0;
        int balanceHeight = 250 + 45 + 50 + 50;
        // Space left = screen height minus the dp-converted sum of navigation height, grid rows at
        // 114 each and a fixed 395 for the balance area, with the status bar height subtracted
        // from that sum when the bar is translucent. Example: 2 rows and no soft keys give 228 +
        // 395 = 623 dp removed.
        int height = ScreenUtils.getScreenHeight(activity)
                - (int) (DensityUtils.dpToPx(activity, naviHeight + ((lineCount * 114) + balanceHeight)) - (SystemUtil.isStatusBarTranslucent(activity) ? SystemUtil.getStatusBarHeight() : 0));
        // 用空白view填满剩余高度
        if (height > 0) {
            View view = new View(activity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            // The filler sits directly below the last grid row by using a top margin of lineCount
            // × 114 dp.
            lp.setMargins(0, (int) DensityUtils.dpToPx(activity, lineCount * (114)), 0, 0);
            gridLayout.addView(view, lp);
        }

    }

    /**
     * On the first visible call, waits 4 s and then starts the cycle by fading out bgImage2. The
     * null check covers a hint that arrives before initViews has built the animators.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && animationPending) {
            animationPending = false;
            bgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bgImage2FadeOut != null) {
                        bgImage2FadeOut.start();
                    }
                }
            }, 4000);
        }
    }

    /**
     * Chooses the layout from AccountManager's login state. When logged in, it loads the grid and
     * shows the balance; otherwise it hides the title and content and shows walletBg from config,
     * or the bundled wallet icon when walletBg is empty.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (AccountManager.getInstance().isAuthenticated()) {
            titleBar.setVisibility(View.VISIBLE);
            pullRefreshView.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            loadWalletBusinesses();
            // 刷新余额
            refreshBalance();
        } else {
            titleBar.setVisibility(View.GONE);
            pullRefreshView.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().walletBg)) {
                Uri uri = Uri.parse(ConfigManager.getInstance().getCommonConfig().walletBg);
                walletImageView.setImageURI(uri);
            }else {
                walletImageView.setImageResource(R.mipmap.qianbao_icon);
            }
        }
    }

    /**
     * Requests a fresh user from AccountManager on each resume, passing no callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        AccountManager.getInstance().refreshUser(null);
    }

    /**
     * Reads the current user and shows balance plus frozenBalance formatted from fen. It also
     * stores the user for the prompt popup, so it is called only on logged-in paths.
     */
    private void refreshBalance() {
        user = AccountManager.getInstance().getUser();
        balanceValue.setText(NumberFormatter.formatFen(user.balance + user.frozenBalance));
        balanceValue.setAlpha(0.9f);
        balanceHint.setAlpha(0.7f);
    }

    /**
     * Fills the grid only if DepositManager reports the cards as verified (hasXianFengVerified)
     * and the config lists businesses. Otherwise it shows the surprise layout instead of the grid.
     * Cached businesses are drawn first, then the server list replaces them.
     */
    private void loadWalletBusinesses() {
        ArrayList<BankCardInfo> cards = DepositManager.getInstance().getBankCards();
        if (DepositManager.getInstance().hasXianFengVerified(cards)) {

            ArrayList<BusinessConfig> xfwalletconf = ConfigManager.getInstance().getCommonConfig().xfwalletconf;
            // 将配置的业务存到map里面，方便和云端返回的业务匹配，取名称
            final HashMap<String, BusinessConfig> configByType = new HashMap<>();
            // With no configured businesses there is nothing to match server entries against, so
            // it returns before reading the cache or querying.
            if (xfwalletconf == null || xfwalletconf.isEmpty()) {
                serviceLayout.setVisibility(View.GONE);
                surpriseLayout.setVisibility(View.VISIBLE);
                gridLayout.setVisibility(View.GONE);
                return;
            }
            // 获取缓存数据 展示
            ArrayList<Business> catche = ConfigManager.getInstance().getDataCache().getBusinesses();
            // Cached entries give an immediate grid while the query runs; an empty cache leaves
            // the current layout until the result arrives.
            if (catche != null && !catche.isEmpty()) {
                businesses.clear();
                businesses.addAll(catche);
                updateWalletGrid();

                serviceLayout.setVisibility(View.VISIBLE);
                surpriseLayout.setVisibility(View.GONE);
            }

            // Keys are trimmed appType strings; a duplicate type in the config keeps the last one.
            for (BusinessConfig config : xfwalletconf) {
                configByType.put(config.appType.trim(), config);
            }
            // Both callbacks check isAdded because the reply can arrive after the fragment has
            // left its activity, when the views and activity are no longer usable.
            InvestService.getInstance().queryWalletBusiness(new BaseCallback<WalletBusinessResponse>() {
                @Override
                public void onResult(WalletBusinessResponse result) {
                    if (isAdded()) {
                        businesses.clear();
                        ArrayList<Business> data = result.data;
                        // 通过返回的数据和配置匹配，取到业务名称
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                // Server entries whose type is not configured are dropped, and
                                // kept ones take their display name from the config, not from the
                                // server.
                                if (configByType.get(data.get(i).appType.trim()) != null) {
                                    BusinessConfig config = configByType.get(data.get(i).appType.trim());
                                    Business business = data.get(i);
                                    business.appName = config.appName;
                                    businesses.add(business);
                                }
                            }
                            // Appends one null when the count is not a multiple of 3. For example,
                            // 5 matches become 6 entries, so the second row ends with a
                            // placeholder cell.
                            if (businesses.size() % 3 != 0) {
                                businesses.add(null);
                            }

                        }
                        updateWalletGrid();
                        // A non-empty list, placeholder included, is saved as the next cache; an
                        // empty result switches to the surprise layout.
                        if (businesses.size() > 0) {
                            ConfigManager.getInstance().getDataCache().saveBusinesses(businesses);
                            serviceLayout.setVisibility(View.VISIBLE);
                            surpriseLayout.setVisibility(View.GONE);

                        } else {
                            serviceLayout.setVisibility(View.GONE);
                            surpriseLayout.setVisibility(View.VISIBLE);
                            gridLayout.setVisibility(View.GONE);
                        }
                    }


                }


                // A failed query hides the grid even when cached entries were already shown.
                @Override
                public void onError(String message) {
                    if (isAdded()) {
                        serviceLayout.setVisibility(View.GONE);
                        surpriseLayout.setVisibility(View.VISIBLE);
                        gridLayout.setVisibility(View.GONE);
                    }

                }
            });
        }else {
            serviceLayout.setVisibility(View.GONE);
            surpriseLayout.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // One guard covers every click target.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.wallet_balance:
                    startActivity(new Intent(activity,
                            AccountBlanceActivity.class));
                    break;
                case R.id.prompt:
                    // The popup shows the available and frozen amounts separately from the user
                    // stored by refreshBalance.
                    View view = LayoutInflater.from(activity).inflate(R.layout.wallent_pop_layout, null);
                    canUseBalanceText = (TextView) view.findViewById(R.id.canUseBalance);
                    freezeBalanceText = (TextView) view.findViewById(R.id.freezeBalance);
                    canUseBalanceText.setText("可用余额：" + NumberFormatter.formatFen(user.balance) + "元");
                    freezeBalanceText.setText("冻结金额：" + NumberFormatter.formatFen(user.frozenBalance) + "元");
                    PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setTouchable(true);
                    popupWindow.setFocusable(true);
                    // A transparent background together with outside-touchable and focusable lets
                    // a touch outside or the back key close the popup.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    popupWindow.setOutsideTouchable(true);
                    if (popupWindow instanceof PopupWindow) {
                        VdsAgent.showAsDropDown((PopupWindow) popupWindow, v);
                    } else {
                        popupWindow.showAsDropDown(v);
                    }
                    break;
                case R.id.wallent_Recharge_layout:
                    // 充值
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        // Recharge and withdraw both require real-name verification with a
                        // password set, plus at least one card left after filterVerifiedCards.
                        // Otherwise the user gets the verify dialog or a toast.
                        bankCards = DepositManager.getInstance().getBankCards();
                        bankCards = DepositManager.getInstance().filterVerifiedCards(bankCards);
                        if (bankCards != null && !bankCards.isEmpty()) {
                            startActivity(new Intent(activity,
                                    RechargeActivity.class));
                        } else {
                            DialogHelper.showToast(activity, "没有认证的银行卡");
                        }
                    } else {
                        CommonUtils.showIdVerifyDialog(activity);
                    }
                    break;

                case R.id.wallent_get_layout:
                    // 提现
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        bankCards = DepositManager.getInstance().getBankCards();
                        bankCards = DepositManager.getInstance().filterVerifiedCards(bankCards);
                        if (bankCards != null && !bankCards.isEmpty()) {
                            startActivity(new Intent(activity,
                                    WithdrawalsActivity.class));
                        } else {
                            DialogHelper.showToast(activity, "没有认证的银行卡");
                        }
                    } else {
                        CommonUtils.showIdVerifyDialog(activity);
                    }
                    break;
                case R.id.wallent_bank_layout:
                    // The bank card page needs only the verification check, not a verified card.
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        startActivity(new Intent(activity, MyBankCardActivity.class));
                    } else {
                        CommonUtils.showIdVerifyDialog(activity);
                    }
                    break;
                case R.id.pay_safety_view:
                    // Both static pages open one activity and are told apart by the index extra: 0
                    // for payment safety and 1 for problems.
                    Intent intent = new Intent(activity, StaticImageActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                    break;
                case R.id.pay_problem_view:
                    Intent intent1 = new Intent(activity, StaticImageActivity.class);
                    intent1.putExtra("index", 1);
                    startActivity(intent1);
                    break;
                case R.id.consumer_vouchers_layout:
                    startActivity(new Intent(activity,
                            WalletTransactionDetailsActivity.class));
                    break;
                case R.id.enter_wallentbtn:

                    startActivity(new Intent(activity,
                            LoginActivity.class));
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Delivered on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState event) {
        switch (event.getState()) {
            // Login repeats the logged-in branch of initData; refreshBalance runs first so the
            // popup has a user.
            case EventLoginState.LOGIN:
                // 登录
                refreshBalance();
                loadWalletBusinesses();
                titleBar.setVisibility(View.VISIBLE);
                pullRefreshView.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                break;
            // Logout mirrors the logged-out branch of initData and clears businesses, so the
            // rebuilt grid has no cells.
            case EventLoginState.LogOUT:
                // 退出登录
                titleBar.setVisibility(View.GONE);
                pullRefreshView.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().walletBg)) {
                    Uri uri = Uri.parse(ConfigManager.getInstance().getCommonConfig().walletBg);
                    walletImageView.setImageURI(uri);
                }else {
                    walletImageView.setImageResource(R.mipmap.qianbao_icon);
                }
                businesses.clear();
                updateWalletGrid();
                break;
            case EventLoginState.ANIMATION:
                // Slides the bottom layout up from 500 px below its place over 500 ms, with a
                // slight overshoot; it is skipped if the layout is hidden.
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    Animation translateAnimation = new TranslateAnimation(bottomLayout.getLeft(),
                            bottomLayout.getLeft(), 500, 0);
                    translateAnimation.setDuration(500);
                    translateAnimation.setInterpolator(new OvershootInterpolator(0.4F));
                    bottomLayout.startAnimation(translateAnimation);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The animators exist only once initViews has run.
        if (bgImage1FadeIn != null) {
            bgImage1FadeIn.cancel();
            bgImage1FadeOut.cancel();
            bgImage2FadeIn.cancel();
            bgImage2FadeOut.cancel();
        }
        // Drops pending background steps, which would otherwise start animators after the fragment
        // is destroyed.
        bgHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * On each fade-out start, the other image's fade-in is scheduled 1 s later, so the two fades
     * overlap for 2.5 s. On each fade-in start, the image that is appearing gets the next picture.
     * Trace: bgImage2 fades out, bgImage1 fades in with picture 1, then bgImage2 fades in with
     * picture 2.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        if (animation.equals(bgImage2FadeOut)) {
            bgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgImage1FadeIn.start();
                }
            }, 1000);
        } else if (animation.equals(bgImage1FadeOut)) {
            bgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgImage2FadeIn.start();
                }
            }, 1000);
        } else if (animation.equals(bgImage1FadeIn)) {
            bgIndex++;
            if (bgIndex > bgResIds.length - 1) {
                bgIndex = 0;
            }
            bgImage1.setImageResource(bgResIds[bgIndex]);
        } else if (animation.equals(bgImage2FadeIn)) {
            bgIndex++;
            if (bgIndex > bgResIds.length - 1) {
                bgIndex = 0;
            }
            bgImage2.setImageResource(bgResIds[bgIndex]);
        }
    }

    /**
     * Six seconds after an image finishes fading in, it starts fading out, which restarts the
     * chain in onAnimationStart; fade-out ends need no step.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation.equals(bgImage1FadeIn)) {
            bgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgImage1FadeOut.start();
                }
            }, 6000);

        } else if (animation.equals(bgImage2FadeIn)) {

            bgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgImage2FadeOut.start();
                }
            }, 6000);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Pull-down re-requests the user from AccountManager and ends the refresh spinner on success
     * or failure. A failure also shows its message as a toast.
     */
    @Override
    public void onRefresh(final PullToRefreshView Ref) {
        AccountManager.getInstance().refreshUser(new BaseCallback() {
            @Override
            public void onResult(Object data) {
                if (isAdded()) {
                    pullRefreshView.onRefreshComplete();
                }
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    pullRefreshView.onRefreshComplete();
                    if (isAdded()) {
                        DialogHelper.showFragmentToast(WalletFragment.this, message);
                    }
                }
            }
        });
    }


}

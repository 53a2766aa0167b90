/*
 * Runs the app's home screen. It shows a banner carousel and a recommended-product list in a
 * pull-to-refresh XRecyclerView, with a header holding the banner and four menu entries and a
 * footer holding info links. It also has a draggable red-packet entry and a top quick bar that
 * shows either a login button or the user's total assets. initViews binds the views and registers
 * with EventBus. initData fills the screen from cached config, then asks the network for fresh
 * banners and products. Login, push and share events arrive on the main thread and update the menu
 * dot, the red-packet entry and the totals; most network callbacks check isAdded() before touching
 * views.
 */
package cn.com.solrito.app.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.BannerDetailActivity;
import cn.com.solrito.app.InviteFriendsActivity;
import cn.com.solrito.app.InviteRedPacketFragment;
import cn.com.solrito.app.JYPartnerActivity;
import cn.com.solrito.app.JbyProductDetailActivity;
import cn.com.solrito.app.JymPingtaiDataActivity;
import cn.com.solrito.app.LoginActivity;
import cn.com.solrito.app.MainActivity;
import cn.com.solrito.app.PuhuiProductDetailActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.RegularProductDetailActivity;
import cn.com.solrito.app.RichBoardActivity;
import cn.com.solrito.app.ShareActivity;
import cn.com.solrito.app.SignInActivity;
import cn.com.solrito.app.StaticImageActivity;
import cn.com.solrito.app.adapter.BannerAdapter2;
import cn.com.solrito.app.adapter.RegularProductAdapter2;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.ExpireCouponInfo;
import cn.com.solrito.app.bean.GroupSwitch;
import cn.com.solrito.app.bean.PushMsgBean;
import cn.com.solrito.app.bean.ShareRedPackBean;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.WXRedPacketConfig;
import cn.com.solrito.app.bean.events.EventHomeFragment;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.httpResponse.ActivityStatusResponse;
import cn.com.solrito.app.bean.httpResponse.AppConfig;
import cn.com.solrito.app.bean.httpResponse.Banner;
import cn.com.solrito.app.bean.httpResponse.CouponResult;
import cn.com.solrito.app.bean.httpResponse.HomeProductListResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.bean.httpResponse.RobRedPacketSendConfigResponse;
import cn.com.solrito.app.bean.httpResponse.SendRedPacketResponse;
import cn.com.solrito.app.bean.httpResponse.UserAuthInfoResponse;
import cn.com.solrito.app.bean.httpResponse.UserSignInfoResponse;
import cn.com.solrito.app.cache.HomeConfigCache;
import cn.com.solrito.app.fragments.HomeDialogFragment.ActivityNoticePromptFragment;
import cn.com.solrito.app.fragments.HomeDialogFragment.ConversionCodeFragment;
import cn.com.solrito.app.fragments.HomeDialogFragment.DueToPromptFragment;
import cn.com.solrito.app.fragments.HomeJYMNotes.JYMNotesFragmentDialog;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.net.ShakeAnimationHelper;
import cn.com.solrito.app.net.WeChatShare;
import cn.com.solrito.app.view.ClickImageView;
import cn.com.solrito.app.view.DragViewLayout;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.FileUtils;
import cn.com.solrito.common.util.ImageLoaderHelper;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.SystemUtil;
import cn.com.solrito.common.view.rollviewpager.RollPagerView;
import cn.com.solrito.common.view.rollviewpager.hintview.IconHintView;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes four listener roles. onClick handles the footer links and the quick-login button.
 * onImageClick handles the menu icons. onChildClick handles close_image and send_redpackage inside
 * the DragViewLayout whose callback is set to this fragment. onRefresh handles pull-to-refresh.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, ClickImageView.OnImageClickListener, DragViewLayout.DragCallback, XRecyclerView.LoadingListener {
    /**
     * Default titles and icons of the home menu entries
     */
    private String[] menuTitles = {"邀请有奖", "任务墙", "分享有礼", "好友签到"};
    /**
     * Parallel to menuTitles by index. An icon from here is used whenever the zipped image for
     * that slot cannot be used.
     */
    private int[] menuIcons = {R.mipmap.addfriends_icon, R.mipmap.ic_conversion_code, R.mipmap.ic_share_weixin, R.mipmap.sign_icon};
    /**
     * Sized 8, but refreshMenuItems fills only indices 0 to 3 of these three arrays. Slots 0 to 2
     * come from homeLayout2's children, and slot 3 from image8 and text8.
     */
    private ClickImageView[] menuImages = new ClickImageView[8];
    private TextView[] menuTexts = new TextView[8];
    private LinearLayout[] menuLayouts = new LinearLayout[8];


    /**
     * setBanners replaces this list as a whole and builds a new adapter around it.
     */
    private ArrayList<Banner> banners = new ArrayList<Banner>();
    private RollPagerView rollPagerView;
    private BannerAdapter2 bannerAdapter;

    private XRecyclerView recyclerView;
    private RegularProductAdapter2 productAdapter;
    /**
     * Holds the "already signed in" dialog so that the dialog's own button listener can dismiss
     * it.
     */
    private Dialog dialog;
    private ImageView sendRedPacketImage;

    /**
     * The last invite dialog created by showInviteRedPacketDialog. onPause and
     * dismissInviteRedPacket use it to close that dialog.
     */
    private InviteRedPacketFragment inviteRedPacketFragment;

    /**
     * startDate and endDate are yyyy.MM.dd strings set once in refreshRedPacketEntry. They stay
     * null until a config with two parseable dates arrives, and they are passed as they are to
     * InviteRedPacketFragment.newInstance.
     */
    private String startDate;
    private String endDate;
    private JYMNotesFragmentDialog jymNotesDialog;


    private TextView nameJymText, nameJymPyText;
    /**
     * Re-read from ConfigManager before each use, in isSpringFestivalEligible,
     * refreshRedPacketEntry and showInviteRedPacketDialog.
     */
    private WXRedPacketConfig springFestivalConfig;
    /**
     * The id returned by soundPool.load in initData. onChildClick plays it when the red packet is
     * tapped.
     */
    private int redPacketSoundId;
    private SoundPool soundPool;
    /**
     * An endlessly repeating rotation shake on sendRedPacketImage. hideRedPacketButton starts it,
     * and showRedPacketButton cancels it, as do both paths of refreshRedPacketEntry that show the
     * still image.
     */
    private ObjectAnimator redPacketAnimator;
    private LinearLayout redPacketLayout;
    private ImageView closeImage;
    private LinearLayout homeLayout2;
    private ClickImageView image8;
    private TextView text8;
    private View circleView8;
    /**
     * quickLoginButton and totalAmountLayout are shown one at a time. The logged-out state shows
     * the button, and the logged-in state shows the amount.
     */
    private TextView quickLoginButton;
    private LinearLayout totalAmountLayout;
    private TextView totalAmountText;
    private RelativeLayout quickLayout;
    /**
     * These two animations slide quickLayout in and out. The scroll listener in initData starts
     * them.
     */
    private Animation inAnimation;
    private Animation outAnimation;
    private ImageView jymIcon;
    /**
     * A snapshot of the logged-in user. The total-amount text is summed from it, and it is
     * refreshed on each login event.
     */
    private User currentUser;

    @Override
    public int getLayoutId() {
        return R.layout.main_home_fragment;
    }

    @Override
    public void onStop() {
        // The carousel's auto-play is paused while the fragment is stopped and resumed in
        // onResume. The null check covers the case where initViews has not yet run.
        if (rollPagerView != null) {
            rollPagerView.pause();
        }
        super.onStop();
    }

    @Override
    protected void initViews() {
        // Registers for the @Subscribe methods below. onDestroy unregisters. EventBus refuses a
        // second registration of the same object, so this must run once per instance.
        EventBus.getDefault().register(this);
        redPacketLayout = (LinearLayout) findView(R.id.redPacketLayout);
        closeImage = (ImageView) findView(R.id.close_image);
        sendRedPacketImage = (ImageView) findView(R.id.send_redpackage);
        recyclerView = (XRecyclerView) findView(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        // With loading-more turned off, the list offers only pull-to-refresh, which reaches
        // onRefresh.
        recyclerView.setLoadingMoreEnabled(false);

        // The header and footer are inflated without a parent and added to the list, so they
        // scroll together with the products.
        View headerView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_home_header, null);
        View footerView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_home_footer, null);
        // The carousel lives in the header, so it scrolls away with the list.
        rollPagerView = (RollPagerView) headerView.findViewById(R.id.view_pager);
        recyclerView.setLoadingListener(this);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);
        // image8 and text8 are the fourth menu slot. They sit outside homeLayout2, so
        // refreshMenuItems adds them by hand as index 3.
        image8 = (ClickImageView) headerView.findViewById(R.id.image_home8);
        text8 = (TextView) headerView.findViewById(R.id.text_home8);
        ((DragViewLayout) sendRedPacketImage.getParent().getParent()).setCallBack(this);

        // refreshMenuItems expects children 0 to 2 of this layout to be LinearLayouts, each with
        // an image at child 0 and a text at child 1.
        homeLayout2 = (LinearLayout) headerView.findViewById(R.id.home_layout2);

        quickLayout = (RelativeLayout) findView(R.id.quickLayout);
        nameJymText = (TextView) findView(R.id.name_jym);
        nameJymPyText = (TextView) findView(R.id.name_jym_py);
        quickLoginButton = (TextView) findView(R.id.quicklogin_btn);
        totalAmountLayout = (LinearLayout) findView(R.id.totalAmountLayout);
        totalAmountText = (TextView) findView(R.id.totalAmount);
        jymIcon = (ImageView) findView(R.id.icon_jym);

        circleView8 = headerView.findViewById(R.id.circle_view8);
        // The five footer entries and the quick-login button are all routed to onClick.
        footerView.findViewById(R.id.about_jym).setOnClickListener(this);
        footerView.findViewById(R.id.Safety_jym).setOnClickListener(this);
        footerView.findViewById(R.id.monthReport_jym).setOnClickListener(this);
        footerView.findViewById(R.id.rank_invest).setOnClickListener(this);
        footerView.findViewById(R.id.new_use_guide).setOnClickListener(this);

        quickLoginButton.setOnClickListener(this);

        // Supplies the focused and unfocused indicator icons for the carousel pages.
        rollPagerView.setHintView(new IconHintView(activity, R.mipmap.ic_page_indicator_focused, R.mipmap.ic_page_indicator));

    }

    /**
     * Shows the notes dialog only when commonConfig.jymFeatures is non-null, passing the list
     * under the JYM_NOTES key. Each call creates a new dialog and overwrites jymNotesDialog, so
     * the login handler dismisses only the latest one. The dialog is added to the activity's
     * fragment manager, not the child manager. commitAllowingStateLoss lets the dialog be added
     * even after the activity has saved its state.
     */
    public void showJymNotes() {
        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
        if (commonConfig.jymFeatures != null) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("JYM_NOTES", commonConfig.jymFeatures);
            jymNotesDialog = new JYMNotesFragmentDialog();
            jymNotesDialog.setArguments(bundle);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(jymNotesDialog, jymNotesDialog.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * 初始化入口
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The notification prompt is checked only on API 19 and up. API 21+ opens the app
        // notification page, with a fallback to createAppSettingsIntent() when no activity handles
        // it. API 19 opens the app details page through a package: URI. API 20 reaches the last
        // branch.
        if(Build.VERSION.SDK_INT >= 19){
            // The prompt appears only when notifications are off. Its cancel button has a null
            // listener, which just closes it.
            if (!SystemUtil.isNotificationEnabled(activity)) {
                DialogHelper.showTwoButtonDialog(activity, "提示", "金银猫通知被关闭，请到设置里打开通知，否则无法收到推送消息", "确定",
                        new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (Build.VERSION.SDK_INT >= 21) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                        // Both extras name this app to the notification settings
                                        // screen: its package name and its uid.
                                        intent.putExtra("app_package", getActivity().getPackageName());
                                        intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e){
                                        e.printStackTrace();
                                        // Reached only when no activity handles the notification
                                        // settings action.
                                        startActivity(createAppSettingsIntent());
                                    }
                                } else  if (Build.VERSION.SDK_INT == 19){
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivity(intent);
                                }else{
                                    startActivity(createAppSettingsIntent());
                                }
                            }
                        }, "取消", null);
            }
        }
        // Loaded before the scroll listener is attached, because that listener starts them.
        inAnimation = AnimationUtils.loadAnimation(activity, R.anim.in_from_top);
        outAnimation = AnimationUtils.loadAnimation(activity, R.anim.out_from_top);
        // Allows up to 10 streams at once on the system audio stream. The red-packet sound is
        // loaded here once and played on each tap.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        redPacketSoundId = soundPool.load(activity, R.raw.red_start, 1);
        // Fills the menu from the config already held by ConfigManager, before any network reply.
        // It returns early if that config lacks zipPicture.
        refreshMenuItems();
        // Shows cached banners at once. The fetchBanners reply in loadHomeData later replaces them
        // through setBanners.
        ArrayList<Banner>slides = ConfigManager.getInstance().getDataCache().getBanners();
        Log.e("banner111","slides");
        if (slides != null) {
            Log.e("banner111",""+slides.size());
            setBanners(slides);
        }
        // Built but not started here. hideRedPacketButton starts it, and setRepeatCount makes it
        // run until it is cancelled.
        redPacketAnimator = ShakeAnimationHelper.rotationShake(sendRedPacketImage, 2.5f, 1100);
        redPacketAnimator.setRepeatCount(Animation.INFINITE);
        // Shows cached products first, then loadHomeData(0) fetches fresh data. Type 0 means no
        // pull-to-refresh is waiting for refreshComplete.
        loadProductList();
        loadHomeData(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only moves larger than 10 px per callback toggle the bar, so small jitters do
                // nothing. For example, dy = 12 shows a hidden bar, dy = -15 hides a shown bar,
                // and dy = 5 or -8 changes nothing.
                if (dy > 10) {
                    if (quickLayout.getVisibility() == View.GONE) {
                        quickLayout.startAnimation(inAnimation);
                        // The listener is set each time the bar is shown, and each call replaces
                        // the previous one. When the slide-in ends, the icon spins once.
                        inAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(jymIcon, "rotationY", 0f, 360f);
                                animator.setDuration(400).start();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // Set right away, so later scroll events with dy > 10 see VISIBLE and do
                        // not restart the slide-in.
                        quickLayout.setVisibility(View.VISIBLE);
                    }
                } else if (dy < -10) {
                    if (quickLayout.getVisibility() == View.VISIBLE) {
                        // Hiding runs in reverse order: the icon spins back from 360 to 0 over 400
                        // ms, and only its onAnimationEnd slides the bar out and sets it to GONE.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(jymIcon, "rotationY", 360f, 0f);

                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                quickLayout.startAnimation(outAnimation);
                                quickLayout.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.setDuration(400).start();
                    }
                }
            }
        });
        // Sets the quick bar to match the login state at start. The login and logout events keep
        // it in step afterwards.
        if (!AccountManager.getInstance().isAuthenticated()) {
            quickLoginButton.setText("登录");
            totalAmountLayout.setVisibility(View.GONE);
            quickLoginButton.setVisibility(View.VISIBLE);
        } else {
            totalAmountLayout.setVisibility(View.VISIBLE);
            quickLoginButton.setVisibility(View.GONE);
            currentUser = AccountManager.getInstance().getUser();
            // Adds the eight investing principal and interest fields. The next line adds
            // jBYTotalAmount and balance, formats the sum with NumberFormatter.formatFen and
            // appends the yuan sign. The login event repeats the same sum.
            long amount = currentUser.yinInvestingPrincipal + currentUser.yinInvestingInterest + currentUser.shangInvestingPrincipal + currentUser.shangInvestingInterest + currentUser.bankInvestingInterest + currentUser.bankInvestingPrincipal + currentUser.puInvestingInterest + currentUser.puInvestingPrincipal;
            totalAmountText.setText(NumberFormatter.formatFen(amount + currentUser.jBYTotalAmount + currentUser.balance) + "元");
        }
       // The notes dialog is offered only to logged-out users. Logging in dismisses it.
       if(!AccountManager.getInstance().isAuthenticated()) showJymNotes();
    }

    /**
     * 显示过期优惠券提示
     */
    private void showExpiredCouponPrompt() {
        // Today's date is stored before either request is sent. If both fail, the prompts are not
        // tried again until DateUtil.getTodayString() returns a new day.
        if (AccountManager.getInstance().isAuthenticated() && !PreferenceUtils.getString(activity, "KEY_COUPONS_DATE").equals(DateUtil.getTodayString())) {
            // The day is recorded before the two requests below run, so both prompts are tried at
            // most once per day.
            PreferenceUtils.putString(activity, "KEY_COUPONS_DATE", DateUtil.getTodayString());
            ActivityApi.getInstance().getExpireCouponInfo(new BaseCallback<ExpireCouponInfo>() {
                @Override
                public void onResult(ExpireCouponInfo result) {
                    if (isAdded()) {
                        // The prompt appears if either count is positive. For example, couponCount
                        // 0 with redPacketCount 2 still shows it, with both counts passed as
                        // arguments. If both are 0, nothing is shown.
                        if (result.couponCount > 0 || result.redPacketCount > 0) {
                            DueToPromptFragment dueToPromptFragment = new DueToPromptFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("ARGUMENT_FIRST", result.couponCount);
                            bundle.putInt("ARGUMENT_TWO", result.redPacketCount);
                            dueToPromptFragment.setArguments(bundle);
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            transaction.add(dueToPromptFragment, dueToPromptFragment.getClass().getSimpleName());
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
            ActivityApi.getInstance().getActivityStatus(new BaseCallback<ActivityStatusResponse>() {
                @Override
                public void onResult(ActivityStatusResponse result) {
                    // The notice appears only when the server sets isNeedNotify. It is added to
                    // the activity's fragment manager, then dismissed by the delayed runnable
                    // below.
                    if (result.isNeedNotify) {
                        final ActivityNoticePromptFragment prompt = new ActivityNoticePromptFragment();
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.add(prompt, prompt.getClass().getSimpleName());
                        transaction.commitAllowingStateLoss();
                        // new Handler() is bound to the looper of the thread running this
                        // callback. prompt.dismissAllowingStateLoss() is posted to run 2000 ms after the prompt is added.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prompt.dismissAllowingStateLoss();
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    /**
     * Builds a new BannerAdapter2 on every call instead of updating the old one. The list is kept
     * by reference in the banners field.
     */
    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
        bannerAdapter = new BannerAdapter2(rollPagerView, this.banners, activity);
        rollPagerView.setAdapter(bannerAdapter);

    }

    /**
     * Fills the home menu entries from the app config
     */
    public void refreshMenuItems() {
        boolean hasMessage = false;
        boolean needSign = false;

        AppConfig appConfig = ConfigManager.getInstance().getAppConfig();
        // With no app config or no zipPicture, the method returns before any title, icon or click
        // listener is set, so the menu stays as the layout inflates it.
        if (appConfig == null) return;
        if (appConfig.zipPicture == null ) return;
        List<String>homeStrs = ConfigManager.getInstance().getAppConfig().zipPicture.homeStrs;
        // Collects the first three menu slots from homeLayout2, assuming its children keep the
        // layout order described at initViews.
        for (int i = 0; i < 3; i++) {
            menuLayouts[i] = (LinearLayout) homeLayout2.getChildAt(i);
            menuImages[i] = (ClickImageView) menuLayouts[i].getChildAt(0);
            menuTexts[i] = (TextView) menuLayouts[i].getChildAt(1);
        }

        menuImages[3] = image8;
        menuTexts[3] = text8;
        for (int i = 0; i < 4; i++) {
            // Title rule per slot: use homeStrs[i] if that index exists and is non-null, otherwise
            // the default title. For example, homeStrs of size 2 gives slots 0 and 1 from config
            // and slots 2 and 3 from menuTitles. A null entry at index 1 also falls back to
            // menuTitles[1].
            if (homeStrs != null && homeStrs.size() > 0 && i < homeStrs.size())
                menuTexts[i].setText(homeStrs.get(i) == null ? menuTitles[i] : homeStrs.get(i));

            else
                menuTexts[i].setText(menuTitles[i]);

            // When isBack is false, each slot's icon is read from home_<i+1>.png inside the cached
            // zip. For example, i = 3 reads home_4.png. A missing file or entry gives a null
            // bitmap and so the default icon. When isBack is true, the default icons are used
            // directly.
            if (appConfig.zipPicture != null && !appConfig.zipPicture.isBack) {

                // The zip lives at cache_images.dat under a cache subdirectory built from the
                // package name.
                File file = new File(FileUtils.getCacheSubdir(activity, "data/" + activity.getPackageName() + "/cache/picture"), "cache_images.dat");
                Bitmap bitmap = FileUtils.loadImageFromZip(file.getPath(), "home_" + (i + 1) + ".png");
                if (bitmap != null)
                    menuImages[i].setImageBitmap(bitmap);
                else
                    menuImages[i].setImageResource(menuIcons[i]);
            } else menuImages[i].setImageResource(menuIcons[i]);

            // Every slot routes its click to onImageClick, which tells the slots apart by view id.
            menuImages[i].setimageClickListener(this);
        }
        // The red dot on slot 4 is shown when the user has not signed in today, or when they are
        // verified and the IS_HAVE_MESSAGE flag is set. This method only ever shows it; hiding is
        // left to the login and push event handlers.
        if (AccountManager.getInstance().isAuthenticated()) {
            // 判断是否是实名认证
            hasMessage = AccountManager.getInstance().getUser().verified ? PreferenceUtils.getBoolean(
                    activity,
                    "IS_HAVE_MESSAGE") : false;
            needSign = AccountManager.getInstance().getUser().signed ? false : true;
            if (needSign || hasMessage) {
                circleView8.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass behaviour.
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * The adapter and its click handler are created only once. Every call re-reads
     * HomeConfigCache, which fetchRecommendProducts fills before it calls back.
     */
    private void loadProductList() {
        if (productAdapter == null) {
            productAdapter = new RegularProductAdapter2(activity,
                    new ArrayList<RegularProductInfo>());

            // The adapter starts empty. The cache read at the end of this method fills it.
            recyclerView.setAdapter(productAdapter);
            recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    // The double-click guard keeps a fast second tap from opening two detail
                    // pages.
                    if (!CommonUtils.isDoubleClick()) {
                        RegularProductInfo info = (RegularProductInfo) productAdapter.getItem(position);
                        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
                        Intent intent = null;
                        // The detail page depends on productCategory. One fixed category code
                        // opens JbyProductDetailActivity. Categories in commonConfig.puhuiProducts
                        // open PuhuiProductDetailActivity. All others open
                        // RegularProductDetailActivity.
                        if (info.productCategory == 100000030) {
                            intent = new Intent(activity, JbyProductDetailActivity.class);
                        } else if (commonConfig.puhuiProducts.contains(info.productCategory)){
                            // valueDays is zeroed on the adapter's own item object before it is
                            // sent, so the list's copy is changed too.
                            info.valueDays = 0;
                            intent = new Intent(activity, PuhuiProductDetailActivity.class);
                        } else {
                            intent = new Intent(activity, RegularProductDetailActivity.class);
                        }
                        intent.putExtra("KEY_TRANS", info);
                        // Request code 12288 is matched in onActivityResult, which reloads the
                        // home data when the detail page returns.
                        startActivityForResult(intent, 12288);
                    }
                }
            });
        }


        HomeProductListResponse response = HomeConfigCache.getHomeConfig();
        // If the cache is empty or has no items, the adapter keeps whatever it last showed.
        if (response != null && response.items != null) {
            productAdapter.setData(response.items);
        }
    }


    @Override
    public void onResume() {
        if (rollPagerView != null) {
            rollPagerView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the invite dialog only when it is attached and not already
        // being removed, so dismiss is not called twice.
        if (inviteRedPacketFragment != null && inviteRedPacketFragment.isAdded() && !inviteRedPacketFragment.isRemoving()) {
            inviteRedPacketFragment.dismiss();
        }
    }


    /**
     * Returns whether jBYAccrualAmount + investingPrincipal is at least thresholdMoney × 100. For
     * example, thresholdMoney "500" gives 50000, so a sum of 49999 fails and 50000 passes. A
     * non-numeric or missing threshold parses to 0, so every non-negative sum passes. It needs a
     * current user and a springFestival config, because both are dereferenced directly. As a side
     * effect it also refreshes springFestivalConfig.
     */
    private boolean isSpringFestivalEligible() {
        springFestivalConfig = ConfigManager.getInstance().getCommonConfig().springFestival;
        User user = AccountManager.getInstance().getUser();
        return user.jBYAccrualAmount + user.investingPrincipal >= NumberUtils.toInt(springFestivalConfig.thresholdMoney, 0) * 100;//发红包起规则
    }

    /**
     * The auth info is fetched first because checkCoupon needs its inviteFor value. A result of 1
     * (a packet can be sent, as in refreshRedPacketEntry) shows the button and dialog type 3 (send);
     * a result of 0 shows dialog type 2. Any other value only dismisses the loading dialog.
     */
    public void claimInviteCoupon() {
        DialogHelper.showProgressDialog(activity);
        AccountManager.getInstance().fetchUserAuthInfo(new BaseCallback<UserAuthInfoResponse>() {
            @Override
            public void onResult(UserAuthInfoResponse result) {
                if (isAdded()) {
                    // The inner result shadows the auth result. Only inviteFor is taken from the
                    // auth result before the second request.
                    ActivityApi.getInstance().checkCoupon(result.inviteFor, new BaseCallback<CouponResult>() {
                        @Override
                        public void onResult(CouponResult result) {
                            if (isAdded()) {
                                // The loading dialog is dismissed before branching, so every
                                // result value, including ones other than 0 and 1, clears it.
                                DialogHelper.dismissProgressDialog(activity);
                                if (result.result == 1) {
                                    showRedPacketButton();
                                    showInviteRedPacketDialog(3);
                                } else if (result.result == 0) {
                                    showInviteRedPacketDialog(2);
                                }
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            if (isAdded()) {
                                DialogHelper.showToast(activity, errorMsg);
                                DialogHelper.dismissProgressDialog(activity);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Reached when the auth info fetch itself fails. checkCoupon is not called at all.
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    DialogHelper.showToast(activity, errorMsg);
                }
            }
        });
    }

    /**
     * Decides how the floating red-packet entry looks. With isUseCoupon "1", a date window, the
     * eligibility threshold and a coupon check choose between hidden, still image, shaking image
     * and closable image. Otherwise the entry shows the group-switch icon, or is hidden when that
     * switch is off. It is called on each login event.
     */
    public void refreshRedPacketEntry() {
        springFestivalConfig = ConfigManager.getInstance().getCommonConfig().springFestival;
        //如果isUseCoupon是1显示红包领取入口，0不显示//获取领取红包信息的时间等信息
        if (springFestivalConfig != null && "1".equals(springFestivalConfig.isUseCoupon)) {
            ActivityApi.getInstance().getRobRedPacketConfig(new BaseCallback<RobRedPacketSendConfigResponse>() {
                @Override
                public void onResult(RobRedPacketSendConfigResponse result) {
                    if (isAdded()) {
                        // Either date may come back null from parseAnyDate. A null date counts as
                        // outside the window below.
                        Date startDate = DateUtil.parseAnyDate(result.robRedPacketStartDate);
                        Date endDate = DateUtil.parseAnyDate(result.robRedPacketEndDate);
                        // startDate and endDate are filled only from the first config whose
                        // dates both parse. Later calls leave them as they are, and they are what
                        // InviteRedPacketFragment receives.
                        if (TextUtils.isEmpty(HomeFragment.this.startDate) && startDate != null && endDate != null) {
                            // Locale.CHINA fixes the formatting locale, so the output does not
                            // depend on the device setting.
                            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                            HomeFragment.this.startDate = dateformat.format(startDate);
                            HomeFragment.this.endDate = dateformat.format(endDate);
                        }
                        Date today = new Date();
                        // The entry is live only strictly between the two dates. For example, if
                        // today falls exactly on the start instant, or on or after the end, the
                        // entry is hidden.
                        if (startDate == null || endDate == null || !today.after(startDate) || !today.before(endDate)) {
                            if (redPacketAnimator.isRunning()) redPacketAnimator.cancel();
                            sendRedPacketImage.setImageResource(R.mipmap.sendrpa_2);
                            redPacketLayout.setVisibility(View.GONE);
                        } else {
                            // Inside the window, eligible users get a coupon check. Ineligible
                            // users see a still image; the close button's visibility is left
                            // unchanged here.
                            if (isSpringFestivalEligible()) {
                                AccountManager.getInstance().fetchUserAuthInfo(new BaseCallback<UserAuthInfoResponse>() {
                                    @Override
                                    public void onResult(UserAuthInfoResponse result) {
                                        if (isAdded()) {
                                            ActivityApi.getInstance().checkCoupon(result.inviteFor, new BaseCallback<CouponResult>() {
                                                @Override
                                                public void onResult(CouponResult result) {
                                                    if (isAdded()) {
                                                        //是否有红包可领取
                                                        if (result.result == 1) {
                                                            // For result 1, IS_SHOW__PACKET is true only after
                                                            // the user tapped close_image. In that case the
                                                            // entry stays hidden. Otherwise the closable still
                                                            // button is shown.
                                                            if (PreferenceUtils.getBoolean(
                                                                    activity,
                                                                    "IS_SHOW__PACKET",
                                                                    false)) {
                                                                redPacketLayout.setVisibility(View.GONE);

                                                            } else {
                                                                showRedPacketButton();
                                                            }
                                                        } else if (result.result == 0) {
                                                            // For result 0, the close flag is cleared, so a
                                                            // later result of 1 shows the button again. The
                                                            // shaking entry is shown now.
                                                            PreferenceUtils.putBoolean(
                                                                    activity,
                                                                    "IS_SHOW__PACKET",
                                                                    false);
                                                            hideRedPacketButton();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(String errorMsg) {

                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        if (isAdded()) {
                                            DialogHelper.showToast(activity, errorMsg);
                                        }
                                    }
                                });
                            } else {
                                if (redPacketAnimator.isRunning()) redPacketAnimator.cancel();
                                sendRedPacketImage.setImageResource(R.mipmap.sendrpa_2);
                                redPacketLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });

        } else {
            // Reached when isUseCoupon is not "1". The entry then shows the group-switch icon when
            // that switch is on.
            if (ConfigManager.getInstance().getCommonConfig().groupSwitch != null && ConfigManager.getInstance().getCommonConfig().groupSwitch.isSwitch) {
                redPacketLayout.setVisibility(View.VISIBLE);
                final GroupSwitch groupSwitch = ConfigManager.getInstance().getCommonConfig().groupSwitch;
                // A valid icon URL is loaded into the entry. A failed or cancelled load, or a
                // non-URL value, falls back to the built-in group icon.
                if (groupSwitch != null && CommonUtils.isUrl(groupSwitch.iconUrl))
                    ImageLoaderHelper.displayImage(groupSwitch.iconUrl, sendRedPacketImage, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            sendRedPacketImage.setImageResource(R.mipmap.group_icon);

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            sendRedPacketImage.setImageResource(R.mipmap.group_icon);

                        }
                    });
                else
                    sendRedPacketImage.setImageResource(R.mipmap.group_icon);
            } else {
                // The entry is hidden when neither the red-packet nor the group-switch feature is
                // on.
                redPacketLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the invite dialog at most once at a time, found by tag in the child fragment manager.
     * type selects the dialog's mode. The callers pass 1 for ineligible users, 2 when checkCoupon
     * returns 0, and 3 when it returns 1.
     */
    private void showInviteRedPacketDialog(int type) {
        FragmentManager fragmentManager = getChildFragmentManager();
        InviteRedPacketFragment fragment = (InviteRedPacketFragment) fragmentManager.findFragmentByTag("InviteRedPacketFragment");
        if (fragment == null) {
            springFestivalConfig = ConfigManager.getInstance().getCommonConfig().springFestival;
            // startDate and endDate may still be null if refreshRedPacketEntry has not yet parsed
            // a config.
            fragment = InviteRedPacketFragment.newInstance(startDate, endDate, springFestivalConfig.rules, type);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            inviteRedPacketFragment = fragment;
            // The listener is set right after commitAllowingStateLoss. Because the commit runs
            // later, the listener is in place before the dialog can report a click.
            transaction.add(fragment, "InviteRedPacketFragment").commitAllowingStateLoss();
            fragment.setListener(new InviteRedPacketFragment.ActionListener() {
                @Override
                public void onActionClick(int buttonId) {
                    // Button 1 closes the dialog and switches the host to tab 1, which requires
                    // the host activity to be a MainActivity. Button 2 only closes the dialog.
                    // Button 3 sends the packet.
                    switch (buttonId) {
                        case 1:
                            dismissInviteRedPacket();
                            ((MainActivity) activity).selectTab(1);

                            break;
                        case 2:
                            dismissInviteRedPacket();

                            break;
                        case 3:
                            // The entry switches to its shaking state before the request. A failed
                            // send switches it back to the closable state below.
                            hideRedPacketButton();
                            DialogHelper.showProgressDialog(activity);
                            ActivityApi.getInstance().sendRedPacket(new BaseCallback<SendRedPacketResponse>() {
                                @Override
                                public void onResult(SendRedPacketResponse result) {
                                    if (isAdded()) {
                                        DialogHelper.dismissProgressDialog(activity);
                                        // A non-null result counts as success. It is logged,
                                        // shared through WeChatShare.shareSpringFestival and
                                        // followed by a share prompt.
                                        if (result.result != null) {


                                            hideRedPacketButton();
                                            Analytics.onEvent(activity, "inviteWXToPerson");
                                            WeChatShare.shareSpringFestival(activity);
                                            DialogHelper.showSharePrompt(activity);
                                        }

                                        //领取红包错误
                                        else {
                                            showRedPacketButton();
                                            DialogHelper.showToastResource(activity, R.string.redpacket_state1);
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    // Unlike the onResult branch, this runs without an isAdded()
                                    // check.
                                    DialogHelper.showToast(activity, errorMsg);
                                    DialogHelper.dismissProgressDialog(activity);
                                }

                            });
                            break;
                        default:
                            break;
                    }
                }
            });


        } else if (fragment.isRemoving()) {
            // A dialog that is still attached but being removed is shown again. One that is
            // attached and not removing is left as it is.
            fragment.show(fragmentManager, "InviteRedPacketFragment");
        }
    }

    private void dismissInviteRedPacket() {
        // Uses the same attached and not-removing test as onPause, but dismissAllowingStateLoss
        // also works after the state has been saved.
        if (inviteRedPacketFragment != null && inviteRedPacketFragment.isAdded() && !inviteRedPacketFragment.isRemoving()) {
            inviteRedPacketFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * On LOGIN, this closes the notes dialog, recomputes the menu dot, re-checks the red-packet
     * entry and expired-coupon prompts, and shows the total amount. On LogOUT, only the quick bar
     * changes back to the login button; the dot and red-packet entry keep their last state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState state) {
        //登录:
        if (state.getState() == EventLoginState.LOGIN) {


            if(jymNotesDialog!=null) jymNotesDialog.dismissAllowingStateLoss();
            boolean hasMessage = false;
            if (AccountManager.getInstance().getUser().verified) {
                hasMessage = PreferenceUtils.getBoolean(activity,
                        "IS_HAVE_MESSAGE");
            }
            boolean needSign = AccountManager.getInstance().getUser().signed ? false : true;

            // Unlike refreshMenuItems, this can also hide the dot. For example, a signed user with
            // no message gets GONE, and an unsigned user gets VISIBLE whatever the message flag
            // says.
            if (!hasMessage && !needSign) {
                circleView8.setVisibility(View.GONE);
            } else {
                circleView8.setVisibility(View.VISIBLE);
            }
            refreshRedPacketEntry();
            showExpiredCouponPrompt();
            currentUser = AccountManager.getInstance().getUser();
            long amount = currentUser.yinInvestingPrincipal + currentUser.yinInvestingInterest + currentUser.shangInvestingPrincipal + currentUser.shangInvestingInterest + currentUser.bankInvestingInterest + currentUser.bankInvestingPrincipal + currentUser.puInvestingInterest + currentUser.puInvestingPrincipal;
            totalAmountLayout.setVisibility(View.VISIBLE);
            quickLoginButton.setVisibility(View.GONE);
            totalAmountText.setText(NumberFormatter.formatFen(amount + currentUser.jBYTotalAmount + currentUser.balance) + "元");
        }
        //登出：
        else if (state.getState() == EventLoginState.LogOUT) {

            quickLoginButton.setText("登录");
            totalAmountLayout.setVisibility(View.GONE);
            quickLoginButton.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHomeFragment info) {
        if (!AccountManager.getInstance().isAuthenticated()) {
            showJymNotes();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushMsgBean info) {
        // Type 0 marks a new message, but only for verified users, and stores the flag so later
        // recomputes keep the dot. Type 1 hides the dot without clearing the flag. Type 3
        // recomputes the dot from signed and the flag. Other types are ignored.
        switch (info.type) {
            case 0:
                if (AccountManager.getInstance().getUser().verified) {
                    circleView8.setVisibility(View.VISIBLE);
                    PreferenceUtils.putBoolean(activity, "IS_HAVE_MESSAGE", true);
                }
                break;
            case 1:
                circleView8.setVisibility(View.GONE);
                break;
            case 3:
                boolean needSign = AccountManager.getInstance().getUser().signed ? false : true;
                boolean hasMessage = AccountManager.getInstance().getUser().verified ? PreferenceUtils.getBoolean(
                        activity,
                        "IS_HAVE_MESSAGE") : false;
                if (needSign || hasMessage) {
                    circleView8.setVisibility(View.VISIBLE);
                } else {
                    circleView8.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Takes the same branch as tapping the red packet, but without the sound, the animation or the
     * login check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareRedPackBean info) {

        if (!isSpringFestivalEligible()) {
            showInviteRedPacketDialog(1);
        } else {

            claimInviteCoupon();
        }

    }

    /**
     * The closable state: the shake stops, the close icon appears and the still image is set. The
     * layout is kept visible.
     */
    public void showRedPacketButton() {
        if (redPacketAnimator.isRunning()) redPacketAnimator.cancel();
        closeImage.setVisibility(View.VISIBLE);
        redPacketLayout.setVisibility(View.VISIBLE);
        sendRedPacketImage.setImageResource(R.mipmap.sendrpa_2);
    }

    /**
     * The active state: the shake starts if it is not already running, the close icon is hidden
     * and the other image is set. The layout stays visible.
     */
    public void hideRedPacketButton() {
        if (!redPacketAnimator.isRunning()) redPacketAnimator.start();
        closeImage.setVisibility(View.GONE);
        redPacketLayout.setVisibility(View.VISIBLE);
        sendRedPacketImage.setImageResource(R.mipmap.sendrpa);

    }

    /**
     * Type 1 marks a pull-to-refresh, which needs refreshComplete on both success and error; type
     * 0 is a plain load. The banner and product requests run in parallel and are independent of
     * each other.
     */
    private void loadHomeData(int type) {
        //轮播图
        ConfigManager.getInstance().fetchBanners(new BaseCallback<ArrayList<Banner>>() {
            @Override
            public void onResult(ArrayList<Banner> result) {
                if (isAdded()) {
                    setBanners(result);
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
        ProductService.getInstance().fetchRecommendProducts(new BaseCallback<ArrayList<RegularProductInfo>>() {

            @Override
            public void onResult(ArrayList<RegularProductInfo> result) {
                if (isAdded()) {
                    if (type == 1) {
                        recyclerView.refreshComplete();
                    }
                    // fetchRecommendProducts fills HomeConfigCache, so loadProductList reads the
                    // fresh items from there and not from result.
                    loadProductList();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (isAdded()) {
                    DialogHelper.showToast(activity, errorMsg);
                    if (type == 1) {
                        recyclerView.refreshComplete();
                    }
                }
            }

        });

    }


    /**
     * Refresh product list.
     */
    @Override
    public void onRefresh() {
        // Reloads both the banners and the products. The product callback ends the refresh
        // spinner.
        loadHomeData(1);
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        // Releases the sound pool and stops receiving events before the fragment is destroyed.
        if (soundPool != null) soundPool.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * The callback runs only from the listener's onAnimationEnd() override, after the three ViewHelper calls. A
     * null callback leaves just those calls.
     */
    private void animateClick(final View view, final ViewClickCallback callback) {
        // The view grows to 1.3× while fading to transparent. The end handler then restores scale
        // 1 and full alpha before the callback runs, so the view is visible again when a new page
        // opens.
        ViewPropertyAnimator.animate(view).scaleX(1.3f).scaleY(1.3f).alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                ViewHelper.setScaleX(view, 1.0f);
                ViewHelper.setScaleY(view, 1.0f);
                ViewHelper.setAlpha(view, 1.0f);
                if (callback != null) callback.onClick(view);
                super.onAnimationEnd(animator);
            }
        });
    }

    @Override
    public void onImageClick(View view) {
        // One guard covers all four slots, so fast repeated taps act once.
        if (!CommonUtils.isDoubleClick()) {
            switch (view.getId()) {
                case R.id.image_home5:// 邀请有奖
                    if (AccountManager.getInstance().isAuthenticated()) {

                        // With the partner feature on, users who have a partnerLevel open the
                        // partner page and the others open the invite page. With it off, everyone
                        // opens the invite page. Logged-out users go to login.
                        if (ConfigManager.getInstance().getCommonConfig().isUserPartner) {

                            // 登录状态
                            if (AccountManager.getInstance().getUser().partnerLevel != null) {
                                startActivity(new Intent(activity, JYPartnerActivity.class));
                            } else {
                                startActivity(new Intent(activity, InviteFriendsActivity.class));
                            }
                        } else {

                            startActivity(new Intent(activity, InviteFriendsActivity.class));
                        }

                    } else {
                        startActivity(new Intent(activity, LoginActivity.class));
                    }
                    // This event is logged for logged-in and logged-out taps alike.
                    Analytics.onEvent(activity, "click_InviteFriends");
                    break;
                case R.id.image_home6:
                    if (AccountManager.getInstance().isAuthenticated()) {

                        AppConfig appConfig = ConfigManager.getInstance().getAppConfig();
                        // If a static image entry is configured, the slot opens its URL in
                        // BannerDetailActivity. Otherwise it opens the conversion-code dialog on
                        // the activity's fragment manager.
                        if (appConfig.zipPicture != null && appConfig.zipPicture.staticImageBean!=null) {
                            Intent intent = new Intent(activity, BannerDetailActivity.class);
                            intent.putExtra("url",appConfig.zipPicture.staticImageBean.imgUrl);
                            intent.putExtra("title",appConfig.zipPicture.staticImageBean.title);
                            startActivity(intent);
                            Analytics.onEvent(activity, "click_ConversionCode_url");
                        }   else {
                            ConversionCodeFragment fragment = new ConversionCodeFragment();
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            transaction.add(fragment, fragment.getClass().getSimpleName());
                            transaction.commitAllowingStateLoss();
                            Analytics.onEvent(activity, "click_ConversionCode");

                        }
                    } else {
                        startActivity(new Intent(activity, LoginActivity.class));
                        // Returning here skips the break, which changes nothing because no code
                        // follows the switch in this method.
                        return;
                    }

                    break;
                case R.id.image_home7: // 分享有礼
                    if (AccountManager.getInstance().isAuthenticated()) {
                        startActivity(new Intent(activity, ShareActivity.class));
                        Analytics.onEvent(activity, "click_ShareActivity");
                    } else {
                        startActivity(new Intent(activity, LoginActivity.class));
                        // 未登录状态
                    }
                    break;
                case R.id.image_home8:// 签到
                    if (AccountManager.getInstance().isAuthenticated()) {
                        // With switchVipMember off, sign-in happens here. The user is refreshed
                        // first so that signed reflects the server. The loading dialog is
                        // dismissed on every path that passes isAdded().
                        if (!ConfigManager.getInstance().getCommonConfig().switchVipMember) {
                            DialogHelper.showProgressDialog(activity);
                            AccountManager.getInstance().refreshUser(new BaseCallback() {
                                @Override
                                public void onResult(Object result) {
                                    if (isAdded()) {


                                        //已经签到过了
                                        if (AccountManager.getInstance().getUser().signed) {
                                            DialogHelper.dismissProgressDialog(activity);
                                            // The dialog is kept in a field so that its own button
                                            // listener can reach it and dismiss it.
                                            dialog = DialogHelper.showDaySignInDialogWithAction(activity, "已经签到过喽~明天再来吧!", 1, new View.OnClickListener() {
                                                @Override
                                                @Instrumented
                                                public void onClick(View v) {
                                                    VdsAgent.onClick(this, v);
                                                    dialog.dismiss();
                                                }
                                            });

                                        } else {

                                            // Fetching the sign info reports the amount earned,
                                            // which the dialog shows along with the message.
                                            AccountManager.getInstance().fetchSignInfo(new BaseCallback<UserSignInfoResponse>() {
                                                @Override
                                                public void onResult(UserSignInfoResponse result) {
                                                    if (isAdded()) {
                                                        DialogHelper.dismissProgressDialog(activity);
                                                        DialogHelper.showDaySignInDialog(activity, "赚钱啦~手气不错哦~", result.amount);
                                                        Analytics.onEvent(activity, "signIn");
                                                    }
                                                }

                                                @Override
                                                public void onError(String errorMsg) {
                                                    if (isAdded()) {
                                                        DialogHelper.dismissProgressDialog(activity);
                                                        DialogHelper.showToast(activity, errorMsg);
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    if (isAdded()) {
                                        DialogHelper.dismissProgressDialog(activity);
                                        DialogHelper.showToast(activity, errorMsg);
                                    }
                                }
                            });
                        } else {
                            startActivity(new Intent(activity, SignInActivity.class));
                        }

                    } else {
                        startActivity(new Intent(activity, LoginActivity.class));
                    }

                    // This event is logged for every tap that passes the double-click guard,
                    // whichever branch ran.
                    Analytics.onEvent(activity, "click_CheckIn");
                    break;
            }
        }
    }

    @Override
    public void onChildClick(View view) {
        if (!CommonUtils.isDoubleClick()) {
            switch (view.getId()) {
                case R.id.close_image:
                    // Stores the user's choice to close the entry. refreshRedPacketEntry reads it
                    // and keeps the entry hidden while checkCoupon returns 1.
                    PreferenceUtils.putBoolean(activity, "IS_SHOW__PACKET", true);
                    redPacketLayout.setVisibility(View.GONE);
                    break;
                case R.id.send_redpackage://红包玩法
                    // When the group switch is on, a tap plays the click animation and then opens
                    // hrefUrl with title in BannerDetailActivity, without any login check.
                    final GroupSwitch groupSwitch = ConfigManager.getInstance().getCommonConfig().groupSwitch;
                    if (groupSwitch != null && groupSwitch.isSwitch) {
                        animateClick(view, new ViewClickCallback() {

                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                Intent intent = new Intent(activity, BannerDetailActivity.class);
                                intent.putExtra("url", groupSwitch.hrefUrl);
                                intent.putExtra("title", groupSwitch.title);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // The red-packet flow needs a logged-in user, because
                        // isSpringFestivalEligible and the coupon calls read the current user.
                        if (!AccountManager.getInstance().isAuthenticated()) {
                            startActivity(new Intent(activity, LoginActivity.class));
                            return;
                        }
                        animateClick(view, new ViewClickCallback() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                // Plays the preloaded sound once at full left and right volume,
                                // with no loop and normal rate, before choosing the dialog or the
                                // claim flow.
                                soundPool.play(redPacketSoundId, 1, 1, 0, 0, 1);
                                if (!isSpringFestivalEligible()) {
                                    showInviteRedPacketDialog(1);
                                } else {

                                    claimInviteCoupon();
                                }

                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Analytics sees every tap, but a fast repeat is dropped before any navigation.
        if (CommonUtils.isDoubleClick()) return;

        switch (v.getId()) {
            case R.id.about_jym:  // 关于金银猫
                Intent intent = new Intent(activity, StaticImageActivity.class);
                // The index extra selects which static page StaticImageActivity shows. The values
                // 3, 2 and 6 are passed as given.
                intent.putExtra("index", 3);
                startActivity(intent);
                Analytics.onEvent(activity, "click_about_jym");
                break;
            case R.id.Safety_jym:  // 安全保障
                intent = new Intent(activity, StaticImageActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                Analytics.onEvent(activity, "click_Safety_jym");
                break;

            case R.id.monthReport_jym:   // 金银猫数据/月报
                startActivity(new Intent(activity, JymPingtaiDataActivity.class));
                Analytics.onEvent(activity, "click_data_jym");
                break;
            case R.id.rank_invest: // 出借排行
                startActivity(new Intent(activity, RichBoardActivity.class));
                break;
            case R.id.new_use_guide: // 新手指导
                intent =new Intent(activity,StaticImageActivity.class);
                intent.putExtra("index",6);
                startActivity(intent);
                Analytics.onEvent(activity,"click_guide_jym");
                break;
            case R.id.quicklogin_btn:
                // The button is visible only when logged out, but the login state is checked again
                // before opening login.
                if (!AccountManager.getInstance().isAuthenticated()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 12288 is the request code used when a product detail page is opened from the list, so
        // returning from one reloads banners and products.
        if (requestCode == 12288)
            loadHomeData(0);
    }

    /**
     * Runs when animateClick's listener reaches onAnimationEnd().
     */
    public interface ViewClickCallback {
        @Instrumented
        public void onClick(View view);
    }
}

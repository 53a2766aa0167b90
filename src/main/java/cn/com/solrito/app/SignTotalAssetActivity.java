/*
 * Shows one month's sign-in and reward totals as a pie chart of their split, two summary lines and
 * a two-tab pager of detail fragments. initData loads the current month. A calendar action in the
 * title bar opens a popup listing the current and four previous months; picking one parses the
 * label back into year and month and loads again. Each load calls FriendManager, renders the sums,
 * rebuilds the pager and posts an EventSignState with the response and both sums on the default
 * EventBus. Fragment tags for each pager position are kept in fragmentTitles and saved with
 * instance state so existing fragments can be found again.
 */
package cn.com.solrito.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.solrito.app.api.FriendManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventSignState;
import cn.com.solrito.app.bean.httpResponse.GetTransactionRecordByMonthResponse;
import cn.com.solrito.app.fragments.SignTotalAssetFragment.RewardTotalAssetFragment;
import cn.com.solrito.app.fragments.SignTotalAssetFragment.SignTotalAssetFragment;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.view.TitleBar;
import cn.com.solrito.common.view.pieChart.SignPieChart;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SignTotalAssetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Icon-only title action (getText returns null) that opens the month popup.
     */
    private TitleBar.ActionItem calendarAction = new TitleBar.ActionItem() {
        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getIconResource() {
            return R.mipmap.ic_calendar_white;
        }

        @Override
        public void onActionClick(View view) {
            showMonthPicker();
        }
    };

    private TextView rewardSumText;
    private TextView signinSumText;
    private SignPieChart pieChart;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView timeText;

    /**
     * Tab the user selected, updated by the page listener and applied again each time the pager is
     * rebuilt, so switching months keeps the same tab.
     */
    private int currentPage;
    private int fragmentPos = 0;
    /**
     * Maps each pager position to the fragment tag recorded in instantiateItem; getItem uses it to
     * reuse a fragment the FragmentManager already holds.
     */
    private HashMap<Integer, String> fragmentTitles;
    /**
     * Two empty titles, which fix the pager's page count at 2 and give the tabs blank labels.
     */
    private String[] tabTitles = new String[]{"", ""};
    private PopupWindow popupWindow;

    /**
     * Filled each time the popup is built; onMonthSelected reads the chosen label back from here.
     */
    private TextView[] timeTexts = new TextView[5];
    private int[] timeTextIds = new int[]{R.id.time1_text, R.id.time2_text, R.id.time3_text, R.id.time4_text, R.id.time5_text,};


    @Override
    protected void initViews() {
        setContentView(R.layout.sign_total_asset_layout);
        titleBar.addAction(calendarAction);
        rewardSumText = (TextView) findViewById(R.id.reward_sum_text);
        signinSumText = (TextView) findViewById(R.id.signin_sum_text);
        timeText = (TextView) findViewById(R.id.time_text);
        tabLayout = (SmartTabLayout) findViewById(R.id.invite_friends_tab);
        viewPager = (ViewPager) findViewById(R.id.invited_friend_viewpager);
        pieChart = (SignPieChart) findViewById(R.id.mChart);
    }


    /**
     * Builds a fresh popup on each call. The five labels show the current month and then one month
     * earlier for each label after it; Calendar.add rolls the year back across January. Example:
     * starting in February of year Y the labels read Y年02月, Y年01月, (Y-1)年12月, (Y-1)年11月 and
     * (Y-1)年10月.
     */
    private void showMonthPicker() {

        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_layout, null);
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < timeTexts.length; i++) {
            timeTexts[i] = (TextView) view.findViewById(timeTextIds[i]);
            if (i != 0) {
                cal.add(Calendar.MONTH, -1);
            }
            int year = cal.get(Calendar.YEAR);
            String month = (cal.get(Calendar.MONTH) + 1) + "";
            // Months below 10 get a leading zero; for example, Calendar.MONTH 2 becomes "03".
            if (Integer.parseInt(month) < 10) {
                month = "0" + (cal.get(Calendar.MONTH) + 1);
            }
            timeTexts[i].setText(year + "年" + month + "月");
            timeTexts[i].setOnClickListener(this);
        }

        // The 107 dp width is converted to pixels and reused below as the x offset.
        int popwidth = (int) DensityUtils.dpToPx(this, 107);
        popupWindow = new PopupWindow(
                view,
                popwidth,
                WindowManager.LayoutParams.WRAP_CONTENT, true
        );

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that, with outside touches enabled, tapping outside
        // closes the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // right-aligned below the title bar
        VdsAgent.showAsDropDown(popupWindow, titleBar, ScreenUtils.getScreenWidth(this) - popwidth, 0);
    }


    @Override
    protected void initTitleBar() {
        // Styles the title bar for a colored header: white title, white back icon and no divider.
        super.initTitleBar();
        titleBar.setTitle("总金额");
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setDividerIsVisible(false);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.bc79));
        titleBar.setLeftImageResource(R.mipmap.ic_white_back);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("PRC_ARG", fragmentTitles);
        outState.putInt("FRAGMENT_POS", fragmentPos);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            fragmentTitles = (HashMap<Integer, String>) savedInstanceState.getSerializable("PRC_ARG");
            fragmentPos = savedInstanceState.getInt("FRAGMENT_POS");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A recreated activity gets back its saved tags and tab position; a fresh start begins
        // with an empty tag map.
        if (savedInstanceState != null) {
            fragmentTitles = (HashMap<Integer, String>) savedInstanceState
                    .getSerializable("PRC_ARG");
            fragmentPos = savedInstanceState.getInt("FRAGMENT_POS");
        } else {
            fragmentTitles = new HashMap<>();
            fragmentPos = 0;
        }

        Calendar cal = Calendar.getInstance();  // 获取当前日期
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added both for the labels and for the request.
        String month = (cal.get(Calendar.MONTH) + 1) + "";
        if (Integer.parseInt(month) < 10) {
            month = "0" + (cal.get(Calendar.MONTH) + 1);
        }
        timeText.setText(year + "年" + month + "月");

        titleBar.setTitle(year + "年" + (cal.get(Calendar.MONTH) + 1) + "月总奖励");
        loadMonthData(year, cal.get(Calendar.MONTH) + 1);

    }

    private void loadMonthData(int year, int month){
        DialogHelper.showProgressDialog(this);
        FriendManager.getInstance().getTransactionRecordByMonth(year, month, new BaseCallback<GetTransactionRecordByMonthResponse>() {
            @Override
            public void onResult(GetTransactionRecordByMonthResponse response) {
                DialogHelper.dismissProgressDialog(SignTotalAssetActivity.this);
                long signSum = 0;
                long rewardSum = 0;

                // The reward and sign-in amounts are summed separately into long totals.
                for (int i = 0; i < response.rewards.size(); i++) {
                    rewardSum += (long) response.rewards.get(i).amount;
                }

                for (int i = 0; i < response.signs.size(); i++) {
                    signSum += (long) response.signs.get(i).amount;
                }
                int progress = 0;
                // The sign-in share becomes the pie's sweep angle in degrees; when both sums are 0
                // the division is skipped and the angle stays 0. Example: signSum 300 and
                // rewardSum 100 give 360 * 300 / 400 = 270.
                if (signSum + rewardSum != 0) {
                    progress = (int) (360 * signSum / (signSum + rewardSum));
                }
                pieChart.setProgress(progress);
                // The centre shows the combined total formatted by NumberFormatter.formatFen, and
                // the chart animates over 1400 ms.
                pieChart.setCenterText(NumberFormatter.formatFen(signSum + rewardSum));
                pieChart.animatePhase(1400);

                rewardSumText.setText(HtmlUtils.fromHtml("打赏奖励 " + " <font color=\"#fe8f3e\">" + NumberFormatter.formatFen(rewardSum) + "</font>元"));
                signinSumText.setText(HtmlUtils.fromHtml("签到奖励 " + "<font color=\"#fe8f3e\">" + NumberFormatter.formatFen(signSum) + "</font>元"));
                // The pager is rebuilt after every successful load, and the event is posted
                // afterwards so subscribers get this month's data and sums.
                setupViewPager(response);
                //postEvent
                postSignState(response, rewardSum, signSum);

            }

            @Override
            public void onError(String error) {
                DialogHelper.dismissProgressDialog(SignTotalAssetActivity.this);
                DialogHelper.showToast(SignTotalAssetActivity.this, error);
            }
        });

    }


    /**
     * Packs the whole response and both sums into a Bundle inside an EventSignState for any
     * subscriber on the default EventBus.
     */
    private void postSignState(GetTransactionRecordByMonthResponse response, long rewardSum, long signSum) {
        Bundle args = new Bundle();
        args.putSerializable("FRAGMENT_DATA", response);
        args.putLong("FRAGMENT_SIGN_VALUE", signSum);
        args.putLong("FRAGMENT_REWARD_VALUE", rewardSum);
        EventBus.getDefault().post(new EventSignState(args));
    }

    private void setupViewPager(GetTransactionRecordByMonthResponse response) {
        // A new adapter replaces the old one on each load.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Reuses the fragment whose tag was recorded for this position if the
                // FragmentManager still holds it. Otherwise position 0 builds
                // SignTotalAssetFragment and position 1 builds RewardTotalAssetFragment.
                String fragmentIndexTag = fragmentTitles.get(position);
                Fragment fragment = SignTotalAssetActivity.this.getSupportFragmentManager().findFragmentByTag(fragmentIndexTag);
                if (fragment != null) {
                    return fragment;
                }

                switch (position) {
                    case 0:
                        fragment = new SignTotalAssetFragment();
                        break;
                    case 1:
                        fragment = new RewardTotalAssetFragment();
                        break;
                    default:
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Records the tag the FragmentPagerAdapter gave the fragment, so getItem and a
                // restore from saved state can find it again.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                String tag = fragment.getTag();
                fragmentTitles.put(position, tag);
                return fragment;
            }
        });
        tabLayout.setViewPager(viewPager);
        // Selects the previously chosen tab again after the rebuild.
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Repeat taps are dropped; otherwise the popup closes and the tapped label's index, 0 to
        // 4, is passed on.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.time1_text:
                onMonthSelected(0);
                break;
            case R.id.time2_text:
                onMonthSelected(1);
                break;
            case R.id.time3_text:
                onMonthSelected(2);
                break;
            case R.id.time4_text:
                onMonthSelected(3);
                break;
            case R.id.time5_text:
                onMonthSelected(4);
                break;
        }

    }

    /**
     * Turns the label back into numbers by splitting on 年 and then 月. For example, a label for
     * year Y ending in 03月 gives year Y and month 3, since parseInt ignores the leading zero. The
     * label then becomes the header text and the title prefix before that month loads.
     */
    private void onMonthSelected(int position) {
        String time = timeTexts[position].getText().toString();
        String[] times = time.split("年");
        String[] month = times[1].split("月");
        int year = Integer.parseInt(times[0]);
        int months = Integer.parseInt(month[0]);
        timeText.setText(time);
        titleBar.setTitle(time + "总奖励");
        loadMonthData(year, months);
    }
}

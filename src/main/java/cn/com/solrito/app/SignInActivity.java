/*
 * Drives the friend sign-in screen: a header with a one-week date strip and a one-line summary of
 * today's sign amount, yesterday's reward and total reward, above a swipeable friend list.
 * initViews builds the views and initData then loads data: it chooses the verified or unverified
 * layout, refreshes the user, fetches the sign history, loads transaction records into a calendar
 * popup and checks for unprocessed messages. If the user has not signed yet, a flying amount
 * animation ends by updating the summary line. Friend actions (confirm, bonus, delete, batch,
 * rename) each call a manager with a callback and then trigger a list refresh. EventBus events
 * update the message dot, refresh the list or close the screen on logout.
 */
package cn.com.solrito.app;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.adapter.FriendsListAdapter;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.FriendManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.PushMsgBean;
import cn.com.solrito.app.bean.UnProcessedMessageInfo;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.httpRequest.ChangeMemberRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeFriendResponse;
import cn.com.solrito.app.bean.httpResponse.ChangeMemberLevelResponse;
import cn.com.solrito.app.bean.httpResponse.FriendBatchProcessingResponse;
import cn.com.solrito.app.bean.httpResponse.FriendsListResponse;
import cn.com.solrito.app.bean.httpResponse.GetFriendsResponse;
import cn.com.solrito.app.bean.httpResponse.GetUnProcessedMessagesResponse;
import cn.com.solrito.app.bean.httpResponse.MemberInfo;
import cn.com.solrito.app.bean.httpResponse.TransactionRecordBySignResponse;
import cn.com.solrito.app.bean.httpResponse.UserSignInfoResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.fragments.ModifyNameDialogFragment.ModifyNameDialogFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.util.SystemUtil;
import cn.com.solrito.common.view.calendarView.views.DatePicker;
import cn.com.solrito.common.view.xrecyclerview.XListViewWithTopHeader;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Calendar;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seven labels indexed by Calendar.DAY_OF_WEEK minus one, so index 0 matches Calendar.SUNDAY;
     * initViews draws them as the week-name row.
     */
    private static final String[] WEEK_NAMES = {"\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d"};
    /**
     * This array is static and shared by every instance of this activity. Each initViews overwrites
     * all seven entries before setDayTextStyle reads them.
     */
    private static final String[] dayNumbers = {"", "", "", "", "", "", ""};
    /**
     * todaySign, yesterdayReward and totalReward hold formatted text and show "0.00" until data
     * arrive. Several callbacks rebuild the whole summary line from these three fields, so each
     * one updates only its own field and rereads the other two.
     */
    private String todaySign = "0.00";
    private String yesterdayReward = "0.00";
    private String totalReward = "0.00";

    private TextView animationSignText;
    private LinearLayout headerLayout;
    private View headerView;
    /**
     * The calendarLayout field is the all_calendar_layout view from the content layout. initData
     * shows it only for users who are not verified.
     */
    private RelativeLayout calendarLayout, certificationLayout,
            signBottomLayout;
    private PopupWindow calendarPopup;
    private TextView oneKeyImage;
    private AutofitTextView signText;
    private View actionContent, mainMask;
    private XListViewWithTopHeader recyclerView;
    private FriendsListAdapter friendAdapter;
    private DatePicker datePicker;
    private View messageCircle;
    /**
     * Rows bound to friendAdapter: friend rows, the user's own row and an empty-list placeholder
     * row. loadFriendList rebuilds it in place, and it is saved to and restored from the instance
     * state under "DATA_TAG".
     */
    private ArrayList<FriendsListResponse> friends;

    /**
     * Read once in initViews and used as float pixel values to position the sign animation and to
     * size the list notice area.
     */
    private float screenWidth, screenHeight;
    private float headerHeight;
    private ImageView backgroundImage;


    /**
     * Gives swipe rows a delete action based on the row's view type. Types 0 and 2 get no menu
     * items. Every other type gets one 90dp delete item, and onMenuItemClick acts on it as index
     * 0.
     */
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // Type 0 appears to be the user's own row (buildSelfItem sets itemType 0), so that row
            // cannot be swiped to delete.
            if (menu.getViewType() == 0)
                return;

            // Type 2 matches the placeholder row that loadFriendList adds when there are no
            // friends.
            if (menu.getViewType() == 2)
                return;

            int itemWidth = (int) DensityUtils.dpToPx(SignInActivity.this, 90);
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(
                    0xf9, 0x3f, 0x25)));
            deleteItem.setWidth(itemWidth);

            deleteItem.setTitleColor(Color.WHITE);

            deleteItem.setTitle(R.string.delete);

            deleteItem.setTitleSize(16);
            menu.addMenuItem(deleteItem);
        }
    };


    /**
     * Builds the whole view tree and registers for EventBus events; onDestroy unregisters. The
     * header view is inflated here, but initData decides where it is attached, so this method has
     * to run before initData.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_signin);
        EventBus.getDefault().register(this);

        titleBar.setVisibility(View.GONE);

        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);

        actionContent = findViewById(R.id.signin_action_content);
        calendarLayout = ((RelativeLayout) findViewById(R.id.all_calendar_layout));
        backgroundImage = ((ImageView) findViewById(R.id.background_image));

        // Top padding equal to the status bar offset keeps the action row below a translucent
        // status bar.
        actionContent.setPadding(0, SystemUtil.getStatusBarOffset(this), 0, 0);

        signBottomLayout = ((RelativeLayout) findViewById(R.id.signin_bottom_layout));
        oneKeyImage = ((TextView) findViewById(R.id.one_key_image));
        messageCircle = findViewById(R.id.my_message_circle);
        animationSignText = ((TextView) findViewById(R.id.animation_sign_text));
        animationSignText.setVisibility(View.INVISIBLE);
        mainMask = findViewById(R.id.main_mask);
        certificationLayout = ((RelativeLayout) findViewById(R.id.certification_layout));

        oneKeyImage.setOnClickListener(this);
        findViewById(R.id.my_message_image).setOnClickListener(this);
        findViewById(R.id.add_friends_image).setOnClickListener(this);
        findViewById(R.id.certification_text).setOnClickListener(this);
        findViewById(R.id.signin_back).setOnClickListener(this);
        findViewById(R.id.issue_image).setOnClickListener(this);

        // The header is inflated with no parent because initData adds it either to the list as a
        // header view or to certificationLayout.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_sign_in, null);
        TextView titleText = ((TextView) findViewById(R.id.signin_actionbar_title));
        titleText.setText("好友签到");

        headerLayout = (LinearLayout) headerView.findViewById(R.id.signin_header_layout);
        headerLayout.setBackgroundResource(R.drawable.signin_gradient_red);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // 日历布局
        LinearLayout calendarLayout = new LinearLayout(this);
        // calendarLayout here is the local strip declared just above, and it shadows the field of
        // the same name. Its id sign_calendar_layout sends taps to onClick, which opens the
        // calendar popup.
        calendarLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        calendarLayout.setOrientation(LinearLayout.VERTICAL);
        calendarLayout.setId(R.id.sign_calendar_layout);
        calendarLayout.setOnClickListener(this);
        LinearLayout weekText = new LinearLayout(this);
        LinearLayout dayText = new LinearLayout(this);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) DensityUtils.dpToPx(this, 10);
        weekText.setPadding(margin, (int) DensityUtils.dpToPx(this, 5), margin, margin);
        weekText.setOrientation(LinearLayout.HORIZONTAL);
        dayText.setPadding(margin, margin, margin, 0);
        dayText.setOrientation(LinearLayout.HORIZONTAL);
        // One shared params object with weight 1 splits both rows into seven equal columns.
        textParams.weight = 1;

        Calendar calendar = Calendar.getInstance();
        // This value is 0 for Sunday through 6 for Saturday, matching the WEEK_NAMES index. The
        // loop therefore shows the Sunday-to-Saturday week that contains today.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        for (int i = 0; i < WEEK_NAMES.length; i++) {
            TextView weekName = new TextView(this);
            setDayTextStyle(weekName, WEEK_NAMES, i);
            weekText.addView(weekName, textParams);

            // Each column date is today shifted by i - dayOfWeek days. For example, on a Wednesday
            // (dayOfWeek 3) column 0 is three days back and column 6 is three days ahead.
            Calendar cal = Calendar.getInstance();
            if (i != dayOfWeek) {
                cal.add(Calendar.DATE, i - dayOfWeek);
            }
            int intDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH) + 1;
            String dayOfMonth = "";
            // Only days in the current month get a number, padded to two digits (for example 5
            // becomes "05"). Days that fall in the previous or next month become "00" and their
            // cell is made invisible, so the column keeps its width but shows nothing.
            if (currentMonth == month) {
                dayOfMonth = intDayOfMonth < 10 ? "0" + intDayOfMonth : "" + intDayOfMonth;
            }
            if (dayOfMonth.equals("")) {
                dayOfMonth = "00";
            }
            dayNumbers[i] = dayOfMonth;
            // Every day except today gets a plain white label. Today's column uses the
            // signin_current_layout view instead, and it can never be "00" because today is always
            // in the current month.
            if (i != dayOfWeek) {
                TextView monthDay = new TextView(this);
                if (dayOfMonth.equals("00"))
                    monthDay.setVisibility(View.INVISIBLE);
                setDayTextStyle(monthDay, dayNumbers, i);
                dayText.addView(monthDay, textParams);
            } else {
                View currentView = LayoutInflater.from(this).inflate(R.layout.signin_current_layout, null);
                TextView currentMonthDay = (TextView) currentView.findViewById(R.id.signin_current_text);
                currentMonthDay.setText(dayOfMonth);
                dayText.addView(currentView, textParams);
            }
        }

        calendarLayout.addView(weekText);
        calendarLayout.addView(dayText);

        // A tappable row (id sign_in_layout) that holds the summary line. onClick opens
        // SignTotalAssetActivity from it.
        LinearLayout signTextLayout = new LinearLayout(this);

        signTextLayout.setId(R.id.sign_in_layout);
        signTextLayout.setOnClickListener(this);
        signTextLayout.setGravity(Gravity.CENTER);
        signTextLayout.setPadding((int) DensityUtils.dpToPx(this, 5), 0,
                (int) DensityUtils.dpToPx(this, 5), 0);
        // The row is the full screen width and 30dp high. The text inside is 40dp narrower, which
        // leaves margins around the text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(this), (int) DensityUtils.dpToPx(this, 30));

        signTextLayout.setLayoutParams(layoutParams);

        signText = new AutofitTextView(this);

        signText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        signText.setTextColor(ContextCompat.getColor(this, R.color.white));
        signText.setGravity(Gravity.CENTER);
        // One line only, so the autofit view shrinks the long summary text instead of wrapping it.
        signText.setMaxLines(1);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(this) - (int) DensityUtils.dpToPx(this, 40), (int) DensityUtils.dpToPx(this, 30));

        signText.setLayoutParams(layoutParams1);
        signTextLayout.addView(signText);

        headerLayout.addView(calendarLayout, new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(this), LinearLayout.LayoutParams.WRAP_CONTENT));
        headerLayout.addView(signTextLayout);

        recyclerView = ((XListViewWithTopHeader) findViewById(R.id.recyler_view));
        // Pull-to-refresh loads friends only for verified users. Other users get refreshComplete
        // at once, so the refresh indicator does not stay visible.
        recyclerView.setOnRefreshingListener(new XListViewWithTopHeader.RefreshListener() {

            @Override
            public void onRefresh() {
                if (AccountManager.getInstance().getUser().verified) {

                    loadFriendList();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
        recyclerView.setMenuCreator(menuCreator);

        recyclerView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Deletion goes ahead only if the position is inside friends, the
                        // adapter's view type is not 0 or 2, and the row's itemType is 1. The
                        // delete request is sent only after the user confirms the dialog.
                        if ((position >= 0 && position < friends.size())
                                && friendAdapter.getItemViewType(position) != 2
                                && friendAdapter.getItemViewType(position) != 0) {
                            final FriendsListResponse item = friends.get(position);
                            if (item != null && item.itemType == 1) {
                                DialogHelper.showConfirmDialog(SignInActivity.this, "确定删除好友？",
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                deleteFriend(item);
                                            }
                                        });
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // A tap on a row with status 0 sends a confirm request, and a tap on a row with status 3
        // collects a bonus. Other statuses do nothing.
        recyclerView.setCallBack(new XListViewWithTopHeader.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The list position minus 2 is used as the index into friends, so the first two
                // list positions are not treated as friend rows.
                FriendsListResponse friend = friendAdapter.getFriend(position - 2);
                if (friend.status == 0) {
                    confirmFriend(position - 2);
                } else if (friend.status == 3) {
                    receiveFriendBonus(position - 2);
                }
            }
        });

        // The month calendar shown in the popup. It starts on the current month, and
        // loadTransactionRecords later fills it with sign data.
        datePicker = new DatePicker(this);
        datePicker.setClickable(false);
        // The same calendar variable gets a new instance and currentMonth is read again, both for
        // the picker.
        calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        datePicker.setYearMonth(currentYear, currentMonth);
        datePicker.setFestivalDisplay(true);
        datePicker.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient_red));
        datePicker.setTodayDisplay(true);
        datePicker.setOnDateSignedListener(new DatePicker.OnDateSignedListener() {

            @Override
            public void onDateSigned() {
                // The double-click guard stops two quick taps from opening two
                // SignTotalAssetActivity screens. The popup is dismissed first so it is closed
                // when the user comes back.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                if (calendarPopup != null && calendarPopup.isShowing()) {
                    calendarPopup.dismiss();
                }
                Intent leijiIntent = new Intent(SignInActivity.this, SignTotalAssetActivity.class);
                startActivity(leijiIntent);
            }
        });
    }

    /**
     * The popup is built on first use and then reused. datePicker is added to its container only
     * once, so rebuilding the popup would try to give the same picker a second parent.
     */
    private void showCalendarPopup() {
        if (calendarPopup == null) {
            LinearLayout weekLayout = new LinearLayout(this);
            weekLayout.setOrientation(LinearLayout.VERTICAL);
            weekLayout.setBackgroundColor(Color.parseColor("#19000000"));
            weekLayout.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View view = new View(this);
            // An empty view fills the area below the picker, so tapping below the calendar
            // dismisses the popup.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarPopup.dismiss();
                }
            });
            weekLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            calendarPopup = new PopupWindow(weekLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            calendarPopup.setAnimationStyle(R.style.popwindow_anim_style);
            // As a focusable popup it takes focus while it is showing.
            calendarPopup.setFocusable(true);
            ColorDrawable colortDrawable = new ColorDrawable(Color.parseColor("#19000000"));
            calendarPopup.setBackgroundDrawable(colortDrawable);
        }
        // The popup drops down from the action row, just below the status bar padding.
        calendarPopup.showAsDropDown(actionContent);
    }

    /**
     * Gives one white, centered 14sp label the text dayName[i]. It is used for both the week-name
     * row and the day-number row.
     */
    private void setDayTextStyle(TextView textView, String[] dayName, int i) {
        textView.setText(dayName[i]);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * The friend list is stored under "DATA_TAG". initData and onRestoreInstanceState both read
     * that key back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("DATA_TAG", this.friends);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            this.friends = (ArrayList<FriendsListResponse>) savedInstanceState.getSerializable("DATA_TAG");
        }
    }

    /**
     * A two-step animation of view, which is the amount label. First it moves to the vertical
     * middle of the screen at full scale. Then it flies to a point 50dp right of the left edge of
     * the summary text and 8dp above its top, shrinking to 0.3. Each step takes 700ms, and only
     * the end of the second step writes amount into the summary.
     */
    public void playSignAnimation(final View view, final long amount) {
        float y = screenHeight / 2;
        view.animate().y(y)
                .scaleX(1)
                .scaleY(1)
                .setDuration(700)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The target rectangle is read in a posted runnable so that signText has
                        // been laid out and getGlobalVisibleRect returns its on-screen position.
                        signText.post(new Runnable() {

                            @Override
                            public void run() {
                                Rect textRect = new Rect();
                                signText.getGlobalVisibleRect(textRect);

                                float x = textRect.left + DensityUtils.dpToPx(SignInActivity.this, 50);
                                float y = textRect.top - DensityUtils.dpToPx(SignInActivity.this, 8);
                                view.animate().x(x)
                                        .y(y)
                                        .scaleX(0.3f)
                                        .scaleY(0.3f)
                                        .setDuration(700)
                                        .setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // amount is formatted here, so the summary shows the
                                                // same value the label showed during the flight.
                                                todaySign = NumberFormatter.formatFen(amount);
                                                signText.setText(("今日签到   " + todaySign + "元   |   昨日奖励   " + yesterdayReward + "元   |   总奖励   " + totalReward + "元"));
                                                // Passing the cached member info lets
                                                // refreshSignText update yesterdayReward without a
                                                // network call whenever the info is already cached.
                                                refreshSignText(AccountManager.getInstance().getMemberInfo());
                                                view.setVisibility(View.GONE);
                                                // Hiding the mask gives touches back to the screen
                                                // beneath it, which the unsigned path in initData
                                                // had covered before the animation started.
                                                mainMask.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        }).start();
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    /**
     * Updates yesterdayReward from the given member info. When there is none, it fetches the info
     * only if the user is verified and the VIP member switch is on; otherwise nothing changes.
     * Either way the other two summary fields are reused as they are.
     */
    private void refreshSignText(MemberInfo memberInfo) {
        if (memberInfo != null) {
            yesterdayReward = NumberFormatter.formatFen(memberInfo.yesterDayReward);
            signText.setText(("今日签到   " + todaySign + "元   |   昨日奖励   " + yesterdayReward + "元   |   总奖励   " + totalReward + "元"));
        } else {
            final User user = AccountManager.getInstance().getUser();
            boolean isVip = ConfigManager.getInstance().getCommonConfig().switchVipMember;

            if (user.verified && isVip) {
                AccountManager.getInstance().fetchMemberInfo(new BaseCallback<MemberInfo>() {

                    @Override
                    public void onResult(MemberInfo mem) {
                        yesterdayReward = NumberFormatter.formatFen(mem.yesterDayReward);
                        signText.setText(("今日签到   " + SignInActivity.this.todaySign + "元   |   昨日奖励   " + yesterdayReward + "元   |   总奖励   " + SignInActivity.this.totalReward + "元"));
                    }

                    @Override
                    public void onError(String msg) {
                        DialogHelper.showToast(SignInActivity.this, msg);
                    }
                });
            }
        }
    }

    /**
     * Runs after initViews. It binds the adapter, chooses between the verified and unverified
     * layouts, and starts four requests: the user refresh (which then fetches the sign history),
     * the transaction records and the unprocessed messages. The friend list itself loads through
     * triggerRefresh and the refresh listener.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list comes back from the saved state if there is one, otherwise it starts empty. The
        // adapter is then built with this same list reference.
        if (savedInstanceState != null) {
            this.friends = (ArrayList<FriendsListResponse>) savedInstanceState.getSerializable("DATA_TAG");
        } else {
            this.friends = new ArrayList<>();

        }
        friendAdapter = new FriendsListAdapter(this, friends);

        // The header height is known only after layout, so it is read in a posted runnable. The
        // notice height is the screen height minus the header, minus 193dp, minus the status bar
        // when it is translucent. For example, 1920 - 600 - 579 (193dp at density 3) - 0 gives
        // 741.
        headerLayout.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = headerLayout.getHeight();
                int alpha = (int) (screenHeight - headerHeight - DensityUtils.dpToPx(SignInActivity.this, 193) - (SystemUtil.isStatusBarTranslucent(SignInActivity.this) ? SystemUtil.getStatusBarHeight() : 0));
                friendAdapter.setNoticeHeight(alpha);

            }
        });
        friendAdapter.notifyDataSetChanged();
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), which is why the version check
        // comes first. A tap that arrives after the activity is destroyed opens no dialog.
        friendAdapter.setListener(new FriendsListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
//                activity is destroyed
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && isDestroyed()) || getBaseContext() == null) {

                    return;
                }
                showModifyNameDialog(position);
            }
        });

        // The batch button starts out disabled and grey. Only loadFriendList enables it, and only
        // when some other row needs action.
        this.oneKeyImage.setClickable(false);
        this.oneKeyImage.setBackgroundResource(R.drawable.hs_radius);

        // Users who are verified and have a password get the header inside the list,
        // pull-to-refresh and the bottom bar. All other users get the header inside
        // certificationLayout and the background image, and no list.
        if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {

            recyclerView.addHeaderView(headerView);
            recyclerView.addRefreshHeader();
            recyclerView.setAdapter(friendAdapter);
            signBottomLayout.setVisibility(View.VISIBLE);
            certificationLayout.setVisibility(View.GONE);
            calendarLayout.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The message dot first takes its state from the stored "IS_HAVE_MESSAGE" flag. The
            // unprocessed-message request below can overwrite it.
            if (PreferenceUtils.getBoolean(SignInActivity.this, "IS_HAVE_MESSAGE")) {
                messageCircle.setVisibility(View.VISIBLE);
            } else {
                messageCircle.setVisibility(View.GONE);
            }
            // This starts the first friend load through the refresh listener, which calls
            // loadFriendList.
            recyclerView.triggerRefresh();
        } else {

            certificationLayout.addView(headerView);
            recyclerView.addRefreshHeader();
            recyclerView.setVisibility(View.GONE);
            signBottomLayout.setVisibility(View.GONE);
            oneKeyImage.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.VISIBLE);
            certificationLayout.setVisibility(View.VISIBLE);
            calendarLayout.setVisibility(View.VISIBLE);
        }

        // The progress dialog stays up until the sign history request ends or one of the two
        // chained requests fails. Each of those paths dismisses it.
        DialogHelper.showProgressDialog(this);

        AccountManager.getInstance().refreshUser(new BaseCallback<User>() {
            @Override
            public void onResult(final User user) {

                // The sign history is fetched only after the user refresh succeeds, so user.signed
                // below holds the refreshed value.
                AccountManager.getInstance().fetchSignInfoHistory(new BaseCallback<UserSignInfoResponse>() {
                    @Override
                    public void onResult(final UserSignInfoResponse response) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        // If the user has not signed yet, the amount label is shown and animated.
                        // If the user has already signed, the summary is written at once from the
                        // same response amount.
                        if (!user.signed) {
                            animationSignText.setText(NumberFormatter.formatFen(response.amount));
                            // The setup is posted so the label already has its measured width. The
                            // label starts centered: for example, with a screen width of 1080 and
                            // a text width of 200, x is (1080 - 200) / 2 = 440. Its y is the
                            // screen height, so it starts at the bottom edge.
                            animationSignText.post(new Runnable() {
                                @Override
                                public void run() {
                                    mainMask.setVisibility(View.VISIBLE);
                                    animationSignText.setVisibility(View.VISIBLE);
                                    animationSignText.setScaleX(0.5f);
                                    animationSignText.setScaleY(0.5f);

                                    float textWidth = animationSignText.getWidth();
                                    float x = (screenWidth - textWidth) / 2;
                                    animationSignText.setX(x);
                                    animationSignText.setY(screenHeight);

                                    playSignAnimation(animationSignText, response.amount);
                                    // The transaction records are fetched again here on the
                                    // unsigned path, once the animation has started, so the
                                    // calendar receives a second set of sign data.
                                    loadTransactionRecords();
                                }
                            });
                        } else {

                            long amount = response.amount;
                            todaySign = NumberFormatter.formatFen(amount);
                            signText.setText(("今日签到   " + todaySign + "元   |   昨日奖励   " + yesterdayReward + "元   |   总奖励   " + totalReward + "元"));
                            refreshSignText(AccountManager.getInstance().getMemberInfo());

                        }
                        // A PushMsgBean of type 3 is posted when the history request succeeds.
                        // This activity's own subscriber handles only types 0, 1 and 2, so it
                        // ignores this event.
                        PushMsgBean messageBean = new PushMsgBean();
                        messageBean.type = 3;
                        EventBus.getDefault().post(messageBean);
                    }

                    @Override
                    public void onError(String msg) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        DialogHelper.showToast(SignInActivity.this, msg);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                DialogHelper.dismissProgressDialog(SignInActivity.this);
                DialogHelper.showToast(SignInActivity.this, msg);
            }
        });

        // This runs at the same time as the user refresh, so the calendar data does not wait for
        // the sign history.
        loadTransactionRecords();

        // The dot is shown when at least one unprocessed message is returned. A null or empty list
        // hides it.
        FriendManager.getInstance().getUnprocessedMessages(new BaseCallback<GetUnProcessedMessagesResponse>() {

            @Override
            public void onResult(GetUnProcessedMessagesResponse data) {
                ArrayList<UnProcessedMessageInfo> messages = data.messages;
                if (messages != null && messages.size() > 0) {
                    messageCircle.setVisibility(View.VISIBLE);
                } else {
                    messageCircle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg) {
                DialogHelper.showToast(SignInActivity.this, msg);
            }
        });
    }

    /**
     * Passes the returned sign records to the calendar picker. On error it only shows a toast and
     * leaves the picker's data as it was.
     */
    private void loadTransactionRecords() {
        FriendManager.getInstance().getTransactionRecordBySign(new BaseCallback<TransactionRecordBySignResponse>() {

            @Override
            public void onResult(TransactionRecordBySignResponse response) {
                datePicker.setTransactionData(response.signs);
            }

            @Override
            public void onError(String msg) {
                DialogHelper.showToast(SignInActivity.this, msg);
            }
        });

    }

    /**
     * A logout event closes this screen. All other login states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState response) {
        if (response.getState() == EventLoginState.LogOUT) {
            finish();
        }
    }

    /**
     * Opens the rename dialog with the nickname of friends[item] as its starting value. An index
     * outside the list opens nothing. The save callback always sends the cached member's own
     * identifier, closed and verified values together with the entered nickname. It does nothing
     * when no member info is cached.
     */
    private void showModifyNameDialog(int item) {
        if (item < 0 || item >= this.friends.size())
            return;
        ModifyNameDialogFragment modifyName = new ModifyNameDialogFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Bundle data = new Bundle();
        data.putString("DATA_VALUE", this.friends.get(item).nickName);
        modifyName.setArguments(data);
        modifyName.setCallback(new BaseCallback() {
            @Override
            public void onResult(Object data) {
                String nickName = (String) data;
                saveNickName(nickName);
            }

            public void saveNickName(String nickName) {
                MemberInfo memberInfo = AccountManager.getInstance().getMemberInfo();
                if (memberInfo == null) {
                    return;
                }
                ChangeMemberRequest request = new ChangeMemberRequest();
                request.closed = memberInfo.closed;
                request.userIdentifier = memberInfo.userIdentifier;
                request.verified = memberInfo.verified;
                request.nickName = nickName;

                DialogHelper.showProgressDialog(SignInActivity.this);
                // The request goes through changeMemberLevel. On success the list is refreshed so
                // the new nickname appears, and the server's result text is shown.
                AccountManager.getInstance().changeMemberLevel(request, new BaseCallback<ChangeMemberLevelResponse>() {

                    @Override
                    public void onResult(ChangeMemberLevelResponse response) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        recyclerView.triggerRefresh();
                        DialogHelper.showCenteredToast(SignInActivity.this,
                                response.resultDesc);
                    }

                    @Override
                    public void onError(String msg) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        DialogHelper.showCenteredToast(SignInActivity.this, msg);
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });

        transaction.add(modifyName, modifyName.getClass().getSimpleName());
        // The transaction is committed only while the activity is not finishing.
        // commitAllowingStateLoss does not throw when it is called after the state has been saved.
        if (!isFinishing())
            transaction.commitAllowingStateLoss();
    }

    /**
     * Sends agreeFriend for the row's friendIdentifier. An index outside friends is ignored, and
     * the list is refreshed after success.
     */
    private void confirmFriend(int index) {
        if (index < 0 || index >= friends.size())
            return;
        String userId = friends.get(index).friendIdentifier;

        DialogHelper.showProgressDialog(this);
        FriendManager.getInstance().agreeFriend(userId,
                new BaseCallback<ChangeFriendResponse>() {

                    @Override
                    public void onResult(ChangeFriendResponse response) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        DialogHelper.showCenteredToast(SignInActivity.this,
                                response.resultDesc);
                        recyclerView.triggerRefresh();
                    }

                    @Override
                    public void onError(String msg) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        DialogHelper.showCenteredToast(SignInActivity.this, msg);
                    }
                });
    }

    /**
     * Sends rejectFriend for the row's friendIdentifier and uses response.amount as the bonus
     * shown in the toast. The row is then changed locally to status 4 with that amount, so the
     * list updates before the refresh reloads it.
     */
    private void receiveFriendBonus(final int index) {
        if (index < 0 || index >= friends.size())
            return;
        String userId = friends.get(index).friendIdentifier;
        DialogHelper.showProgressDialog(this);
        FriendManager.getInstance().rejectFriend(userId,
                new BaseCallback<ChangeFriendResponse>() {

                    @Override
                    public void onResult(ChangeFriendResponse response) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        String bonus = NumberFormatter.formatFen(response.amount);
                        DialogHelper.showCenteredToast(SignInActivity.this,
                                "恭喜您获得" + bonus + "元奖励");

                        friends.get(index).bonusAmount = response.amount;
                        friends.get(index).status = 4;// 已领取奖励
                        friendAdapter.notifyDataSetChanged();
                        recyclerView.triggerRefresh();
                    }

                    @Override
                    public void onError(String msg) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        DialogHelper.showCenteredToast(SignInActivity.this, msg);
                    }
                });
    }

    /**
     * Deletes by the row's friendIdentifier. It is called only from the confirm dialog in the
     * swipe menu handler, and it refreshes the list after success.
     */
    private void deleteFriend(FriendsListResponse item) {
        String userId = item.friendIdentifier;
        DialogHelper.showProgressDialog(this);
        FriendManager.getInstance().deleteFriend(userId,
                new BaseCallback<ChangeFriendResponse>() {

                    @Override
                    public void onResult(ChangeFriendResponse response) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        DialogHelper.showCenteredToast(SignInActivity.this,
                                (response.resultDesc));
                        recyclerView.triggerRefresh();
                    }

                    @Override
                    public void onError(String msg) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        DialogHelper.showCenteredToast(SignInActivity.this, msg);
                    }
                });
    }

    /**
     * The batch request covers every friend in one call. The toast reports response.demand as a
     * count and response.amount formatted through formatFen.
     */
    private void handleAllFriends() {
        DialogHelper.showProgressDialog(this);
        FriendManager.getInstance().batchProcessFriends(
                new BaseCallback<FriendBatchProcessingResponse>() {

                    @Override
                    public void onResult(FriendBatchProcessingResponse response) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        DialogHelper.showToast(SignInActivity.this,
                                "一键处理成功，您向好友索要了" + response.demand + "个奖励\n获得"
                                        + NumberFormatter.formatFen(response.amount)
                                        + "元打赏");

                        recyclerView.triggerRefresh();
                    }

                    @Override
                    public void onError(String msg) {
                        DialogHelper.dismissProgressDialog(SignInActivity.this);
                        DialogHelper.showToast(SignInActivity.this, msg);
                    }
                });
    }

    /**
     * Reloads friends and rebuilds friends in place. When member info is cached, the user's own
     * row is inserted by level, every row is numbered from 1, and the batch button is enabled if
     * any other row has status 0 or 3. With no friends the list becomes the optional own row plus
     * a type-2 placeholder. After that it offers the first-time rename dialog and shows the invite
     * guide only when there are no friends.
     */
    private void loadFriendList() {
        FriendManager.getInstance().fetchFriends(new BaseCallback<GetFriendsResponse>() {

            @Override
            public void onResult(GetFriendsResponse response) {
                boolean showGuide = true;
                // The total reward is the sum of the total sign amount and the total reward
                // amount, formatted together.
                totalReward = NumberFormatter.formatFen(response.totalSignAmount + response.totalRewardAmount);
                signText.setText(("今日签到   " + todaySign + "元   |   昨日奖励   " + yesterdayReward + "元   |   总奖励   " + totalReward + "元"));
                ArrayList<FriendsListResponse> friendsAll = response.friends;
                oneKeyImage.setVisibility(View.VISIBLE);
                boolean hasFriend = friendsAll != null && friendsAll.size() > 0;
                int selfIndex = -1;

                if (hasFriend) {

                    friends.clear();

                    // Without cached member info the list is not rebuilt and stays empty after the
                    // clear above, and the batch button stays disabled.
                    MemberInfo member = AccountManager.getInstance().getMemberInfo();
                    if (member != null) {
                        FriendsListResponse self = buildSelfItem(true);

                        // The friends are copied in first, so inserting at index i in friends puts
                        // the own row just before friendsAll[i]. itemType is then set on the same
                        // row objects, which friends also holds.
                        friends.addAll(friendsAll);

                        boolean haveNumber = true;
                        // haveNumber makes sure only the first friend with a level at or below the
                        // user's gets the own row in front of it. For example, with levels [5, 3,
                        // 1] and an own level of 3 the list becomes [5, self, 3, 1] and selfIndex
                        // is 1. With levels [5, 4] and an own level of 2 the own row is added at
                        // the end and selfIndex is 2.
                        for (int i = 0; i < friendsAll.size(); i++) {
                            friendsAll.get(i).itemType = 1;
                            if (friendsAll.get(i).level <= self.level && haveNumber) {
                                haveNumber = false;
                                selfIndex = i;
                                friends.add(i, self);

                            } else if (i == friendsAll.size() - 1
                                    && friendsAll.get(i).level > self.level) {
                                selfIndex = i + 1;
                                friends.add(i + 1, self);
                            }
                        }

                        // After insertion each row gets number i + 1, so the own row also gets a
                        // number.
                        boolean clickable = false;
                        for (int i = 0; i < friends.size(); i++) {

                            friends.get(i).number = i + 1;
                            // self_ is true for every row whose friendIdentifier differs from the
                            // member's own identifier. Only those rows can enable the batch
                            // button.
                            boolean self_ = !(member.userIdentifier
                                    .equals(friends.get(i).friendIdentifier));

                            if (self_
                                    && (friends.get(i).status == 0 || friends
                                    .get(i).status == 3)) {
                                clickable = true;
                            }
                        }
                        oneKeyImage.setClickable(clickable);
                        oneKeyImage.setBackgroundResource(clickable ? R.drawable.red_radius
                                : R.drawable.hs_radius);
                        friendAdapter.notifyDataSetChanged();
                    } else {
                        oneKeyImage.setClickable(false);
                        oneKeyImage.setBackgroundResource(R.drawable.hs_radius);
                    }
                } else {
                    // With no friends the own row, if there is one, is at index 0. It is built
                    // with isNumber false, and the placeholder row follows it.
                    selfIndex = 0;
                    friends.clear();
                    if (AccountManager.getInstance().getMemberInfo() != null) {

                        friends.add(buildSelfItem(false));
                    }

                    FriendsListResponse response1 = new FriendsListResponse();
                    response1.itemType = 2;
                    friends.add(response1);
                    friendAdapter.notifyDataSetChanged();
                    oneKeyImage.setClickable(false);
                    oneKeyImage.setBackgroundResource(R.drawable.hs_radius);
                }

                recyclerView.refreshComplete();

                // The rename guide needs member info. If none is cached it is fetched first, and
                // the guide is then offered with the selfIndex computed above.
                if (AccountManager.getInstance().getMemberInfo() != null) {

                    checkNameEditGuide(selfIndex);
                } else {

                    final int finalSelfIndex = selfIndex;
                    AccountManager.getInstance().fetchMemberInfo(new BaseCallback<MemberInfo>() {
                        @Override
                        public void onResult(MemberInfo member) {

                            checkNameEditGuide(finalSelfIndex);
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    });
                }

                // The invite guide is shown only when the response has no friends; otherwise it is
                // hidden.
                showGuide(hasFriend ? false : showGuide);
            }

            @Override
            public void onError(String msg) {
                recyclerView.refreshComplete();
                DialogHelper.showCenteredToast(SignInActivity.this, msg);
            }
        });
    }

    /**
     * Shows the rename dialog for the given row at most once per install. The "IS_FIRST_EDIT_NAME"
     * flag is cleared before the destroyed check, so a destroyed activity also uses up the one
     * chance.
     */
    public void checkNameEditGuide(int selfIndex_) {
        boolean isFirstEditName = PreferenceUtils.getBoolean(SignInActivity.this, "IS_FIRST_EDIT_NAME", true);
        if (isFirstEditName) {
            PreferenceUtils.putBoolean(SignInActivity.this, "IS_FIRST_EDIT_NAME", false);

//                activity is destroyed
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && isDestroyed()) || getBaseContext() == null) {

                return;
            }

            showModifyNameDialog(selfIndex_);
        }
    }

    /**
     * Builds the own row from the cached member info with itemType 0. Callers must make sure
     * getMemberInfo is not null, because member is read without a check.
     */
    private FriendsListResponse buildSelfItem(boolean isNum) {
        MemberInfo member = AccountManager.getInstance().getMemberInfo();
        FriendsListResponse self = new FriendsListResponse();
        self.friendIdentifier = member.userIdentifier;
        self.level = member.level; // membership
        self.nickName = member.nickName;
        self.pId = member.pId;
        self.isNumber = isNum;
        self.itemType = 0;
        self.sendRewardCount = member.sendRewardCount;
        return self;
    }

    /**
     * A double-click guard comes first for every click. The view id then chooses the action, and
     * the two tappable header rows are matched by the ids given to them in initViews.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.sign_calendar_layout:
                showCalendarPopup();
                break;
            case R.id.sign_in_layout:
                Intent intent = new Intent(SignInActivity.this, SignTotalAssetActivity.class);
                startActivity(intent);
                break;
            case R.id.one_key_image:
                handleAllFriends();
                break;
            case R.id.issue_image:
                Intent issueIntent = new Intent(SignInActivity.this, StaticImageActivity.class);
                // StaticImageActivity is started with the extra "index" set to 5.
                issueIntent.putExtra("index", 5);
                startActivity(issueIntent);
                break;
            case R.id.add_friends_image:
                Intent addIntent = new Intent(SignInActivity.this, AddFriendsActivity.class);
                startActivity(addIntent);
                break;
            case R.id.my_message_image:
                Intent messageIntent = new Intent(SignInActivity.this, MyMessageActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.certification_text:

                // Once the verify dialog returns a result this screen closes, whatever the Boolean
                // holds. An error does nothing.
                CommonUtils.showIdVerifyDialogWithCallback(SignInActivity.this, new BaseCallback<Boolean>() {

                    @Override
                    public void onResult(Boolean data) {
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
                break;
            case R.id.signin_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The finger image's top from the first animation frame. Later frames add the animated offset
     * to this fixed base, so the motion does not add up from frame to frame. It is kept across
     * showGuide calls.
     */
    private int guideOffset = 0;

    /**
     * Push events on the main thread. Type 0 shows the dot and stores "IS_HAVE_MESSAGE" as true.
     * Type 1 hides the dot but does not change the stored flag. Type 2 reloads the friend list,
     * and other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushMsgBean response) {
        switch (response.type) {
            case 0:
                messageCircle.setVisibility(View.VISIBLE);
                PreferenceUtils.putBoolean(SignInActivity.this, "IS_HAVE_MESSAGE", true);
                break;
            case 1:
                messageCircle.setVisibility(View.GONE);
                break;
            case 2:

                recyclerView.triggerRefresh();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // This matches the register call in initViews, so events stop reaching this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reports a title bar to BaseActivity, although initViews hides titleBar and uses the layout's
     * own action row title.
     */
    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Shows or hides the invite guide overlay. On each call it loads two new animators from
     * resources: one drives the alpha of the add-friends icon background, the other moves the
     * finger image down by an offset. Tapping the overlay calls this method again with false.
     */
    private void showGuide(boolean show) {
        final View guideLayout = findViewById(R.id.guide_layout);
        final ImageView talk = (ImageView) findViewById(R.id.add_friends_image);
        final ImageView guideFingerIv = (ImageView) findViewById(R.id.guide_finger_iv);

        final ValueAnimator animator1 = (ValueAnimator) AnimatorInflater.loadAnimator(this, R.animator.invite_guide_fade);
        final ValueAnimator animator2 = (ValueAnimator) AnimatorInflater.loadAnimator(this, R.animator.invite_guide_transition);

        if (show) {
            guideLayout.setVisibility(View.VISIBLE);

            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGuide(false);
                }
            });

            // Sets a background only if the icon has none, so that the fade animator has a
            // drawable whose alpha it can change.
            if (talk.getBackground() == null) {
                talk.setBackgroundResource(R.drawable.shadow_92656);
            }

            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The fade animator's values are used directly as a Drawable alpha, which is
                    // in the range 0 to 255.
                    int alpha = (int) animation.getAnimatedValue();

                    Drawable background = talk.getBackground();
                    if (background != null) {
                        background.setAlpha(alpha);
                    }

                }
            });
            animator1.setTarget(talk);
            animator1.start();

            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    // The top is read only while guideOffset is 0, which means the first frame
                    // after the finger has been laid out.
                    if (guideOffset == 0) {
                        guideOffset = guideFingerIv.getTop();
                    }
                    // layout() moves the view directly, keeping its height, without a new layout
                    // pass. Another layout pass can put it back at its laid-out position.
                    guideFingerIv.layout(guideFingerIv.getLeft(), guideOffset + offset,
                            guideFingerIv.getRight(), guideOffset + guideFingerIv.getHeight() + offset);
                }
            });
            animator2.setTarget(guideFingerIv);
            animator2.start();

        } else {
            guideLayout.setVisibility(View.GONE);

            // Resource id 0 removes the icon background set when the guide was shown.
            talk.setBackgroundResource(0);

            animator2.removeAllListeners();
            animator1.end();
            animator2.end();
        }
    }
}

/*
 * Runs the four-tab main screen. A ViewPager holds the home, product, account and more fragments,
 * and a custom bottom bar of icon, text and click views follows the selected index in currentTab.
 * Tab icons come either from pictures in a cached zip described by the app config or from bundled
 * drawables. On resume it checks the storage permission and, when the configured versionCode is
 * above a fixed threshold, offers an update through AppUpdater. It also handles tab-change, login,
 * push, product and patch events from EventBus, and routes activity results to nested fragments by
 * an index packed into the request code.
 */
package cn.com.solrito.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.VersionInfo;
import cn.com.solrito.app.bean.events.EventChangeTab;
import cn.com.solrito.app.bean.events.EventHomeFragment;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.events.EventProductCategory;
import cn.com.solrito.app.bean.events.EventTinker;
import cn.com.solrito.app.bean.events.EventToLogin;
import cn.com.solrito.app.bean.events.NotifyEvent;
import cn.com.solrito.app.bean.httpResponse.AppConfig;
import cn.com.solrito.app.bean.httpResponse.HomeProductListResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.cache.HomeConfigCache;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.fragments.AccountFragment;
import cn.com.solrito.app.fragments.HomeFragment;
import cn.com.solrito.app.fragments.MoreFragment;
import cn.com.solrito.app.fragments.ProductFragment;
import cn.com.solrito.app.update.AppUpdater;
import cn.com.solrito.common.util.BackKeyHelper;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.FileUtils;
import cn.com.solrito.common.util.ScreenUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements OnClickListener {
    private int pushType;
    /**
     * Built in initData; onKeyDown passes every key event to it.
     */
    private BackKeyHelper.DoubleBackHandler backPressHelper;
    private ViewPager viewPager;
    /**
     * Maps each pager position to the tag the FragmentManager gave its fragment, so getItem can
     * find existing fragments after recreation; saved and restored as a Serializable through the
     * instance-state Bundle.
     */
    private HashMap<Integer, String> fragmentTags;
    private TextView[] tabClickViews;
    private int currentTab = 0;
    /**
     * Bundled icons in tab order 0 to 3, used whenever zip pictures are not available; the four
     * entries match getCount and the checks against 4.
     */
    private int[] tabIconResIds = new int[]{R.drawable.tab_icon_main,
            R.drawable.tab_icon_product, R.drawable.tab_icon_wallent, R.drawable.tab_icon_more};
    private ImageView[] tabIcons;
    private TextView[] tabTexts;
    private AppUpdater updateDialog;
    /**
     * Starts true so the first onResume asks for storage; set false after a denial so later
     * resumes stop asking until the user taps through to settings.
     */
    private boolean storagePermissionGranted = true;
    /**
     * Limits update prompts that are not pushed by the server to one per activity instance.
     */
    private boolean updateChecked = false;

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main_tab);
        LinearLayout radioLayout = (LinearLayout) findViewById(R.id.radioLayout);
        LinearLayout clickLayout = (LinearLayout) findViewById(R.id.clickLayout);
        LinearLayout textLayout = (LinearLayout) findViewById(R.id.textLayout);
        // Tab i is made of child i of each of the three layouts; the loop runs over radioLayout's
        // child count, so the other two layouts need at least as many children.
        tabIcons = new ImageView[radioLayout.getChildCount()];
        tabTexts = new TextView[textLayout.getChildCount()];
        tabClickViews = new TextView[clickLayout.getChildCount()];
        for (int i = 0; i < radioLayout.getChildCount(); i++) {
            tabIcons[i] = (ImageView) radioLayout.getChildAt(i);
            tabTexts[i] = (TextView) textLayout.getChildAt(i);
            tabClickViews[i] = (TextView) clickLayout.getChildAt(i);
            // Copied into a final local for the listener; a click on the tab already selected does
            // nothing.
            final int index = i;
            tabClickViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != index)
                        selectTab(index);
                }
            });
            if (i == 0)
                updateTabState(i, true);
            else
                updateTabState(i, false);
        }
        viewPager = (ViewPager) findViewById(R.id.main_viewPage);
        titleBar.setLeftVisible(false);
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Colours the tab text orange when selected, tc4 otherwise. When the config has zipPicture
     * with isBack false, it loads the normal and selected icons for tab n = index + 1 from
     * cache_images.dat. For example, index 2 reads tab_30.png and tab_31.png. If the config is
     * missing or either bitmap fails to load, it shows the bundled drawable and marks its selected
     * state instead.
     */
    private void updateTabState(int index, boolean selected) {
        int textColor = selected ? R.color.orange : R.color.tc4;
        tabTexts[index].setTextColor(ContextCompat.getColor(this, textColor));
        AppConfig appConfig = ConfigManager.getInstance().getAppConfig();
        if (appConfig != null && appConfig.zipPicture != null && !appConfig.zipPicture.isBack) {
            File cacheDir = new File(FileUtils.getCacheSubdir(this,
                    "data/" + getPackageName() + "/cache/" + "picture"), "cache_images.dat");
            int originHeight = ScreenUtils.dpToPx(this, 23);
            int selectedHeight = ScreenUtils.dpToPx(this, 47);
            int originBitmapHeight = FileUtils.getImageHeight(cacheDir.getPath(), "tab_" + (index + 1) + "0.png");
            int selectedBitmapHeight = FileUtils.getImageHeight(cacheDir.getPath(), "tab_" + (index + 1) + "1.png");
            Bitmap bitmapNormal = FileUtils.loadImageFromZip(cacheDir.getPath(), "tab_" + (index + 1) + "0.png");
            Bitmap bitmapSelected = FileUtils.loadImageFromZip(cacheDir.getPath(), "tab_" + (index + 1) + "1.png");
            ViewGroup.LayoutParams params;
            if (bitmapNormal != null && bitmapSelected != null) {
                tabIcons[index].setImageBitmap(selected ? bitmapSelected : bitmapNormal);
                params = tabIcons[index].getLayoutParams();
                // The icon height is set only when the two pictures differ in height: 47 dp when
                // selected, 23 dp when not. Pictures of equal height keep the layout's height.
                if (originBitmapHeight != selectedBitmapHeight)
                    params.height = selected ? selectedHeight : originHeight;
                tabIcons[index].setLayoutParams(params);
            } else {
                tabIcons[index].setImageResource(tabIconResIds[index]);
                tabIcons[index].setSelected(selected);
            }
        } else {
            tabIcons[index].setImageResource(tabIconResIds[index]);
            tabIcons[index].setSelected(selected);
        }
    }

    /**
     * Updates the bar, then moves the pager without a scroll animation. Choosing index 3 posts an
     * ANIMATION login-state event and index 0 posts EventHomeFragment to subscribers.
     */
    public void selectTab(int index) {
        setCurrentTab(index);
        viewPager.setCurrentItem(currentTab, false);
        if(index==3){
            EventBus.getDefault().post(new EventLoginState(EventLoginState.ANIMATION));
        }

        if (index == 0)
            EventBus.getDefault().post(new EventHomeFragment());
    }

    /**
     * One AppUpdater is created on first use and reused, and no dialog is shown while it is
     * downloading.
     */
    public void showUpdateDialog(boolean isNew) {
        if (updateDialog == null) {
            updateDialog = new AppUpdater(this);
        }
        if (!updateDialog.isDownloading()) {
            updateDialog.showUpdateDialog(isNew);
        }
    }

    /**
     * Returns early when the config has no version info. On API 23 and above, while
     * storagePermissionGranted is true, it requests WRITE_EXTERNAL_STORAGE under request code 272
     * if that permission is missing, and otherwise goes on to the version check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        VersionInfo version = ConfigManager.getInstance().getAppConfig().versionInfo;
        if (version == null)
            return;

        if (Build.VERSION.SDK_INT >= 23) {
            if (storagePermissionGranted) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //请求存储权限
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 272);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && 14000047 < version.versionCode) {
                    DialogHelper.showPromptDialog(this, "有新版本更新，如果下载需要到设置里打开存储权限!", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivity(createAppSettingsIntent());
                        }
                    }).setCancelable(false);

                } else if (14000047 < version.versionCode)
                    checkVersion(version);
            }
        } else {//no runtime storage permission check below API 23
            // Only a versionCode strictly greater than 14000047 leads to an update prompt.
            if (14000047 < version.versionCode) {
                checkVersion(version);
            }
        }

    }

    /**
     * A server-pushed update shows the dialog on every resume and sets the isStart preference to
     * false. Otherwise a prompt is shown only on the first call per instance.
     */
    private void checkVersion(VersionInfo versionInfo) {
        if (versionInfo.enableUpdatePush) {
            showUpdateDialog(true);
            PreferenceUtils.putBoolean(this, "isStart", false);
        } else if (!updateChecked) {
            updateChecked = true;
            if (PreferenceUtils.getBoolean(this, "isStart")) {
                showUpdateDialog(false);
            } else {
                showUpdateDialog(false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Answers the request made from onResume under code 272.
            case 272: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionGranted = true;
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Clearing the flag stops onResume from asking again. Each dialog's button
                        // opens app settings and sets the flag back, so the next resume checks the
                        // permission once more.
                        storagePermissionGranted = false;
                        // no rationale to show: ask the user to enable the permission in settings
                        if (!shouldShowRequestPermissionRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogHelper.showPromptDialog(this, "请到设置里打开存储权限，\n否则下载功能不能使用!", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(createAppSettingsIntent());
                                    storagePermissionGranted = true;
                                }
                            }).setCancelable(false);
                        } else {
                            DialogHelper.showPromptDialog(this, "您拒绝了存储权限，\n请到设置里打开存储权限！", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(createAppSettingsIntent());
                                    storagePermissionGranted = true;
                                }
                            }).setCancelable(false);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected tab and the position-to-tag map under the same keys initData and
        // onRestoreInstanceState read.
        outState.putInt("position", currentTab);
        outState.putSerializable("tag", fragmentTags);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
            currentTab = savedInstanceState.getInt("position");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
            currentTab = savedInstanceState.getInt("position");
        } else {
            fragmentTags = new HashMap<Integer, String>();
            currentTab = 0;
        }
        // A non-empty value is given to Color.parseColor, which throws IllegalArgumentException on
        // text it cannot parse; null or empty falls back to bc1.
        String colorStr = ConfigManager.getInstance().getCommonConfig().tabBgColor;
        if (colorStr != null && !TextUtils.isEmpty(colorStr)) {
            findViewById(R.id.radio_layout).setBackgroundColor(Color.parseColor(colorStr));
        } else {
            findViewById(R.id.radio_layout).setBackgroundColor(ContextCompat.getColor(this,R.color.bc1));
        }
        // Clears all four tabs before setCurrentTab marks the restored or default one.
        for (int i = 0; i < 4; i++) {
            updateTabState(i, false);
        }
        setCurrentTab(currentTab);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            // FragmentPagerAdapter calls this only when it has no fragment for the position. A
            // fragment found by its saved tag is reused; otherwise a new one is created for
            // positions 0 to 3.
            @Override
            public Fragment getItem(int position) {
                String tag = fragmentTags.get(position);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment == null) {
                    switch (position) {
                        case 0:
                            fragment = new HomeFragment();
                            break;
                        case 1:
                            fragment = new ProductFragment();
                            break;
                        case 2:
                            fragment = new AccountFragment();
                            break;
                        case 3:
                            fragment = new MoreFragment();
                            break;

                        default:
                            break;
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 4;
            }

            // Records the tag after the fragment is attached so fragmentTags matches what is saved
            // in onSaveInstanceState.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragmentTags != null) {
                    fragmentTags.put(position, fragment.getTag());
                }
                return fragment;
            }
        });
        // A single back shows a toast asking for a second press, and a double back finishes the
        // activity; 3000 is passed to the handler.
        backPressHelper = new BackKeyHelper.DoubleBackHandler(new BackKeyHelper.BackKeyCallback() {

            @Override
            public void onSingleBack() {
                DialogHelper.showToast(MainActivity.this.getApplicationContext(), "再按一次退出程序");
            }

            @Override
            public void onDoubleBack() {
                finish();
            }
        }, 3000);

        AccountManager.getInstance().refreshUser(null);
        // Opens the tab given by the position extra when it is below 4; the default 0 selects
        // home.
        int position = getIntent().getIntExtra("position", 0);
        if (position < 4) {
            selectTab(position);
        }

        // A positive PUSH_TYPE is handled at once when the user is signed in; otherwise
        // LoginActivity receives it and passes it on to gesture setup.
        pushType = getIntent().getIntExtra("PUSH_TYPE", -1);
        if (pushType > 0) {
            if (AccountManager.getInstance().isAuthenticated()) {
                onEventMainThread(new NotifyEvent(pushType));
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("PUSH_TYPE", pushType);
                startActivity(intent);
            }
        }
    }

    /**
     * The old index is saved before it is overwritten so its tab can be cleared. When the old and
     * new index match, the tab ends selected because the selected call runs last.
     */
    private void setCurrentTab(int tabIndex) {
        int cur = currentTab;
        currentTab = tabIndex;
        updateTabState(cur, false);
        updateTabState(currentTab, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventToLogin event) {
        //未登陆去登陆
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventChangeTab event) {
        if (event.mTabId < 4) selectTab(event.mTabId); // as for "position": no tab 4 (web fun 10005 asks for one)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProductCategory event) {
        // Only category 100000030 is handled: it opens the detail screen for the first cached home
        // product, and does nothing when the cache is missing or empty.
        if (event.productCategory == 100000030) {
            HomeProductListResponse response = HomeConfigCache.getHomeConfig();
            if (response == null || response.items == null || response.items.size() <= 0) {
                return;
            }
            RegularProductInfo info = response.items.get(0);
            Intent intent = new Intent(this, JbyProductDetailActivity.class);
            intent.putExtra("KEY_TRANS", info);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventTinker event) {
        //打补丁弹框通知用户系统已更新
        DialogHelper.showSingleButtonDialog(this, "温馨提示", "系统已更新，请重新写打开应用", "确定", new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Non-cancelable; confirming finishes the activity and then kills its own process.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setCancelable(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyEvent event) {
        // Push type 1 asks for identity verification when needed, 2 goes through EventChangeTab to
        // the product tab at index 1, and 3 opens the coupon list; other types are ignored.
        switch (event.pushType) {
            case 1:
                if (!CommonUtils.isRealNameVerifiedAndPasswordSet())
                    CommonUtils.showIdVerifyDialog(this);
                break;
            case 2:
                EventBus.getDefault()
                        .post(new EventChangeTab(1));//switch to fragment
                break;
            case 3:
                startActivity(new Intent(this, MyCouponListActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        // upper 16 bits hold the 1-based index of the requesting fragment
        int index = requestCode >> 16;
        // An index of 0 means no fragment is encoded, so the result is not routed. Otherwise the
        // 1-based value becomes a 0-based list index and is checked against the fragment list's
        // bounds.
        if (index != 0) {
            index--;
            if (fm.getFragments() == null || index < 0
                    || index >= fm.getFragments().size()) {
                return;
            }

            Fragment frag = fm.getFragments().get(index);
            if (frag != null) {
                dispatchActivityResult(frag, requestCode, resultCode, data);
            }
        }
    }

    private void dispatchActivityResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        // The low 16 bits restore the fragment's own request code. For example, 0x00020005 selects
        // fragment index 1 and delivers 5. The full code is passed down so each child also
        // receives the masked value.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    dispatchActivityResult(f, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event goes to the double-back handler, and its return value decides whether
        // the event is consumed.
        return backPressHelper.handleKey(keyCode, event);
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }


}

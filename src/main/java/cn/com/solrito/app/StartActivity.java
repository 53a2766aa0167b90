/*
 * Runs the app's launch screen. It fades in a start image, makes sure the storage permission is
 * granted and a network is present, then fetches the app config, whose callbacks drive a resource
 * download, a patch download and a delayed version check. The version check either opens the guide
 * screen or shows a timed advertisement that leads to the main screen. Two handlers hold the
 * pending version-check and countdown tasks. Back-key handling removes both, and the skip and ad
 * clicks remove the countdown, before leaving, so no queued task opens another screen after this
 * one closes.
 */
package cn.com.solrito.app;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.AdDetail;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.httpResponse.AppConfig;
import cn.com.solrito.app.cache.AppCache;
import cn.com.solrito.app.update.ResourceDownloader;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.callback.SpanListener;
import cn.com.solrito.common.util.BackKeyHelper;
import cn.com.solrito.common.util.DeviceUtils;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.FileUtils;
import cn.com.solrito.common.util.ImageLoaderHelper;
import cn.com.solrito.common.util.NetworkUtils;

import com.growingio.android.sdk.collection.GrowingIO;

import java.io.File;
import java.util.ArrayList;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private ImageView advertisingImage;
    private TextView skipView;
    private RelativeLayout advertisingLayout;

    /**
     * Two handlers keep the version-check task and the countdown task apart, so removeCallbacks
     * can cancel each one on its own.
     */
    private Handler mainHandler = new Handler();
    private Handler countdownHandler = new Handler();
    /**
     * Kept so the no-network dialog can be dismissed when the settings screen returns with request
     * code 999.
     */
    private Dialog permissionDialog;

    /**
     * Seconds left on the ad countdown. It starts at 4, is shown as "4)", and ticks down once a
     * second until it reaches 1.
     */
    private int countdownSeconds = 4;


    /**
     * The splash screen shows no base-class title bar, and swipe-back is turned off below.
     */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        if (!DeviceUtils.isFullScreenSupported()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View startLayout = getLayoutInflater().inflate(R.layout.activity_start, null);
        setContentView(startLayout);

        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        progressBar.setProgress(0);

        advertisingImage = (ImageView) findViewById(R.id.advertising);
        skipView = (TextView) findViewById(R.id.click_skip_view);
        advertisingLayout = (RelativeLayout) findViewById(R.id.advertising_layout);

        skipView.setOnClickListener(this);
        advertisingImage.setOnClickListener(this);

        // The contract ID, turned into a string, becomes the channel for both analytics SDKs, and
        // per-page duration tracking is switched off.
        String channel = "" + AppContextLike.getAppContextLike().getContractID();
        com.umeng.analytics.MobclickAgent.startWithConfigure(new com.umeng.analytics.MobclickAgent.UMAnalyticsConfig(this, "", channel));
        GrowingIO.getInstance().setChannel(channel);
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        final ImageView startImage = (ImageView) startLayout.findViewById(R.id.start_image);
        // With a config present, the start image shows the configured picture and falls back to
        // the bundled advertising image on an empty URL or a failed load. With no config, the
        // layout's own image stays.
        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
        if (commonConfig != null ) {
            if (!TextUtils.isEmpty(commonConfig.advertisingPicture)) {
                ImageLoaderHelper.displayImage(commonConfig.advertisingPicture, startImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason imageLoadFailReason) {
                        super.onLoadingFailed(s, view, imageLoadFailReason);
                        startImage.setImageResource(R.mipmap.advertising);
                    }
                });
            } else {
                startImage.setImageResource(R.mipmap.advertising);
            }
        }
        // Fades the start image in over 600 ms while the start-up checks run.
        ObjectAnimator animator = ObjectAnimator.ofFloat(startImage, "alpha", 0.0f, 1.0f);
        animator.setDuration(600);
        animator.start();


        // Single and double back presses act the same way. Both pending tasks are removed before
        // finish; otherwise a queued version check or countdown tick could still open another
        // screen after this one closes.
        backKeyHandler = new BackKeyHelper.DoubleBackHandler(new BackKeyHelper.BackKeyCallback() {
            @Override
            public void onSingleBack() {
                countdownHandler.removeCallbacks(countdownTask);
                mainHandler.removeCallbacks(versionCheckTask);
                finish();
            }

            @Override
            public void onDoubleBack() {
                countdownHandler.removeCallbacks(countdownTask);
                mainHandler.removeCallbacks(versionCheckTask);
                finish();
            }
        }, 3000);

    }

    /**
     * Starts the launch chain once the views exist.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        checkPermissionsAndLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from system settings, which the no-network dialog opens, closes that
            // dialog and runs the whole check again, so a network switched on there is picked up.
            case 999:
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                checkPermissionsAndLoad();
                break;
        }
    }

    /**
     * Collects every required permission that is not granted (0 is PERMISSION_GRANTED) into
     * deniedPermissions. The check runs only on API 23 and up, where runtime grants exist.
     */
    private void checkPermissionsAndLoad() {
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < requiredPermissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, requiredPermissions[i]) != 0) {
                    deniedPermissions.add(requiredPermissions[i]);
                }
            }
            // Only a missing storage grant halts start-up. All missing permissions are then
            // requested at once with request code 17, the list is cleared, and
            // onRequestPermissionsResult resumes the flow. With storage granted, missing location
            // grants do not stop it.
            if (deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String[] permissions = new String[deniedPermissions.size()];
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(permissions), 17);
                deniedPermissions.clear();
                return;
            }
        }

        if (NetworkUtils.isNetworkAvailable(StartActivity.this)) {
            // fetchAppConfig drives the rest: onStart begins the resource download, onEnd the
            // patch download, and onResult chooses between the maintenance prompt and scheduling
            // the version check.
            ConfigManager.getInstance().fetchAppConfig(new SpanListener<AppConfig>() {
                @Override
                public void onResult(AppConfig appConfig) {
                    /********************* 判断是否为维护模式 ****************************/
                    if (appConfig != null && appConfig.serverError == -1) {
                        // The prompt cannot be cancelled, so the user cannot dismiss it and carry
                        // on; its button closes the activity.
                        DialogHelper.showPromptDialog(StartActivity.this, "服务器维护中，请稍后再试！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).setCancelable(false);
                    } else {
                        // Loads the bank list with no listener and queues the version check 1500
                        // ms later.
                        ConfigManager.getInstance().fetchBankList(null);
                        startMainDelayed(1500);
                    }
                }

                @Override
                public void onStart() {
                    downloadResources();
                }

                @Override
                public void onEnd() {
                    downloadPatch();
                }

                @Override
                public void onError(String errorMsg) {
                    // A failed fetch shows the message and restarts the whole check, so the fetch
                    // is retried for as long as the network stays up.
                    DialogHelper.showToast(StartActivity.this, errorMsg);
                    checkPermissionsAndLoad();
                }
            });
        } else {
            // Without a network, a non-cancelable two-button dialog either opens system settings
            // for result 999 or closes the activity. It is skipped when the activity is already
            // finishing.
            if (!isFinishing()) {
                permissionDialog = DialogHelper.showTwoButtonDialog(this, "", "", "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 999);
                            }
                        }, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                permissionDialog.setCancelable(false);
            }
        }
    }

    /**
     * Delay in ms before the version check after a download completes; it matches the delay used
     * in onResult.
     */
    private static final int TIME_DELAYED_FOR_SECURITY = 1500;

    /**
     * Shows the progress bar and downloads pictures, feeding progress into the bar. On completion
     * the current app config is cached, the bank list is fetched and the version check is queued.
     * On error the download starts over.
     */
    private void downloadResources() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ResourceDownloader downloader = new ResourceDownloader(new ResourceDownloader.Listener() {
            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onComplete() {
                new AppCache().saveAppConfig(ConfigManager.getInstance().getAppConfig());
                ConfigManager.getInstance().fetchBankList(null);
                startMainDelayed(TIME_DELAYED_FOR_SECURITY);
            }

            @Override
            public void onError() {
                downloadResources();
            }
        });
        downloader.downloadPicture();
    }

    /**
     * Follows the same flow as downloadResources, but for the patch download. On completion, an
     * updatePatch.dat found in the app's cache subdirectory is handed to the patch installer
     * before the config is cached and the version check is queued.
     */
    private void downloadPatch() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ResourceDownloader downloader = new ResourceDownloader(new ResourceDownloader.Listener() {
            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onComplete() {
                File rootDir = FileUtils.getCacheSubdir(AppContextLike.getAppContextLike().getApplication(), "data/" + AppContextLike.getAppContextLike().getApplication().getPackageName() + "/cache");
                File file = new File(rootDir, "updatePatch.dat");
                if (file.exists()) {
                    com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), file.getAbsolutePath());
                }
                new AppCache().saveAppConfig(ConfigManager.getInstance().getAppConfig());
                ConfigManager.getInstance().fetchBankList(null);
                startMainDelayed(TIME_DELAYED_FOR_SECURITY);
            }

            @Override
            public void onError() {
                downloadResources();
            }
        });
        downloader.downloadPatch();
    }

    /**
     * Runs on mainHandler after a download or a config result. The default of 0 means a first
     * launch with no stored version also goes to the guide, which finishes this activity;
     * otherwise the ad step follows.
     */
    Runnable versionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Show the guide when the stored version code differs from this build
            if (PreferenceUtils.getLong(StartActivity.this, "VERSION_CODE", 0) != 14000047L) {
                Intent intent = new Intent(StartActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            } else {
                showAdvertising();
            }
        }
    };

    /**
     * Queues versionCheckTask on mainHandler, which is where the back-key handling removes it
     * from.
     */
    public void startMainDelayed(int delayed) {
        mainHandler.postDelayed(versionCheckTask, delayed);
    }

    /**
     * The ad appears only when the config holds an ad detail whose image URL passes
     * CommonUtils.isUrl. Every other case, and a failed or cancelled image load, goes straight to
     * the main screen.
     */
    private void showAdvertising() {
        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
        AdDetail mAdDetail = commonConfig == null ? null : commonConfig.mAdDetail;
        if (mAdDetail != null && CommonUtils.isUrl(mAdDetail.adImageUrl)) {
            ImageLoaderHelper.displayImage(mAdDetail.adImageUrl, advertisingImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason imageLoadFailReason) {
                    goToMain();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Once the image loads, the ad layout fades in over 300 ms, the counter shows
                    // "4)", and the first tick is queued one second later.
                    advertisingLayout.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(advertisingLayout, "alpha", 0.0f, 1.0f);
                    animator.setDuration(300);
                    animator.start();
                    skipView.setText(countdownSeconds + ")");
                    countdownHandler.postDelayed(countdownTask, 1000);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
    }

    /**
     * Each tick lowers the counter and re-posts itself a second later. Starting from 4, the view
     * shows "3)" at 1 s, "2)" at 2 s and "1)" at 3 s; at 4 s the value 1 makes the task open the
     * main screen instead.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds <= 1) {
                goToMain();
                countdownHandler.removeCallbacks(this);
            } else {
                countdownSeconds--;
                skipView.setText(countdownSeconds + ")");
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Forwards the launch intent's position (default 0) and PUSH_TYPE (default -1) extras to the
     * main screen. When no account is authenticated, any stored lock pattern is cleared first.
     * Finishing keeps this screen out of the back stack.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        int position = getIntent().getIntExtra("position", 0);
        int push_type = getIntent().getIntExtra("PUSH_TYPE", -1);
        intent.putExtra("position", position);
        intent.putExtra("PUSH_TYPE", push_type);
        if (!AccountManager.getInstance().isAuthenticated()) {
            if (AppContextLike.getAppContextLike().getLockPatternUtils().isPatternSet()) {
                AppContextLike.getAppContextLike().getLockPatternUtils().clearPattern();
            }
        }
        startActivity(intent);
        finish();
    }

    /****************************** android6.0 权限 ********************************************/
    protected String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Scratch list filled by checkPermissionsAndLoad. It keeps the order of requiredPermissions,
     * so storage sits at the front whenever it is missing.
     */
    private ArrayList<String> deniedPermissions = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 17:
                // grantResults[0] is the storage result, because storage comes first in
                // requiredPermissions and a request is sent only when storage is among the missing
                // ones. If it was granted, the check runs again and moves on to the network step.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionsAndLoad();
                } else {
                    // A false value here after a denial means the system will not ask again. Both
                    // branches show a non-cancelable prompt whose button opens app settings and
                    // closes this activity.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // 用户 永久拒绝授权 的情况
                        DialogHelper.showPromptDialog(this, "请到设置里打开存储空间权限，\n否则应用不能使用!", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(createAppSettingsIntent());
                                finish();
                            }
                        }).setCancelable(false);
                    } else {
                        DialogHelper.showPromptDialog(this, "您拒绝了存储空间权限，\n请到设置里打开存储空间权限!", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(createAppSettingsIntent());
                                finish();
                            }
                        }).setCancelable(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_skip_view:
                countdownHandler.removeCallbacks(countdownTask);
                goToMain();
                break;
            // An ad tap cancels the countdown, opens the main screen, logs the event, and then
            // opens the ad's target URL and title in the banner detail screen, which lands on top
            // of the main screen.
            case R.id.advertising:
                countdownHandler.removeCallbacks(countdownTask);
                goToMain();
                Analytics.onEvent(this, "click_start_ad");
                Intent intent = new Intent(this, BannerDetailActivity.class);
                CommonConfig mCommonConfig = ConfigManager.getInstance().getCommonConfig();
                AdDetail mAdDetail = mCommonConfig.mAdDetail;
                intent.putExtra("url", mAdDetail.adTargetUrl);
                intent.putExtra("title", mAdDetail.adTitle);
                startActivity(intent);
                break;
        }
    }

    private BackKeyHelper.DoubleBackHandler backKeyHandler;

    /**
     * Every key event is handed to the back-key helper, whose return value decides whether the
     * event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return backKeyHandler.handleKey(keyCode, event);
    }

}

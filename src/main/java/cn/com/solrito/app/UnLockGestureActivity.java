/*
 * Shows a lock screen that the user clears by drawing their gesture pattern or, on Android 6.0 and
 * later, with a fingerprint, and the activity finishes itself when either succeeds. initViews
 * wires the pattern view, the path-visibility toggle and the welcome header. initData and onResume
 * build an AES key in the Android keystore and hand an initialized Cipher to a fingerprint dialog,
 * but only when isFingerprintAvailable passes. Its keyguard and enrollment checks may instead pop
 * up notice dialogs that open Settings or switch the fingerprint preference off. Wrong patterns
 * are counted, and five counted failures lock the pattern view for thirty seconds through two
 * delayed runnables and a countdown timer.
 */
package cn.com.solrito.app;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.httpResponse.MemberInfo;
import cn.com.solrito.app.fragments.FingerprintDialogFragment.FingerprintDialogFragment;
import cn.com.solrito.app.fragments.FingerprintDialogFragment.NoticeDialogFragment;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.Logger;
import cn.com.solrito.common.view.lockPattern.LockPatternView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnLockGestureActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout weatherLayout;
    private TextView monthText; //月份
    private TextView dayText; //日期
    private TextView locationTempText; //位置 温度
    private ImageView weatherImage; //天气状态图片
    private TextView unlockHintText; //绘制手势密码提示或重试
    private TextView userNameText; //用户名
    private ImageView headImage; //头像
    private CheckBox pathToggleCheckBox; //绘制的路径显式或隐藏
    private LockPatternView lockPatternView; //绘制手势密码图案的View
    /**
     * Used only to post lockoutRunnable; it is created with the activity on the main thread, so
     * the runnable runs there too.
     */
    private Handler handler = new Handler();

    /**
     * Only wrong patterns of at least four cells are counted; it goes back to 0 only when the
     * lockout countdown finishes.
     */
    private int errorCount = 0;  //绘制方式错误计数器
    private Animation shakeAnimation; //抖动动画
    private View forgetGestureView; //忘记手势密码

    /**
     * These three dialog fragments are created lazily and reused; dismissDialogs closes whichever
     * exist before a new one is shown, so at most one is on screen.
     */
    private FingerprintDialogFragment fingerprintDialog;
    private NoticeDialogFragment lockScreenNoticeFragment;
    private NoticeDialogFragment fingerprintNoticeFragment;

    /**
     * keyStore and cipher are set only by initKeyStore and stay null below M or while fingerprint
     * is unavailable; a null cipher is what makes showFingerprintDialog retry initialization.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;  // Only required to generate a key.
    private Cipher cipher;

    /**
     * Kept so onDestroy can cancel a lockout countdown that is still running.
     */
    private CountDownTimer countDownTimer = null;

    protected String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};


    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so the logout event handler below can
        // close this screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main_gesture);
        titleBar.setLeftVisible(false);
        titleBar.setVisibility(View.GONE);
        weatherLayout = (RelativeLayout) findViewById(R.id.weatherLayout);
        monthText = (TextView) findViewById(R.id.month);
        dayText = (TextView) findViewById(R.id.day);
        locationTempText = (TextView) findViewById(R.id.location_temp);
        weatherImage = (ImageView) findViewById(R.id.weather_image);
        unlockHintText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        userNameText = (TextView) findViewById(R.id.gesture_user_name);
        headImage = (ImageView) findViewById(R.id.head_image);
        pathToggleCheckBox = (CheckBox) findViewById(R.id.gesture_path_ctrl_cb);
        lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        if (pathToggleCheckBox != null && lockPatternView != null) {
            // 设置手势密码是否有痕迹
            boolean isShowPath = PreferenceUtils.getBoolean(
                    getApplicationContext(),
                    this.getString(R.string.key_gesture_show_hide));

            // The checkbox has the opposite meaning to the stored flag: checked means the path is
            // hidden. For example, a stored true leaves it unchecked and the path drawn.
            pathToggleCheckBox.setChecked(!isShowPath);
            lockPatternView.setShowPath(isShowPath);

            //设置痕迹划过的监听事件
            pathToggleCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        @Instrumented
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                            // The visible-path flag (the inverse of the checkbox) is saved, so the
                            // same setting is applied on the next visit.
                            lockPatternView.setShowPath(!isChecked);
                            PreferenceUtils
                                    .putBoolean(getApplicationContext(),
                                            UnLockGestureActivity.this
                                                    .getString(R.string.key_gesture_show_hide),
                                            !isChecked);
                        }
                    });

        }

        // Only an authenticated account gets the welcome text and head image handling; otherwise
        // both stay as the layout defines them.
        if (AccountManager.getInstance().isAuthenticated()) {
            String userName = "";
            if (AccountManager.getInstance().getMemberInfo() != null) {
                userName = AccountManager.getInstance().getMemberInfo().nickName;
            }
            userNameText.setText("欢迎回来! " + (userName == null ? "" : userName));

            User mUser = AccountManager.getInstance().getUser();
            CommonConfig config = ConfigManager.getInstance().getCommonConfig();
            // A missing config counts as the switch being off, which hides the head image in the
            // else branch.
            boolean isHeaderEnabled = config != null ? config.switchVipMember : false;
            if (mUser.verified && isHeaderEnabled) {
                AccountManager.getInstance().fetchMemberInfo(new BaseCallback<MemberInfo>() {
                    @Override
                    public void onResult(MemberInfo result) {
                        if (headImage.getVisibility() != View.VISIBLE) {
                            headImage.setVisibility(View.VISIBLE);
                        }

                        try {
                            // The drawable is looked up by name from pId, e.g. pId "3" gives
                            // header_3. getIdentifier returns 0 when there is no such drawable, so
                            // the fallback is header_1.
                            int resourceId = getResources().getIdentifier("header_" + result.pId, "drawable", getPackageName());
                            if (resourceId <= 0) {
                                resourceId = getResources().getIdentifier("header_1", "drawable", getPackageName());
                            }

                            headImage.setImageResource(resourceId);
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        DialogHelper.showToast(UnLockGestureActivity.this, errorMessage);
                    }
                });

            } else {
                // The head image is shown only for a verified user with the switch on.
                if (headImage.getVisibility() != View.GONE) {
                    headImage.setVisibility(View.GONE);
                }
            }

        }

        forgetGestureView = findViewById(R.id.forgetGesture);
        forgetGestureView.setOnClickListener(this);


        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks are needed because isFingerprintAvailable returns true below M without
        // testing anything. This runs on every resume, so the dialog comes back after a trip to
        // Settings.
        if (isFingerprintAvailable() && Build.VERSION.SDK_INT >= 23) {
            showFingerprintDialog();
        }
    }

    /**
     * Leaves all three crypto fields null below M or when fingerprint is unavailable. Failing to
     * obtain the keystore, key generator or cipher is rethrown unchecked, while createKey swallows
     * its own errors.
     */
    private void initKeyStore() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !isFingerprintAvailable()) {
            return;
        }
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        try {
            // The AES/CBC/PKCS7 transformation must match the block mode and padding the key is
            // generated with in createKey, or cipher.init rejects the key.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
        // Every call generates a key under the "default_key" alias, which initCipher later reads
        // back.
        createKey("default_key", true);
    }

    /**
     * The checks run in order and the first failing one returns false. The keyguard and enrollment
     * checks also show notice dialogs as a side effect. Below M the method returns true without
     * checking.
     */
    private boolean isFingerprintAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager mFingerprintManager = (FingerprintManager)
                    getSystemService(FingerprintManager.class);
            //判断硬件是否支持指纹识别
            if (!mFingerprintManager.isHardwareDetected()) {
                return false;
            }
            //判断 是否开启指纹识别权限
            if (ActivityCompat
                    .checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            // The app-level fingerprint switch; the cancel button of either notice dialog writes
            // false here, which stops every later call at this point.
            boolean isFingerEnable = PreferenceUtils.getBoolean(this, "IS_FINGER_TAG");
            if (!isFingerEnable) return false;
            if (!checkKeyguardSecure()) return false;
            //判断是否录入指纹
            if (!checkFingerprintEnrolled()) return false;
        }

        return true;
    }

    private void showFingerprintDialog() {
        // The cipher is still null if initData ran while fingerprint was unavailable, so
        // initialization is retried here.
        if (cipher == null) {
            initKeyStore();
        }
        // initCipher returns false when the stored key cannot be used, and in that case no dialog
        // is shown.
        if (cipher != null && initCipher(cipher, "default_key")) {
            dismissDialogs();
            if (fingerprintDialog == null) {
                fingerprintDialog = new FingerprintDialogFragment();
            }
            // The crypto object and mode are refreshed on every call, including when the dialog is
            // already added.
            fingerprintDialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
            fingerprintDialog.setMode(FingerprintDialogFragment.FingerprintMode.FINGERPRINT);
            // This guard keeps the same fragment from being added twice; arguments and the
            // listener are set only when it is first added.
            if (!fingerprintDialog.isAdded()) {
                Bundle args = new Bundle();
                args.putBoolean(FingerprintDialogFragment.SHOW_GESTURE_KEY, true);
                fingerprintDialog.setArguments(args);
                fingerprintDialog
                        .setListener(new FingerprintDialogFragment.FingerprintListener() {
                            @Override
                            public void onAuthenticate(FingerprintManager.CryptoObject crypto) {
                                // A successful fingerprint closes the lock screen, the same as a
                                // correct pattern does.
                                finish();
                            }

                            @Override
                            public void onGesturePassword() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction
                        .add(fingerprintDialog, fingerprintDialog.getClass().getSimpleName());
                // commitAllowingStateLoss is used because this runs from onResume, and a plain
                // commit throws if state has already been saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Reloads the keystore, fetches the key by alias and initializes the cipher for encryption. An
     * InvalidKeyException, which includes a key permanently invalidated by a new fingerprint
     * enrollment, gives false; any other keystore error is rethrown unchecked.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The key can be used for encryption or decryption only after user authentication, and its CBC
     * mode and PKCS7 padding match the cipher from initKeyStore. Failures are only printed, so a
     * missing key surfaces later when initCipher runs.
     */
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            keyStore.load(null);
            KeyGenParameterSpec.Builder builder =
                    new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // setInvalidatedByBiometricEnrollment exists only from API 24, so older devices keep
            // the platform default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fingerprint use needs a secure lock screen. When there is none, this shows a notice whose
     * confirm button opens system Settings and whose cancel button turns the fingerprint
     * preference off, and it returns false.
     */
    private Boolean checkKeyguardSecure() {
        KeyguardManager mKeyguardManager = getSystemService(KeyguardManager.class);
        if (!mKeyguardManager.isKeyguardSecure()) {
            dismissDialogs();
            if (lockScreenNoticeFragment == null) {
                lockScreenNoticeFragment = new NoticeDialogFragment();
            }
            if (!lockScreenNoticeFragment.isAdded()) {
                Bundle args = new Bundle();
                args.putString(NoticeDialogFragment.titleTag, "请到设置-安全中设置屏幕锁");
                args.putString(NoticeDialogFragment.rightTag, "确定");
                args.putString(NoticeDialogFragment.leftTag, "取消");
                lockScreenNoticeFragment.setArguments(args);
                lockScreenNoticeFragment
                        .setListener(new NoticeDialogFragment.NoticeListener() {
                            @Override
                            public void onRightClick() {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }

                            @Override
                            public void onLeftClick() {
                                // Once the flag is off, isFingerprintAvailable stops before
                                // reaching this check, so the notice is not shown again on every
                                // resume.
                                PreferenceUtils
                                        .putBoolean(UnLockGestureActivity.this,
                                                "IS_FINGER_TAG",
                                                false);
                            }
                        });

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction
                        .add(lockScreenNoticeFragment, lockScreenNoticeFragment.getClass().getSimpleName());
                fragmentTransaction.commitAllowingStateLoss();

            }

            return false;
        } else {
            return true;
        }

    }

    /**
     * Rechecks the fingerprint permission, then shows the same kind of two-button notice as
     * checkKeyguardSecure when no fingerprint is enrolled, returning false in both failure cases.
     */
    private Boolean checkFingerprintEnrolled() {
        FingerprintManager mFingerprintManager = getSystemService(FingerprintManager.class);
        if (ActivityCompat
                .checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (!mFingerprintManager.hasEnrolledFingerprints()) {
            dismissDialogs();
            if (fingerprintNoticeFragment == null) {
                fingerprintNoticeFragment = new NoticeDialogFragment();
            }

            if (!fingerprintNoticeFragment.isAdded()) {
                Bundle args = new Bundle();
                args.putString(NoticeDialogFragment.titleTag, "请到设置-安全中添加指纹");
                args.putString(NoticeDialogFragment.rightTag, "确定");
                args.putString(NoticeDialogFragment.leftTag, "取消");
                fingerprintNoticeFragment.setArguments(args);
                fingerprintNoticeFragment
                        .setListener(new NoticeDialogFragment.NoticeListener() {
                            @Override
                            public void onRightClick() {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }

                            @Override
                            public void onLeftClick() {
                                PreferenceUtils
                                        .putBoolean(UnLockGestureActivity.this,
                                                "IS_FINGER_TAG",
                                                false);
                            }
                        });

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction
                        .add(fingerprintNoticeFragment, fingerprintNoticeFragment.getClass().getSimpleName());
                fragmentTransaction.commitAllowingStateLoss();
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Each fragment is dismissed only if it was ever created; the state-loss variant avoids an
     * exception when this runs after state has been saved.
     */
    private void dismissDialogs() {
        if (lockScreenNoticeFragment != null) {
            lockScreenNoticeFragment.dismissAllowingStateLoss();
        }
        if (fingerprintNoticeFragment != null) {
            fingerprintNoticeFragment.dismissAllowingStateLoss();
        }
        if (fingerprintDialog != null) {
            fingerprintDialog.dismissAllowingStateLoss();
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The weather block is always hidden on this screen.
        weatherLayout.setVisibility(View.GONE);
        // Preparing the key here means showFingerprintDialog usually finds a ready cipher; if not,
        // it retries initialization itself.
        initKeyStore();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Rapid repeated taps are ignored, so the login screen is not started twice.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.forgetGesture:
                    // "Forgot gesture" opens the login screen, closes this one and logs the
                    // account out.
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();

                    AccountManager.getInstance().logout();
                    break;
            }
        }
    }

    /**
     * 解锁图案绘制过程中的监听器
     */
    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels any clear still pending from a previous wrong attempt, so it cannot wipe the
            // pattern now being drawn.
            lockPatternView.removeCallbacks(resetPatternRunnable);
            clearPatternState();
            if (pathToggleCheckBox != null) {
                // The path toggle is disabled while drawing and re-enabled in onPatternDetected.
                pathToggleCheckBox.setEnabled(false);
            }
        }

        @Override
        public void onPatternCleared() {
            lockPatternView.removeCallbacks(resetPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pathToggleCheckBox != null) {
                pathToggleCheckBox.setEnabled(true);
            }
            if (pattern != null) {
                // The drawn cells are checked against the saved pattern by the app-wide lock
                // pattern utility.
                if (AppContextLike.getAppContextLike().getLockPatternUtils()
                        .checkPattern(pattern)) {
                    lockPatternView.setDisplayMode(LockPatternView.DISPLAY_MODE_CORRECT);
                    //回到主界面
                    finish();
                } else {
                    // 绘制错误
                    lockPatternView.setDisplayMode(LockPatternView.DISPLAY_MODE_WRONG);
                    // Only patterns of at least four cells count as failures; shorter ones get a
                    // toast and leave the counter alone. For example, after the third counted
                    // failure remainTimes is 5 - 3 = 2 and the hint reads "还可以再输入2次".
                    if (pattern.size() >= 4) {
                        errorCount++;
                        int remainTimes = (5 - errorCount);
                        // Once errorCount reaches 5, remainTimes is 0 and the extra toast
                        // announces the 30-second wait.
                        if (remainTimes >= 0) {
                            if (remainTimes == 0) {
                                DialogHelper.showToast(UnLockGestureActivity.this, "您已5次输错密码，请30秒后再试");
                            }
                            unlockHintText.setText("密码错误，还可以再输入" + remainTimes + "次");
                            unlockHintText
                                    .setTextColor(Color.RED);
                            unlockHintText.startAnimation(shakeAnimation);
                        }
                    } else {
                        DialogHelper.showToast(UnLockGestureActivity.this, "输入长度不够，请重试");
                    }

                    // At five counted failures the lockout starts 2 seconds later; otherwise the
                    // wrong pattern is simply cleared after 2 seconds.
                    if (errorCount >= 5) {
                        handler.postDelayed(lockoutRunnable, 2000);
                    } else {
                        lockPatternView.postDelayed(resetPatternRunnable, 2000);
                    }
                }
            }
        }

        private void clearPatternState() {

        }
    };

    /**
     * 清除痕迹
     */
    private Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };
    /**
     * 输错5次，锁30秒
     */
    private Runnable lockoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the pattern and disables input for the whole countdown; onFinish turns input
            // back on.
            lockPatternView.clearPattern();
            lockPatternView.setEnabled(false);


            // With 30001 ms and 1 s ticks, the first tick divides to 30 and shows 29. A tick near
            // 1001 ms gives 1 - 1 = 0, which restores the prompt text and white color about a
            // second before onFinish re-enables drawing.
            countDownTimer = new CountDownTimer(30001, 1000) {

                @Override
                public void onTick(long duration) {
                    int seconds = (int) (duration / 1000) - 1;
                    if (seconds > 0) {
                        unlockHintText.setText(seconds + " 秒后重试");
                    } else {
                        unlockHintText.setText("请绘制手势密码");
                        unlockHintText.setTextColor(Color.WHITE);
                    }

                }

                @Override
                public void onFinish() {
                    lockPatternView.setEnabled(true);
                    // Resetting here gives the user a fresh five attempts after each lockout.
                    errorCount = 0;

                }
            };
            countDownTimer.start();

        }
    };

    /**
     * Delivered on the main thread, so finish() is called from the UI thread whenever a logout is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState event) {

        if (event.getState() == EventLoginState.LogOUT) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled so the timer does not keep updating views after the activity is destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen without finishing this activity, so the lock
        // screen stays on top of the task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}

/*
 * Records a new unlock pattern in two passes, then offers fingerprint unlock. A stage value from 0
 * to 5, which indexes stageHeaders and stageEnabled, drives the screen. The first pattern of at
 * least four cells is kept in chosenPattern and marked on a 3x3 preview. The second pattern must
 * match it, and a match saves it through the app's LockPatternUtils. On API 23 and later a dialog
 * then asks whether to enable fingerprint unlock. This activity is that dialog's listener: it
 * checks for a secure screen lock and an enrolled fingerprint, stores the choice in preferences,
 * posts an EventFinger and finishes.
 */
package cn.com.solrito.app;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventFinger;
import cn.com.solrito.app.bean.events.NotifyEvent;
import cn.com.solrito.app.fragments.FingerprintDialogFragment.NoticeDialogFragment;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.lockPattern.LockPatternUtils;
import cn.com.solrito.common.view.lockPattern.LockPatternView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 手势设置
 */

public class CreateGestureActivity extends BaseActivity implements NoticeDialogFragment.NoticeListener {
    private LockPatternView lockView;
    protected TextView headerText;
    /**
     * Holds the first accepted pattern, copied from the view's list. It is null until stage 0 or 1
     * accepts a pattern, and stages 3 and 4 require it.
     */
    protected List<LockPatternView.Cell> chosenPattern = null;
    /**
     * Preview cells indexed [row][column], matching Cell.getRow and getColumn. initPreviewGrid
     * fills it.
     */
    private View[][] previewGrid = new View[3][3];
    /**
     * Indexes stageHeaders and stageEnabled, so it must stay within 0 to 5.
     */
    private int stage = 0;

    private void showToast(CharSequence message) {
        DialogHelper.showToast(this, message.toString());
    }

    /**
     * Header text for each stage: 0 intro, 1 too short, 2 entered, 3 confirm, 4 mismatch, 5
     * confirmed.
     */
    private int[] stageHeaders = {
            R.string.lockpattern_recording_intro_header,
            R.string.lockpattern_recording_incorrect_too_short,
            R.string.lockpattern_pattern_entered_header,
            R.string.lockpattern_need_to_confirm,
            R.string.lockpattern_need_to_unlock_wrong,
            R.string.lockpattern_pattern_confirmed_header,
    };

    /**
     * Whether the lock view accepts input in each stage. Input is off only in stages 2 and 5.
     */
    private boolean[] stageEnabled = {
            true,
            true,
            false,
            true,
            true,
            false,
    };


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_create_gesture);
        titleBar.setVisibility(View.GONE);
        lockView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        headerText = (TextView) findViewById(R.id.gesturepwd_create_text);

        lockView.setOnPatternListener(patternListener);
        lockView.setTactileFeedbackEnabled(true);
        // The skip control closes the screen without saving anything.
        findViewById(R.id.noset).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // The view starts empty in correct mode, and stage 0 sets the intro header and enables
        // input.
        initPreviewGrid();
        lockView.clearPattern();
        lockView.setDisplayMode(LockPatternView.DISPLAY_MODE_CORRECT);
        setStage(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 初始化预览网格
     */
    private void initPreviewGrid() {
        previewGrid = new View[3][3];
        previewGrid[0][0] = findViewById(R.id.gesturepwd_setting_preview_0);
        previewGrid[0][1] = findViewById(R.id.gesturepwd_setting_preview_1);
        previewGrid[0][2] = findViewById(R.id.gesturepwd_setting_preview_2);

        previewGrid[1][0] = findViewById(R.id.gesturepwd_setting_preview_3);
        previewGrid[1][1] = findViewById(R.id.gesturepwd_setting_preview_4);
        previewGrid[1][2] = findViewById(R.id.gesturepwd_setting_preview_5);

        previewGrid[2][0] = findViewById(R.id.gesturepwd_setting_preview_6);
        previewGrid[2][1] = findViewById(R.id.gesturepwd_setting_preview_7);
        previewGrid[2][2] = findViewById(R.id.gesturepwd_setting_preview_8);
    }

    public void closeAct(View view) {
        finish();
    }

    /**
     * Posted with a delay after a rejected pattern, so the red pattern disappears and the user can
     * draw again.
     */
    private Runnable clearRunnable = new Runnable() {
        public void run() {
            lockView.clearPattern();
        }
    };

    /**
     * 高亮显示在预览网格中选择的图案。
     */
    private void highlightChosenPattern() {
        // Marks each chosen cell in the preview. Nothing here unmarks cells, so the preview keeps
        // showing the first pattern during the confirm steps.
        if (null != chosenPattern) {
            for (LockPatternView.Cell c : chosenPattern) {
                previewGrid[c.getRow()][c.getColumn()].setBackgroundResource(R.drawable.gesture_create_grid_selected);
            }
        }
    }

    protected LockPatternView.OnPatternListener patternListener
            = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels any pending clear, so a pattern being drawn is not wiped halfway.
            lockView.removeCallbacks(clearRunnable);
            setRecordingText();
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (null != pattern) {
                // Stages 3 and 4 compare against the first pattern with List.equals, element by
                // element in order. A match moves to stage 5 and saves; a mismatch shows stage 4
                // and the user may try again.
                if (stage == 3 || stage == 4) {// 设置密码或再次输入密码
                    if (chosenPattern == null)
                        throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
                    if (chosenPattern.equals(pattern)) {
                        setStage(5);
                        saveGesturePassword();//保存手势密码
                    } else {
                        setStage(4);
                    }
                } else if (stage == 0 || stage == 1) {// 设置密码或请输入手势密码
                    // For example, a three-cell pattern goes to stage 1, whose header is formatted
                    // with the minimum of 4.
                    if (pattern.size() < 4) {
                        setStage(1);
                    } else {
                        chosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                        // Stage 2 passes at once: stage 3 replaces its header, clears the view and
                        // highlights the preview.
                        setStage(2);
                        setStage(3);
                    }
                } else {
                    // Stages 2 and 5 disable input, so a pattern arriving in either stage is
                    // treated as an error.
                    throw new IllegalStateException("Unexpected stage " + stage + " when "
                            + "entering the pattern.");
                }
            }
        }

        @Override
        public void onPatternCleared() {
            lockView.removeCallbacks(clearRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        private void setRecordingText() {
            headerText.setText(R.string.lockpattern_recording_inprogress);
        }
    };

    /**
     * Saves the stage and the chosen pattern as a string.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("uiStage", stage);
        if (null != chosenPattern) {
            outState.putString("chosenPattern", LockPatternUtils.patternToString(chosenPattern));
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            stage = savedInstanceState.getInt("uiStage");
            // The first pattern is not rebuilt here, so the confirm steps restart from the intro.
            if ((stage == 3 || stage == 4) && chosenPattern == null) {
                setStage(0);
            } else {
                setStage(stage);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }

        return false;
    }

    /**
     * Sets the header and input state from the two tables, resets the view to correct mode, then
     * applies any extra work for the stage. Stage 1 formats its header with 4, the same minimum
     * checked in onPatternDetected.
     */
    private void setStage(int stageId) {
        stage = stageId;

        if (stage == 1) {
            headerText.setText(
                    getResources().getString(stageHeaders[stage], 4));
        } else {
            headerText.setText(stageHeaders[stage]);
        }
        if (stageEnabled[stage]) {
            lockView.enableInput();
        } else {
            lockView.disableInput();
        }
        lockView.setDisplayMode(LockPatternView.DISPLAY_MODE_CORRECT);

        // the rest of staging the UI is up to the individual stages
        switch (stage) {
            case 0:
                lockView.clearPattern();
                break;
            case 1:
                // Wrong mode shows the rejected pattern in red, and the scheduled clear removes it
                // after 2 seconds.
                lockView.setDisplayMode(LockPatternView.DISPLAY_MODE_WRONG);
                scheduleClearPattern();
                break;
            case 3:
                // The drawn pattern is cleared so the user draws it again from scratch while the
                // preview shows the first one.
                lockView.clearPattern();
                highlightChosenPattern();
                break;
            case 4:
                lockView.setDisplayMode(LockPatternView.DISPLAY_MODE_WRONG);
                scheduleClearPattern();
                break;
            default:
                break;
        }
    }

    /**
     * Removing before posting keeps only one clear pending. Repeated errors therefore restart the
     * 2000 ms delay instead of stacking.
     */
    private void scheduleClearPattern() {
        lockView.removeCallbacks(clearRunnable);
        lockView.postDelayed(clearRunnable, 2000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a pattern already exists, every resume on API 23 and later offers fingerprint
        // unlock again.
        if (AppContextLike.getAppContextLike().getLockPatternUtils().isPatternSet() &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showFingerprintPrompt();
        }
    }

    /**
     * 保存手势密码
     */
    private void saveGesturePassword() {
        Analytics.onEvent(this, "setGesturePassword");
        // Saving happens only after the confirm match. Below API 23 the screen closes at once,
        // because FingerprintManager does not exist there.
        AppContextLike.getAppContextLike().getLockPatternUtils().savePattern(chosenPattern);
        showToast("手势密码设置成功");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showFingerprintPrompt();
        } else {
            finish();
        }
    }

    /**
     * 显示指纹解锁提示
     */
    private void showFingerprintPrompt() {
        // getSystemService(Class) and FingerprintManager need API 23, and both callers check the
        // SDK level first. Without the permission or fingerprint hardware, no dialog is shown.
        final FingerprintManager manager = getSystemService(FingerprintManager.class);
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED &&
                manager.isHardwareDetected()) {
            NoticeDialogFragment dialog = new NoticeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(NoticeDialogFragment.titleTag, "是否开启指纹解锁");
            bundle.putString(NoticeDialogFragment.rightTag, "确定");
            bundle.putString(NoticeDialogFragment.leftTag, "取消");
            dialog.setArguments(bundle);
            dialog.setListener(this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(4097);
            ft.add(dialog, dialog.getClass().getSimpleName());
            // commitAllowingStateLoss adds the dialog even after the state has been saved,
            // accepting that it may be lost if the activity is recreated.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onLeftClick() {
        onFingerprintCancelled();
    }

    @Override
    public void onRightClick() {
        // isKeyguardSecure2 runs first, and if it fails the && skips the enrollment check, so at
        // most one settings dialog appears per tap. When a helper returns false it has shown its
        // own dialog, and the prompt's choice is neither saved nor cancelled here.
        if (isKeyguardSecure2() && hasFingerprintEnrolled()) {
            onFingerprintEnabled();
        }
    }

    /**
     * 指纹解锁开启成功
     */
    private void onFingerprintEnabled() {
        DialogHelper.showToast(this, "指纹识别开启成功");
        PreferenceUtils.putBoolean(this, "IS_FINGER_TAG", true);//置为已设置指纹密码
        // Enabling posts EventFinger(1), while cancelling posts EventFinger(2).
        EventBus.getDefault().post(new EventFinger(1));

        finish();
    }

    /**
     * 指纹开启取消
     */
    private void onFingerprintCancelled() {
        // finish only schedules the close, so the preference write and the event below still run.
        finish();
        PreferenceUtils.putBoolean(this, "IS_FINGER_TAG", false);//不启用
        EventBus.getDefault().post(new EventFinger(2));
    }

    /**
     * (通过PIN、图案或密码)保护设备
     */
    private Boolean isKeyguardSecure2() {
        // Without a secure screen lock, shows a dialog. Its confirm button opens system settings,
        // and its cancel button counts as declining fingerprint unlock.
        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        if (!keyguardManager.isKeyguardSecure()) {
            NoticeDialogFragment dialog = new NoticeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(NoticeDialogFragment.titleTag, "请到设置-安全中设置屏幕锁");
            bundle.putString(NoticeDialogFragment.rightTag, "确定");
            bundle.putString(NoticeDialogFragment.leftTag, "取消");
            dialog.setArguments(bundle);
            dialog.setListener(new NoticeDialogFragment.NoticeListener() {
                @Override
                public void onLeftClick() {
                    onFingerprintCancelled();
                }

                @Override
                public void onRightClick() {
                    // 打开系统设置
                    Intent i = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(i);
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(4097);
            ft.add(dialog, dialog.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // 处理“推通知”
        int type = getIntent().getIntExtra("PUSH_TYPE", -1);
        // A PUSH_TYPE extra above 0 is forwarded as a NotifyEvent when the screen is destroyed.
        // The default of -1 means none was passed.
        if (type > 0) {
            EventBus.getDefault().post(new NotifyEvent(type));
        }
        super.onDestroy();
    }

    /**
     * 是否有指纹在设备上注册
     */
    private Boolean hasFingerprintEnrolled() {
        final FingerprintManager manager = getSystemService(FingerprintManager.class);
        // Without the permission it returns false and shows no dialog.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // With no enrolled fingerprint, shows the same settings dialog as isKeyguardSecure2, with
        // a different message.
        if (!manager.hasEnrolledFingerprints()) {
            NoticeDialogFragment dialog = new NoticeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(NoticeDialogFragment.titleTag, "请到设置-安全中添加指纹");
            bundle.putString(NoticeDialogFragment.rightTag, "确定");
            bundle.putString(NoticeDialogFragment.leftTag, "取消");
            dialog.setArguments(bundle);
            dialog.setListener(new NoticeDialogFragment.NoticeListener() {
                @Override
                public void onLeftClick() {
                    onFingerprintCancelled();
                }

                @Override
                public void onRightClick() {
                    // 打开系统设置
                    Intent i = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(i);
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(4097);
            ft.add(dialog, dialog.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            return false;
        }
        return true;
    }
}

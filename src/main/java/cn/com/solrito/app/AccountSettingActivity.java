/*
 * Account settings screen: it shows the masked phone number, the real-name state, the avatar and
 * the nickname, and opens the screens for identity, passwords, avatar, nickname, background and
 * logout. The gesture-lock switch controls the fingerprint switch: turning it on enables the
 * fingerprint switch and launches pattern creation, and turning it off clears the pattern and
 * disables fingerprint. The fingerprint switch saves the "IS_FINGER_TAG" preference only after the
 * lock-screen and enrolled-fingerprint checks pass, and shows a notice dialog otherwise. EventBus
 * events refresh the user info and the fingerprint switch. Child screens report back through
 * onActivityResult under request codes 1000, 1001 and 1002.
 */
package cn.com.solrito.app;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventFinger;
import cn.com.solrito.app.bean.events.EventUserInfo;
import cn.com.solrito.app.bean.httpResponse.MemberInfo;
import cn.com.solrito.app.fragments.FingerprintDialogFragment.NoticeDialogFragment;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.StringUtils;
import com.suke.widget.SwitchButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layoutBindId, layoutRechargePwd, layoutLoginPwd, layoutAvatar, layoutNickname,
            layoutFingerprint;
    private TextView textRealnameState, textUserPhone;
    private ImageView imageArrow;
    private SwitchButton switchButton, fingerprintSwitch;

    private ImageView imageHeader;
    private TextView textNickName;

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        titleBar.setTitle("账户设置");
        setContentView(R.layout.activity_accoutn_setting);

        layoutBindId = (LinearLayout) findViewById(R.id.account_bindid);
        imageArrow = (ImageView) findViewById(R.id.righrarrow_image);
        textUserPhone = (TextView) findViewById(R.id.accountSetting_userPhone);
        textRealnameState = (TextView) findViewById(R.id.Realname_authenticationState);
        layoutRechargePwd = (LinearLayout) findViewById(R.id.myaccount_modify_rechargepwd);
        layoutLoginPwd = (LinearLayout) findViewById(R.id.modifyLoginpwd_layout);

        imageHeader = (ImageView) findViewById(R.id.cat_header);
        textNickName = (TextView) findViewById(R.id.tv_nick_name);

        // Runs before the avatar and nickname rows are looked up; it only needs imageHeader and
        // textNickName, which are found just above.
        loadHeaderAndNickname();

        layoutAvatar = (LinearLayout) findViewById(R.id.layout_avatar);
        layoutNickname = (LinearLayout) findViewById(R.id.layout_nickname);

        layoutFingerprint = (LinearLayout) findViewById(R.id.fingerprint_layout);

        layoutAvatar.setOnClickListener(this);
        layoutNickname.setOnClickListener(this);
        layoutBindId.setOnClickListener(this);
        layoutLoginPwd.setOnClickListener(this);
        layoutRechargePwd.setOnClickListener(this);
        findViewById(R.id.layout_custom_background).setOnClickListener(this);
        findViewById(R.id.more_exitlogin).setOnClickListener(this);

        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        // The initial state comes from whether a gesture pattern exists, and it is set before the
        // listener below is attached, so startup neither launches pattern creation nor clears the
        // pattern.
        switchButton.setChecked(AppContextLike.getAppContextLike().getLockPatternUtils().isPatternSet());
        fingerprintSwitch = (SwitchButton) findViewById(R.id.fingerprintSwitchButton);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    fingerprintSwitch.setChecked(true);
                    fingerprintSwitch.setEnabled(true);
                    // The result code is not checked; onActivityResult re-reads isPatternSet for
                    // request 1000, so cancelling pattern creation turns this switch back off.
                    startActivityForResult(new Intent(AccountSettingActivity.this, CreateGestureActivity.class), 1000);
                } else {
                    fingerprintSwitch.setChecked(false);
                    fingerprintSwitch.setEnabled(false);
                    // Without a pattern the fingerprint option is turned off and disabled above,
                    // because fingerprint unlock is only offered on top of a gesture lock.
                    AppContextLike.getAppContextLike().getLockPatternUtils().clearPattern();
                }
            }
        });


        // Shows the saved fingerprint choice, but the switch is only usable while a gesture
        // pattern exists.
        fingerprintSwitch.setChecked(PreferenceUtils.getBoolean(this, "IS_FINGER_TAG"));
        fingerprintSwitch.setEnabled(AppContextLike.getAppContextLike().getLockPatternUtils().isPatternSet());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = this.getSystemService(FingerprintManager.class);
            // The permission is checked first; when it is denied, the hardware is never queried
            // and the row is hidden. The listener below is still attached either way.
            if (ActivityCompat.checkSelfPermission(this, "android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED || !fingerprintManager.isHardwareDetected()) {
                layoutFingerprint.setVisibility(View.GONE);
            }
            fingerprintSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            PreferenceUtils.putBoolean(AccountSettingActivity.this, "IS_FINGER_TAG", true);
                        } else {
                            // The && stops early, so when the lock screen is insecure only its
                            // dialog appears, and the enrollment dialog can only show once the
                            // lock screen is secure. On failure the preference keeps its old
                            // value, and the switch stays checked until a dialog button unchecks
                            // it.
                            if (checkKeyguardSecure() && checkFingerprintEnrolled()) {
                                PreferenceUtils.putBoolean(AccountSettingActivity.this, "IS_FINGER_TAG", true);
                            }
                        }
                    } else {
                        PreferenceUtils.putBoolean(AccountSettingActivity.this, "IS_FINGER_TAG", false);
                    }
                }
            });
        } else {
            layoutFingerprint.setVisibility(View.GONE);
        }

    }

    /**
     * Returns false and shows a notice when the device has no secure lock screen. Cancel stores
     * false and unchecks the switch; confirm unchecks it and opens the system Settings. It is only
     * reached from the listener built in the API 23 and above branch, which
     * getSystemService(Class) needs.
     */
    private Boolean checkKeyguardSecure() {
        // Keyguard check
        Boolean result = true;
        KeyguardManager keyguardManager = this.getSystemService(KeyguardManager.class);
        if (!keyguardManager.isKeyguardSecure()) {
            result = false;

            NoticeDialogFragment dialog = new NoticeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(NoticeDialogFragment.titleTag, "请到设置-安全中设置屏幕锁");
            bundle.putString(NoticeDialogFragment.rightTag, "确定");
            bundle.putString(NoticeDialogFragment.leftTag, "取消");
            dialog.setArguments(bundle);
            dialog.setListener(new NoticeDialogFragment.NoticeListener() {
                @Override
                public void onLeftClick() {
                    PreferenceUtils.putBoolean(AccountSettingActivity.this, "IS_FINGER_TAG", false);
                    fingerprintSwitch.setChecked(false);
                }

                @Override
                public void onRightClick() {
                    fingerprintSwitch.setChecked(false);
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(dialog, dialog.getClass().getSimpleName());
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved, accepting that it may not be restored.
            transaction.commitAllowingStateLoss();
        }
        return result;
    }

    /**
     * Returns false without a dialog when the fingerprint permission is missing, and false with a
     * notice when no fingerprint is enrolled. The dialog buttons behave as in checkKeyguardSecure.
     */
    private Boolean checkFingerprintEnrolled() {

        Boolean result = true;
        FingerprintManager fingerprintManager = this.getSystemService(FingerprintManager.class);
        if (ActivityCompat.checkSelfPermission(this, "android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED) {
            result = false;
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            result = false;

            NoticeDialogFragment dialog = new NoticeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(NoticeDialogFragment.titleTag, "请到设置-安全中添加指纹");
            bundle.putString(NoticeDialogFragment.rightTag, "确定");
            bundle.putString(NoticeDialogFragment.leftTag, "取消");
            dialog.setArguments(bundle);
            dialog.setListener(new NoticeDialogFragment.NoticeListener() {
                @Override
                public void onLeftClick() {
                    fingerprintSwitch.setChecked(false);
                    PreferenceUtils.putBoolean(AccountSettingActivity.this, "IS_FINGER_TAG", false);
                }

                @Override
                public void onRightClick() {
                    fingerprintSwitch.setChecked(false);
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(dialog, dialog.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();

        }
        return result;
    }

    /**
     * Only verified users with loaded member info change the views; otherwise the header and
     * nickname keep what the layout or an earlier call set.
     */
    private void loadHeaderAndNickname() {
        if (AccountManager.getInstance().getUser().verified) {
            MemberInfo memberInfo = AccountManager.getInstance().getMemberInfo();
            if (memberInfo != null) {
                // The avatar is a drawable named from pId, e.g. pId 3 looks up "header_3".
                // getIdentifier returns 0 when no such drawable exists, so the next step falls
                // back to "header_1".
                int resId = getResources().getIdentifier("header_" + memberInfo.pId, "drawable", getPackageName());
                if (resId <= 0) {
                    resId = getResources().getIdentifier("header_1", "drawable", getPackageName());
                }
                imageHeader.setImageResource(resId);
                textNickName.setText(memberInfo.nickName);
            }
        }

    }

    /**
     * 1000 re-syncs the gesture switch with the real pattern state, 1001 reloads the avatar and
     * nickname from member info, and 1002 takes the nickname returned by the nickname screen. Null
     * data, as on a plain back press, leaves the nickname unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            switchButton.setChecked(AppContextLike.getAppContextLike().getLockPatternUtils().isPatternSet());
        } else if (requestCode == 1001) {
            loadHeaderAndNickname();
        } else if (requestCode == 1002 && data != null) {
            textNickName.setText(data.getStringExtra("NICKNAMESETTING"));
        }
    }

    private void refreshUserInfo() {
        User user = AccountManager.getInstance().getUser();
        // Shows the phone number only in masked form.
        textUserPhone.setText(CommonUtils.maskPhoneNumber(user.cellphone));
        boolean switchVipMember = ConfigManager.getInstance().getCommonConfig().switchVipMember;
        // Unverified users see an arrow and "未认证", and the row stays clickable so that it leads to
        // identity verification. Verified users see their masked real name, and the row stops
        // responding to taps.
        if (!user.verified) {
            imageArrow.setVisibility(View.VISIBLE);
            textRealnameState.setText("未认证");
            layoutBindId.setClickable(true);
        } else {
            imageArrow.setVisibility(View.INVISIBLE);
            textRealnameState.setText(StringUtils.maskName(user.realName.trim()));
            layoutBindId.setClickable(false);
        }
        // The avatar and nickname rows appear only when the user is verified and the
        // switchVipMember config flag is on. Every other combination hides both rows.
        if (!user.verified) {
            layoutAvatar.setVisibility(View.GONE);
            layoutNickname.setVisibility(View.GONE);
        } else if (user.verified && switchVipMember) {
            layoutAvatar.setVisibility(View.VISIBLE);
            layoutNickname.setVisibility(View.VISIBLE);
        } else {
            layoutAvatar.setVisibility(View.GONE);
            layoutNickname.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread because it updates views; it re-reads the account each time it
     * runs, so it always shows the latest user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUserInfo eventInfo) {
        refreshUserInfo();
    }

    // 指纹通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventFinger eventFinger) {
        // Mode 1 checks the fingerprint switch, mode 2 unchecks it, and any other mode is ignored.
        switch (eventFinger.eventMode) {
            case 1:
                fingerprintSwitch.setChecked(true);
                break;

            case 2:
                fingerprintSwitch.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the views go away, so that no event handler touches a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fills in the user rows once on start; later changes arrive through the EventUserInfo
        // subscriber.
        refreshUserInfo();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Quick repeated taps are dropped, so that the same screen or dialog is not opened twice.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.layout_avatar:
                    // Changing the avatar, the nickname or the recharge password requires
                    // real-name verification and a set password; otherwise the identity-verify
                    // dialog is shown instead.
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        startActivityForResult(new Intent(this, UpdateHeaderActivity.class), 1001);
                    } else {
                        CommonUtils.showIdVerifyDialog(this);
                    }
                    break;
                case R.id.layout_nickname:
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        Intent intent = new Intent(this, NicknameSettingActivity.class);
                        // Passes the nickname currently shown. The nickname screen's result comes
                        // back under the same extra key to request 1002.
                        intent.putExtra("NICKNAMESETTING", textNickName.getText());
                        startActivityForResult(intent, 1002);
                    } else {
                        CommonUtils.showIdVerifyDialog(this);
                    }
                    break;
                case R.id.layout_custom_background:
                    Intent intent = new Intent(this, CustomBackgroundActivity.class);
                    startActivity(intent);
                    break;
                case R.id.account_bindid:
                    // 跳转实名认证
                    if (!AccountManager.getInstance().getUser().verified) {
                        Intent mIntent = new Intent(this, IdverificationActivity.class);
                        startActivity(mIntent);
                    }
                    break;
                case R.id.modifyLoginpwd_layout:
                    // 修改登入密码
                    Intent modifyPwdIntent = new Intent(this, ModifyLoginPwdActivity.class);
                    startActivity(modifyPwdIntent);
                    break;
                case R.id.myaccount_modify_rechargepwd:
                    // 更改充值密码
                    if (CommonUtils.isRealNameVerifiedAndPasswordSet()) {
                        Intent modifyRechargeIntent = new Intent(this, ModifyRechargePwdActivity.class);
                        startActivity(modifyRechargeIntent);
                    } else {
                        CommonUtils.showIdVerifyDialog(this);
                    }
                    break;
                case R.id.more_exitlogin:
                    // Confirming opens the login screen, logs out, records a "Logout" event, sets
                    // the gesture show/hide preference to true and finishes this screen. The
                    // cancel button has no listener.
                    DialogHelper.showTwoButtonDialog(AccountSettingActivity.this, "温馨提示", "您确定要退出吗", "确定", new View.OnClickListener() {
                        @Instrumented
                        @Override
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(AccountSettingActivity.this, LoginActivity.class);
                            startActivity(intent);
                            AccountManager.getInstance().logout();
                            Analytics.onEvent(AccountSettingActivity.this, "Logout");
                            PreferenceUtils.putBoolean(getApplicationContext(), getString(R.string.key_gesture_show_hide), true);
                            finish();
                        }
                    }, "取消", null);
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Runs the login screen, where a radio group switches one container between a password-login
 * fragment and a quick-login fragment. The logo and the form slide into place 300 ms after
 * initViews. initViews builds the views, shows the password fragment first and schedules both
 * animations. Each fragment is created once and reused on later switches. The activity listens on
 * the default EventBus for EventLoginState and closes itself once login ends, on one path first
 * opening gesture-password setup with the caller's PUSH_TYPE extra.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.fragments.loginWay.PwdLoginFragment;
import cn.com.solrito.app.fragments.loginWay.QuickLoginFragment;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.util.ScreenUtils;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton quickLoginButton;
    private RadioButton pwdLoginButton;

    /**
     * Created by showLoginWay the first time its tab is chosen and kept for the activity's
     * lifetime, so switching back reuses the same instance.
     */
    PwdLoginFragment pwdLoginFragment;
    QuickLoginFragment quickLoginFragment;
    /**
     * Holds only the latest transaction; showLoginWay overwrites it on every call and commits it
     * before returning.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * The logo animation started last, kept so a repeat call to animateLogo can cancel a run still
     * in progress before building a new one.
     */
    private AnimatorSet animatorSet;
    private LinearLayout contentLayout;
    private ImageView logoImage;
    /**
     * Starting y of the logo; 0 means it has not been read yet.
     */
    private float logoOriginY;

    @Override
    protected void initViews() {
        setContentView(R.layout.login_activitylayout);
        // Registered before any fragment is added so events from the login fragments reach
        // onEvent; balanced by unregister in onDestroy, and onEvent also unregisters early on the
        // gesture path.
        EventBus.getDefault().register(this);
        titleBar.setLeftVisible(false);
        titleBar.setVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        logoImage = (ImageView) findViewById(R.id.app_logImage);
        quickLoginButton = (RadioButton) findViewById(R.id.quicklogin_rabtn);
        pwdLoginButton = (RadioButton) findViewById(R.id.pwdlogin_rabtn);
        // Runs before the group listener is attached, so this first selection is applied directly
        // rather than through onCheckedChanged.
        showLoginWay(R.id.pwdlogin_rabtn);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showLoginWay(checkedId);

            }
        });
        // The 300 ms delay gives layout time to place the logo, so getY returns its laid-out
        // position.
        logoImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read only while the stored value is still 0, so a position captured once is kept
                // for later runs.
                if (logoOriginY == 0)
                    logoOriginY = com.nineoldandroids.view.ViewHelper.getY(logoImage);
                animateLogo();
            }
        }, 300);
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateContent();
            }
        }, 300);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void register(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }


    /**
     * Shrinks the logo from full size to 75% on both axes and moves its y from logoOriginY to 44
     * dp, over 750 ms with an accelerating curve.
     */
    private void animateLogo() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(logoImage, "scaleX", new float[]{1f, 0.75f});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(logoImage, "scaleY", new float[]{1f, 0.75f});
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(logoImage, "y", new float[]{logoOriginY, ScreenUtils.dpToPx(this, 44)});
        // Cancels a set that is still running so two sets never drive the same properties at once.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
        animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.play(animatorY).with(animatorY2);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(750);
        animatorSet.start();
    }

    /**
     * Makes the form visible and slides its y from the screen height, just below the bottom edge,
     * up to 200 dp, over 900 ms with an accelerating curve.
     */
    public void animateContent() {
        contentLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(contentLayout, "y",
                new float[]{ScreenUtils.getScreenHeight(LoginActivity.this), ScreenUtils.dpToPx(this, 200)});
        animatorY.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
        AnimatorSet contentAnim = new AnimatorSet();
        contentAnim.setInterpolator(new AccelerateInterpolator());
        contentAnim.play(animatorY);
        contentAnim.setDuration(900);
        contentAnim.start();
    }

    /**
     * Colours the chosen button bc16 and the other bc1, then shows the matching fragment. Ids
     * other than the two buttons change nothing, but an empty transaction is still committed.
     */
    public void showLoginWay(int checkedId) {

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        switch (checkedId) {
            case R.id.quicklogin_rabtn:
                quickLoginButton.setTextColor(getResources().getColor(R.color.bc16));
                pwdLoginButton.setTextColor(getResources().getColor(R.color.bc1));
                if (quickLoginFragment == null) {
                    quickLoginFragment = new QuickLoginFragment();
                    fragmentTransaction.replace(R.id.loginway_content, quickLoginFragment);
                } else {
                    // A fragment already attached is not replaced again, so choosing the tab that
                    // is already shown leaves the container untouched.
                    if (!quickLoginFragment.isAdded())
                        fragmentTransaction.replace(R.id.loginway_content, quickLoginFragment);

                }


                break;
            case R.id.pwdlogin_rabtn:
                quickLoginButton.setTextColor(getResources().getColor(R.color.bc1));
                pwdLoginButton.setTextColor(getResources().getColor(R.color.bc16));


                if (pwdLoginFragment == null) {
                    pwdLoginFragment = new PwdLoginFragment();
                    fragmentTransaction.replace(R.id.loginway_content, pwdLoginFragment);
                } else {
                   if(!pwdLoginFragment.isAdded())
                       fragmentTransaction.replace(R.id.loginway_content, pwdLoginFragment);
                }

                break;
            default:
                break;
        }

        // commit schedules the transaction on the main thread instead of applying it at once.
        fragmentTransaction.commit();

    }

    /**
     * Delivered on the main thread because it starts activities and finishes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventLoginState event) {
        // GESTURE_PASSWORD forwards PUSH_TYPE, or -1 when the extra is absent, to
        // CreateGestureActivity, unregistering first so no further login events reach this
        // finishing screen; LOGIN just closes; any other state is ignored.
        if (EventLoginState.GESTURE_PASSWORD == event.getState()) {
            int type=getIntent().getIntExtra("PUSH_TYPE",-1);
            EventBus.getDefault().unregister(this);
            Intent intent = new Intent(this, CreateGestureActivity.class);
            intent.putExtra("PUSH_TYPE",type);
            startActivity(intent);
            finish();
        } else if (EventLoginState.LOGIN == event.getState()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isDoubleClick())
            return;
    }


}

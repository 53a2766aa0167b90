/*
 * Runs a step-by-step account setup of payment password, card binding and phone verification as
 * three fragments stacked in one container and switched by hide and show. initViews registers the
 * activity with EventBus, then either reuses fragments the fragment manager restored by tag or
 * adds them fresh. The password step is added only for users without a payment password; otherwise
 * the card step is the first one shown. EventDetail events on the main thread move between steps
 * with slide animations, and onDestroy unregisters from EventBus.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.fragments.IdAuthentication.BindCardFragment;
import cn.com.solrito.app.fragments.IdAuthentication.BindCardVerPhoneFragment;
import cn.com.solrito.app.fragments.IdAuthentication.SetDealPwdFragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IdverificationActivity extends BaseActivity implements View.OnClickListener {

  private FragmentManager fragmentManager;
  private SetDealPwdFragment setDealPwdFragment;
  private BindCardFragment bindCardFragment;
  private BindCardVerPhoneFragment bindCardVerPhoneFragment;
  /**
   * These tags let initViews find the same fragment instances again after the activity is
   * recreated.
   */
  private static final String TAG_SET_DEAL_PWD = "setDealPwdFragment";
  private static final String TAG_BIND_CARD = "bindCardFragment";
  private static final String TAG_BIND_CARD_VER_PHONE = "bindCardVerPhoneFragment";

  @Override protected void initData(Bundle savedInstanceState) {
  }

  @Override protected void initViews() {
    titleBar.setVisibility(View.GONE);
    // onEvent uses the fragment fields, which are only assigned further down, so an event has to
    // arrive after initViews has finished to find them set.
    EventBus.getDefault().register(this);
    setContentView(R.layout.id_verification_mainlayout);
    fragmentManager = getSupportFragmentManager();
    User user = AccountManager.getInstance().getUser();

    setDealPwdFragment = (SetDealPwdFragment) fragmentManager.findFragmentByTag(TAG_SET_DEAL_PWD);
    bindCardFragment = (BindCardFragment) fragmentManager.findFragmentByTag(TAG_BIND_CARD);
    bindCardVerPhoneFragment =
        (BindCardVerPhoneFragment) fragmentManager.findFragmentByTag(TAG_BIND_CARD_VER_PHONE);
    // After recreation the fragment manager has already restored the step pages and their visibility.
    if (bindCardFragment != null && bindCardVerPhoneFragment != null) {
      // The password fragment is missing when it was never added because the user already had a
      // password, so a detached instance is created to keep the field non-null.
      if (setDealPwdFragment == null) {
        setDealPwdFragment = new SetDealPwdFragment();
      }
      return;
    }

    setDealPwdFragment = new SetDealPwdFragment();
    bindCardFragment = new BindCardFragment();
    bindCardVerPhoneFragment = new BindCardVerPhoneFragment();

    // First run: the password page stays visible while the card and phone pages are added hidden
    // behind it in the same container.
    if (!user.hasSetPaymentPassword) {//未设支付密码
      fragmentManager.beginTransaction()
          .add(R.id.id_vercontent, setDealPwdFragment, TAG_SET_DEAL_PWD)
          .add(R.id.id_vercontent, bindCardFragment, TAG_BIND_CARD)
          .hide(bindCardFragment)
          .add(R.id.id_vercontent, bindCardVerPhoneFragment, TAG_BIND_CARD_VER_PHONE)
          .hide(bindCardVerPhoneFragment)
          .commitAllowingStateLoss();
    } else {
      // With a password already set, the card page is added without hiding, so it is the visible
      // first step.
      fragmentManager.beginTransaction()
          .add(R.id.id_vercontent, bindCardFragment, TAG_BIND_CARD)
          .add(R.id.id_vercontent, bindCardVerPhoneFragment, TAG_BIND_CARD_VER_PHONE)
          .hide(bindCardVerPhoneFragment)
          .commitAllowingStateLoss();
    }
  }

  /**
   * eventMode 1 goes from the password step to card binding, 3 from card binding to phone
   * verification, and 4 back from phone verification to card binding; any other value matches no
   * case and the transaction begun here is never committed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(final EventDetail eventDetail) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    switch (eventDetail.eventMode) {
      case 1: {// 1:设支付密码、绑卡
        // The enter and exit animations are push-left for moving forward; case 4 swaps them for
        // push-right so the return slides the other way.
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
            R.anim.push_right_out).hide(setDealPwdFragment).show(bindCardFragment).commitAllowingStateLoss();
        break;
      }
      case 3: {// 3:绑卡、设手机验证码
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
            R.anim.push_right_out).hide(bindCardFragment).show(bindCardVerPhoneFragment).commitAllowingStateLoss();
        break;
      }
      case 4: {//4:从手机验证码返回绑卡
        transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in,
            R.anim.push_left_out).hide(bindCardVerPhoneFragment).show(bindCardFragment).commitAllowingStateLoss();
        break;
      }
    }
  }

  @Override protected boolean isBackEnabled() {
    return true;
  }
  @Override protected void onDestroy() {
    // Unregistering here pairs with the registration in initViews so EventBus stops delivering
    // events to a destroyed activity.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override @Instrumented public void onClick(View v) {
    VdsAgent.onClick(this, v);
  }
}

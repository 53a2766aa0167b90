package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.p;
import android.support.v4.app.v;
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

/**
 * Hosts the payment password, bind card and phone code steps in one container and switches between
 * them when EventDetail events arrive.
 */
public class IdverificationActivity extends BaseActivity implements View.OnClickListener {

  private p fragmentManager;
  private SetDealPwdFragment setDealPwdFragment;
  private BindCardFragment bindCardFragment;
  private BindCardVerPhoneFragment bindCardVerPhoneFragment;

  @Override protected void initData(Bundle savedInstanceState) {
  }

  @Override protected void initView() {
    titleBar.setVisibility(View.GONE);
    // Pairs with the unregister in onDestroy. Without it, the bus would keep delivering events to
    // a destroyed activity.
    EventBus.getDefault().register(this);
    setContentView(R.layout.id_verification_mainlayout);
    fragmentManager = f();
    // Requires a logged-in user, because the user is dereferenced without a null check.
    User user = AccountManager.getInstance().getUser();

    setDealPwdFragment = new SetDealPwdFragment();
    bindCardFragment = new BindCardFragment();
    bindCardVerPhoneFragment = new BindCardVerPhoneFragment();

    // The password step is only added here. Event mode 1, which refers to setDealPwdFragment,
    // therefore applies only when no payment password is set.
    if (!user.hasSetPaymentPassword) {//未设支付密码
      fragmentManager.a()
          .a(R.id.id_vercontent, setDealPwdFragment, setDealPwdFragment.l())
          .a(R.id.id_vercontent, bindCardFragment, bindCardFragment.l())
          .b(bindCardFragment)
          .a(R.id.id_vercontent, bindCardVerPhoneFragment, bindCardVerPhoneFragment.l())
          .b(bindCardVerPhoneFragment)
          .c();
    } else {
      // Users who already have a payment password start at the bind card step.
      fragmentManager.a()
          .a(R.id.id_vercontent, bindCardFragment, bindCardFragment.l())
          .a(R.id.id_vercontent, bindCardVerPhoneFragment, bindCardVerPhoneFragment.l())
          .b(bindCardVerPhoneFragment)
          .c();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(final EventDetail eventDetail) {
    v transaction = fragmentManager.a();
    // Only modes 1, 3 and 4 are handled. Any other value leaves the screen unchanged.
    switch (eventDetail.eventMode) {
      case 1: {// 1:设支付密码、绑卡
        transaction.a(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
            R.anim.push_right_out).b(setDealPwdFragment).c(bindCardFragment).c();
        break;
      }
      case 3: {// 3:绑卡、设手机验证码
        transaction.a(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
            R.anim.push_right_out).b(bindCardFragment).c(bindCardVerPhoneFragment).c();
        break;
      }
      // The animation pairs are swapped compared with modes 1 and 3, so going back slides the
      // other way.
      case 4: {//4:从手机验证码返回绑卡
        transaction.a(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in,
            R.anim.push_left_out).b(bindCardVerPhoneFragment).c(bindCardFragment).c();
        break;
      }
    }
  }

  @Override protected boolean hasBackButton() {
    return true;
  }
  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override @Instrumented public void onClick(View v) {
    // Only reports the click to GrowingIO. Nothing else happens.
    VdsAgent.onClick(this, v);
  }
}

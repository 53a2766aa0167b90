/*
 * Two-step add-bank-card flow: both step fragments sit in one container, and they are switched by
 * hiding one and showing the other, never by replacing them. An EventDetail with mode 1 moves
 * forward to step two. The title-bar back button returns from step two to step one, or finishes
 * the activity from step one. secondPageShown records which step is visible, and after recreation
 * it is rebuilt from whether step one is hidden.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.fragments.AddBankCardFragment.AddBindCardFragment1;
import cn.com.solrito.app.fragments.AddBankCardFragment.AddBindCardFragment2;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddBankCardActivity extends BaseActivity {

    FragmentManager fragmentManager;
    private boolean secondPageShown;
    AddBindCardFragment1 bindCardFragment1;
    AddBindCardFragment2 bindCardFragment2;

    @Override
    protected void initViews() {
        titleBar.setTitle("添加银行卡");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (secondPageShown) {
                    // The reversed animations make the pages slide back the other way. The flag is
                    // flipped here so that the next back press finishes the activity.
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim
                            .push_left_out).hide(bindCardFragment2).show(bindCardFragment1).commitAllowingStateLoss();
                    secondPageShown = !secondPageShown;
                } else {
                    finish();
                }
            }
        });
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.addbankcard_layout);
        // After recreation the fragment manager has already restored both fragments, so they are
        // reused by tag instead of being added again as duplicates.
        bindCardFragment1 = (AddBindCardFragment1) fragmentManager.findFragmentByTag("bindCardFragment1");
        bindCardFragment2 = (AddBindCardFragment2) fragmentManager.findFragmentByTag("bindCardFragment2");
        if (bindCardFragment1 != null && bindCardFragment2 != null) {
            secondPageShown = bindCardFragment1.isHidden();
            return;
        }
        bindCardFragment1 = new AddBindCardFragment1();
        bindCardFragment2 = new AddBindCardFragment2();
        // Both steps are added in one commit, with step two hidden, so its state survives while
        // step one is showing.
        fragmentManager.beginTransaction().add(R.id.add_bankcard_content, bindCardFragment1, "bindCardFragment1").show
                (bindCardFragment1).add(R.id.add_bankcard_content, bindCardFragment2, "bindCardFragment2").hide(bindCardFragment2
        ).commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDetail eventInfo) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        switch (eventInfo.eventMode) {
            case 1:
                // Only advances from step one, so repeated mode-1 events while step two is showing
                // do nothing.
                if (!secondPageShown) {
                    secondPageShown = !secondPageShown;
                    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)

                            .hide(bindCardFragment1).show(bindCardFragment2).commitAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}

/*
 * Runs a recharge flow as up to three fragment steps in the recharge_content container. Step 1 is
 * shown first with the intent extras as its arguments. VerifyEvent messages 1 and 2 replace the
 * current step with step 2 or 3, using slide animations and adding each to the back stack. The
 * title bar's back button pops one step, or finishes the activity when the stack is empty.
 * EventBus registration lasts from initViews to onDestroy.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.VerifyEvent;
import cn.com.solrito.app.fragments.RechargeFragment.RechargeFragment1;
import cn.com.solrito.app.fragments.RechargeFragment.RechargeFragment2;
import cn.com.solrito.app.fragments.RechargeFragment.RechargeFragment3;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launch extras; step 1 receives them as its arguments when they are present.
     */
    Bundle extras;

    private FragmentManager fragmentManager;

    /**
     * fragment1 and fragment2 are created in initViews, and fragment3 only when message 2 first
     * arrives; each is reused on later events.
     */
    RechargeFragment1 fragment1;
    RechargeFragment2 fragment2;
    RechargeFragment3 fragment3;

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.recharge_mainlayout);

        fragmentManager = getSupportFragmentManager();

        titleBar.setTitle("充值");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Steps 2 and 3 sit on the back stack, so back returns one step; step 1 was not
                // added to the stack, so back from it finishes.
                if (fragmentManager.getBackStackEntryCount() > 0)
                    fragmentManager.popBackStack();
                else
                    finish();
            }
        });

        fragment1 = new RechargeFragment1();
        fragment2 = new RechargeFragment2();

        extras = getIntent().getExtras();
        if (extras != null) fragment1.setArguments(extras);

        // Plain replace with no addToBackStack, so step 1 is the root of the flow.
        fragmentManager.beginTransaction().replace(R.id.recharge_content, fragment1, fragment1.getTag()).commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifyEvent event) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Enter, exit, pop-enter and pop-exit animations, so popping a step slides the other way.
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        // Messages other than 1 and 2 open a transaction but never commit it, so the screen stays
        // as it is.
        switch (event.getMessage()) {
            case 1:
                if (fragment2 == null) fragment2 = new RechargeFragment2();
                // Each event's bundle replaces the step's arguments before the step is shown.
                fragment2.setArguments(event.bundle);
                transaction.replace(R.id.recharge_content, fragment2, fragment2.getTag()).addToBackStack(fragment2.getTag()).commit();
                break;

            case 2:

                if (fragment3 == null) fragment3 = new RechargeFragment3();
                fragment3.setArguments(event.bundle);
                transaction.replace(R.id.recharge_content, fragment3, fragment3.getTag()).addToBackStack(fragment3.getTag()).commit();

                break;
        }
    }


    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The switch has only a default branch, so clicks do nothing beyond the analytics hook.
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            default:
                break;
        }
    }
}

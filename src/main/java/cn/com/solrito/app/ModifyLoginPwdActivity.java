/*
 * Runs the two-step change-login-password flow in one container. Step one is shown at start, and
 * EventDetail events from EventBus switch between the steps, each switch pushed on the back stack.
 * The title bar's back button pops that stack and finishes the activity once it is empty. The bus
 * registration made in initViews is released in onDestroy.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.fragments.ModifyLoginPwdFragment.ModifyLoginPwdfragment1;
import cn.com.solrito.app.fragments.ModifyLoginPwdFragment.ModifyLoginPwdfragment2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyLoginPwdActivity extends BaseActivity {

    ModifyLoginPwdfragment1 firstStepFragment;
    ModifyLoginPwdfragment2 secondStepFragment;
    FragmentManager fragmentManager;

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        titleBar.setTitle("修改登录密码");
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops one step while any are on the back stack, so back retraces the steps before
                // leaving the screen.
                if (fragmentManager.getBackStackEntryCount() > 0)
                    fragmentManager.popBackStack();
                else
                    finish();
            }
        });
        setContentView(R.layout.modifyrechargepwd_main);
        // Both step fragments are created once here and reused by every later switch.
        firstStepFragment = new ModifyLoginPwdfragment1();
        secondStepFragment = new ModifyLoginPwdfragment2();


        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only enter and exit animations are given because this first step is not added to the
        // back stack.
        transaction.setCustomAnimations(R.anim.switch_in_right, R.anim.switch_out_left);
        transaction.replace(R.id.modifyrecharge_content, firstStepFragment).commit();


    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDetail e) {

        // Four animations are given so that popping the back stack plays the reverse slide.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                R.anim.push_right_in, R.anim.push_right_out);
        // Mode 1 gives e.params to step two as its arguments and shows it; mode 2 returns to step
        // one; any other mode builds a transaction but never commits it.
        switch (e.eventMode) {
            case 1:
                secondStepFragment.setArguments(e.params);
                transaction.replace(R.id.modifyrecharge_content,
                        secondStepFragment, secondStepFragment.getTag()).
                        addToBackStack(secondStepFragment.getTag()).commit();

                break;
            case 2:
                transaction.replace(R.id.modifyrecharge_content, firstStepFragment, firstStepFragment.getTag()).
                        addToBackStack(firstStepFragment.getTag()).commit();
                break;

            default:
                break;

        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

}

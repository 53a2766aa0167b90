/*
 * Runs a two-step flow whose fragments swap in one content container in response to EventDetail
 * events from the EventBus. initViews registers with the bus, shows the first fragment as the
 * root, and makes the title bar's back control pop the fragment back stack or finish. onDestroy
 * unregisters. Event mode 1 pushes the second fragment and mode 2 pushes the first one again, each
 * as a new back-stack entry.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.fragments.ModifyRechargePwdfragment.ModifyRechargePwdfragment1;
import cn.com.solrito.app.fragments.ModifyRechargePwdfragment.ModifyRechargePwdfragment2;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ModifyRechargePwdActivity extends BaseActivity {

    /**
     * Each fragment is created once and reused by every transaction, so a pushed fragment is the
     * same instance that was shown before.
     */
    ModifyRechargePwdfragment1 fragment1;
    ModifyRechargePwdfragment2 fragment2;
    FragmentManager fragmentManager;

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        fragmentManager =  getSupportFragmentManager();
        titleBar.setTitle("\u4fee\u6539\u4ea4\u6613\u5bc6\u7801");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Pops one step if any fragment was pushed by an event. Otherwise the root
                // fragment is showing, so the activity closes.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
            }
        });

        setContentView(R.layout.modifyrechargepwd_main);

        fragment1 = new ModifyRechargePwdfragment1();
        fragment2 = new ModifyRechargePwdfragment2();

        fragmentManager.beginTransaction().setCustomAnimations(R.anim.switch_in_right, R.anim.switch_out_left);

        // The root fragment is committed without addToBackStack, so back from it finishes the
        // activity.
        fragmentManager.beginTransaction().replace(R.id.modifyrecharge_content, fragment1).commit();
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
    public void onEventMainThread(EventDetail event) {

        FragmentTransaction t = fragmentManager.beginTransaction();
        // The four ids are the enter, exit, pop-enter and pop-exit animations, so going back plays
        // the reverse pair.
        t.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);

        // Mode 2 returns to the first fragment by pushing a new entry, so back from there shows
        // the second fragment again. Any other mode leaves the transaction uncommitted.
        switch (event.eventMode) {
            case 1:
                t.replace(R.id.modifyrecharge_content, fragment2, fragment2.getTag()).addToBackStack(fragment2.getTag()).commit();
                break;

            case 2:
                t.replace(R.id.modifyrecharge_content, fragment1, fragment1.getTag()).addToBackStack(fragment1.getTag()).commit();
                break;
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

}

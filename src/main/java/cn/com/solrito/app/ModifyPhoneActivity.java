/*
 * Runs a two-step flow in one content container. initViews shows the first fragment as the root,
 * and EventDetail events from the EventBus push the second fragment onto the fragment back stack.
 * The activity registers with the bus in initViews and unregisters in onDestroy, so events reach
 * it only between those calls. The title bar's back control walks the back stack before closing
 * the activity.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.fragments.ModifyPhoneFragment.ModifyPhoneFragment1;
import cn.com.solrito.app.fragments.ModifyPhoneFragment.ModifyPhoneFragment2;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ModifyPhoneActivity extends BaseActivity {


    /**
     * Both fragments are created once in initViews and reused by every later transaction.
     */
    ModifyPhoneFragment1 fragment1;
    ModifyPhoneFragment2 fragment2;
    FragmentManager fragmentManager;

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        titleBar.setTitle("\u66f4\u6539\u9884\u7559\u624b\u673a\u53f7");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Pops one pushed step if any exist. With an empty back stack only the root
                // fragment is showing, so the activity closes.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
            }
        });
        fragmentManager = getSupportFragmentManager();

        setContentView(R.layout.modifyphone_layout);

        fragment1 = new ModifyPhoneFragment1();
        fragment2 = new ModifyPhoneFragment2();

        // This transaction is not added to the back stack, so the first fragment is the root and
        // backing out of it finishes the activity.
        fragmentManager.beginTransaction().replace(R.id.modifyphone_content, fragment1).commit();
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
    public void onEventMainThread(EventDetail event) {

        FragmentTransaction t = fragmentManager.beginTransaction();
        // The four ids are the enter, exit, pop-enter and pop-exit animations, so popBackStack
        // plays the right-push pair.
        t.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);

        // Modes 1 and 2 both push the second fragment. Any other eventMode leaves the transaction
        // uncommitted, and the screen does not change.
        switch (event.eventMode) {
            case 1:

                t.replace(R.id.modifyphone_content, fragment2, fragment2.getTag()).addToBackStack(fragment2.getTag()).commit();
                break;

            case 2:

                t.replace(R.id.modifyphone_content, fragment2, fragment2.getTag()).addToBackStack(fragment2.getTag()).commit();
                break;
        }
    }


}

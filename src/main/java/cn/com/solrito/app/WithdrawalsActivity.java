/*
 * Runs the withdrawal flow in one container. It starts with WithdrawalsFragment1 and replaces it
 * with WithdrawalsFragment2 when a VerifyEvent with message 1 arrives over EventBus. The second
 * step goes on the back stack, so the title-bar back button pops back to step one before it closes
 * the activity. A title-bar action opens RuleActivity. EventBus registration in initViews is
 * paired with unregistering in onDestroy.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.VerifyEvent;
import cn.com.solrito.app.fragments.WithdrawalsFragment.WithdrawalsFragment1;
import cn.com.solrito.app.fragments.WithdrawalsFragment.WithdrawalsFragment2;
import cn.com.solrito.common.view.TitleBar;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    WithdrawalsFragment1 withdrawalsFragment1;
    WithdrawalsFragment2 withdrawalsFragment2;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.withdrawals_mainlayout);

        fragmentManager = getSupportFragmentManager();
        titleBar.setTitle("提现");
        titleBar.setActionTextColor(getResources().getColor(R.color.tc1));
        titleBar.addAction(titleBarListener);
        TextView v = (TextView) titleBar.findAction(titleBarListener);
        v.setTextColor(ContextCompat.getColor(this, R.color.right_text_color));
        List<DynamicAttr> views = new ArrayList<>();
        views.add(new DynamicAttr("textColor", R.color.right_text_color));
        dynamicAddView(v, views);

        EventBus.getDefault().register(this);
        // The first fragment is added only when the container is empty, so a recreated activity
        // whose fragment manager restored it gets no second copy. In that case
        // withdrawalsFragment1 stays null.
        if (fragmentManager.findFragmentById(R.id.withdrawals_content) == null) {
            withdrawalsFragment1 = new WithdrawalsFragment1();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss lets the commit go through even after state was saved, at
            // the cost of losing it if that state is restored.
            transaction.add(R.id.withdrawals_content, withdrawalsFragment1, withdrawalsFragment1.getTag()).commitAllowingStateLoss();
        }

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A back stack entry exists only after step two was shown. Popping it returns to
                // step one, and with no entries the activity closes.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
            }
        });

    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifyEvent event) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first two animations apply when moving forward. The last two apply when the back
        // stack is popped.
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        switch (event.getMessage()) {
            case 1:
                // One WithdrawalsFragment2 instance is reused across events. Its arguments are
                // taken from the event's bundle each time.
                if (withdrawalsFragment2 == null) {
                    withdrawalsFragment2 = new WithdrawalsFragment2();
                }
                withdrawalsFragment2.setArguments(event.bundle);
                // A fragment that has not been added has a null tag, so both the fragment tag and
                // the back stack entry name are null here.
                transaction.replace(R.id.withdrawals_content, withdrawalsFragment2, withdrawalsFragment2.getTag()).addToBackStack(withdrawalsFragment2.getTag()).commitAllowingStateLoss();
                break;
        }
    }

    private TitleBar.ActionItem titleBarListener = new TitleBar.ActionItem() {
        @Override
        public int getIconResource() {
            return 0;
        }

        @Override
        public String getText() {
            return "提现规则";
        }

        @Override
        public void onActionClick(View v) {
            startActivity(new Intent(WithdrawalsActivity.this, RuleActivity.class));
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only reports the click to VdsAgent; there is no other handling.
        VdsAgent.onClick(this, v);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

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
import cn.feng.skin.manager.a.e_2;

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
    protected boolean isTitleBarEnabled() {
        return true;
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.withdrawals_mainlayout);

        fragmentManager = getSupportFragmentManager();
        titleBar.setTitle("提现");
        titleBar.setActionTextColor(getResources().getColor(R.color.tc1));
        titleBar.addAction(titleBarListener);
        TextView v = (TextView) titleBar.getActionView(titleBarListener);
        v.setTextColor(ContextCompat.c(this, R.color.right_text_color));
        List<e_2> views = new ArrayList<>();
        views.add(new e_2("textColor", R.color.right_text_color));
        a(v, views);

        EventBus.getDefault().a(this);
        withdrawalsFragment1 = new WithdrawalsFragment1();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.withdrawals_content, withdrawalsFragment1, withdrawalsFragment1.l()).c();

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.c();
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
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        switch (event.getMessage()) {
            case 1:
                if (withdrawalsFragment2 == null) {
                    withdrawalsFragment2 = new WithdrawalsFragment2();
                }
                withdrawalsFragment2.g(event.bundle);
                transaction.replace(R.id.withdrawals_content, withdrawalsFragment2, withdrawalsFragment2.l()).a(withdrawalsFragment2.l()).c();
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
        VdsAgent.onClick(this, v);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().b(this);
    }
}

/*
 * Hosts the purchase screen. It sets the bar title, lets the left button close the activity,
 * inflates buy_product_main and puts a new BuyProductPwdfragment1 into the buyproduct_content
 * container with slide animations. initData does nothing, so all setup happens in initViews.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.fragments.BuyProductFragment.BuyProductPwdfragment1;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BuyProductActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private BuyProductPwdfragment1 pwdFragment;

    @Override
    protected void initViews() {
        fragmentManager = getSupportFragmentManager();
        titleBar.setTitle("购买");
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        setContentView(R.layout.buy_product_main);
        pwdFragment = new BuyProductPwdfragment1();

        // replace targets buyproduct_content in the layout set just above and swaps out any
        // fragment already there. The custom animations apply only to this transaction.
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.switch_in_right, R.anim.switch_out_left)
                .replace(R.id.buyproduct_content,
                        pwdFragment).commit();

    }

    @Override
    protected void initData(Bundle paramBundle) {
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}

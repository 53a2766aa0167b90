/*
 * Shows the user's balance with an estimated 30-day return and sends the user on to recharge or
 * withdrawal. initViews sets the title from config, registers with EventBus, and computes the
 * estimate from the first cached home product's yield, or 600 when none is available. initData
 * fills the balance text, and onEventMainThread refills it on a login event. Both buttons require
 * real-name verification with a password set and at least one verified bank card before opening
 * the next screen and finishing this one.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.HomeProductListResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.cache.HomeConfigCache;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.util.BigDecimalMath;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initData and updated by onEventMainThread, which reads the balance again from
     * AccountManager.
     */
    private TextView balanceText;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_wallet);

        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
        // A null or empty configured text falls back to the built-in title.
        if (commonConfig.walletBalanceText != null && !commonConfig.walletBalanceText.isEmpty()) {
            titleBar.setTitle(commonConfig.walletBalanceText);
        } else {
            titleBar.setTitle("可用余额");
        }
        findViewById(R.id.recharge_text).setOnClickListener(this);
        findViewById(R.id.rewards_text).setOnClickListener(this);
        // Registered here so the @Subscribe handler receives EventLoginState; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        TextView remarkTv = (TextView) findViewById(R.id.remark_tv);
        // The estimate is written only if the layout contains this view.
        if (remarkTv != null) {
            User user = AccountManager.getInstance().getUser();
            // Fallback rate used when the home config cache is empty or its first item is null.
            double yearRate = 600d;
            HomeProductListResponse homeConfig = HomeConfigCache.getHomeConfig();
            if (null != homeConfig && null != homeConfig.items && !homeConfig.items.isEmpty()) {
                RegularProductInfo regularProductInfo = homeConfig.items.get(0);
                if (regularProductInfo != null) {
                    yearRate = regularProductInfo.yield;
                }
            }
            // Compounds a per-step rate of yearRate / 3.6E06 over 30 steps and subtracts 1 to get
            // a growth fraction. With 600, the step factor is about 1.0001667 and the result about
            // 0.005, so the 1000 line shows about 5.01.
            BigDecimal yield = BigDecimalMath.divideDefault(yearRate,3.6E06).add(BigDecimal.ONE).pow(30).subtract(BigDecimal.ONE);
            // Below 100, the text estimates for a 1000 top-up instead of the actual balance.
            if (user.balance < 100) {
                remarkTv.setText("充值1000元，期望30天收益：" + NumberFormatter.formatMoney(yield.multiply(new BigDecimal("1000")).doubleValue()) + "元");
            } else {
                // Divides the balance by 10000 and truncates: 250000 gives 25 portions, and the
                // yield is applied to 25 × 100 = 2500. Any balance from 100 to 9999 gives 0
                // portions and a zero estimate.
                int catInt = (int) (user.balance / 100 / 100);
                remarkTv.setText("您的余额可购买" + catInt + "份余额猫\n期望30天收益：" + NumberFormatter.formatMoney(yield.multiply(BigDecimalMath.multiply2(catInt,100d)).doubleValue()) + "元");
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        User user = AccountManager.getInstance().getUser();
        balanceText = (TextView) findViewById(R.id.wallet_balance_text);
        balanceText.setText(NumberFormatter.formatFen(user.balance));
    }

    /**
     * Runs on the main thread because it writes to a TextView; login states other than LOGIN are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState event) {
        switch (event.getState()) {
            case EventLoginState.LOGIN:
                User user = AccountManager.getInstance().getUser();
                balanceText.setText(NumberFormatter.formatFen(user.balance));
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Drops rapid repeat taps before any checks run.
        if(CommonUtils.isDoubleClick()) {
            return;
        }
        switch(v.getId())
        {
            case R.id.recharge_text:
                // Recharge and withdrawal share this gate. Users without verification and a
                // password get the id-verify dialog; the rest need at least one verified card
                // among DepositManager's bank cards.
                if(CommonUtils.isRealNameVerifiedAndPasswordSet())
                {
                    ArrayList<BankCardInfo> bankCardInfos = DepositManager.getInstance().getBankCards();
                    ArrayList<BankCardInfo> verifiedBankCards = DepositManager.getInstance().filterVerifiedCards(bankCardInfos);
                    if(verifiedBankCards == null || verifiedBankCards.isEmpty())
                    {
                        DialogHelper.showToast(this,"没有认证的银行卡");
                    }
                    else
                    {
                        Intent intent = new Intent(this,RechargeActivity.class);
                        startActivity(intent);
                        // Finishing the wallet means Back from the next screen does not return
                        // here.
                        finish();
                    }
                }
                else
                {
                    CommonUtils.showIdVerifyDialog(this);
                }
                break;
            case R.id.rewards_text:
                if(CommonUtils.isRealNameVerifiedAndPasswordSet())
                {
                    ArrayList<BankCardInfo> bankCardInfos = DepositManager.getInstance().getBankCards();
                    ArrayList<BankCardInfo> verifiedBankCards = DepositManager.getInstance().filterVerifiedCards(bankCardInfos);
                    if(verifiedBankCards == null || verifiedBankCards.isEmpty())
                    {
                        DialogHelper.showToast(this,"没有认证的银行卡");
                    }
                    else
                    {
                        // Same gate as recharge, but it opens WithdrawalsActivity.
                        Intent intent = new Intent(this,WithdrawalsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else
                {
                    CommonUtils.showIdVerifyDialog(this);
                }
                break;
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

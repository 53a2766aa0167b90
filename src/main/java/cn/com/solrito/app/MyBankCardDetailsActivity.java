/*
 * Shows one bound bank card that arrives through the launching intent or the saved state under the
 * key "bankCrad": its name, masked number, bank-specific icon, background image and card color,
 * plus per-transaction and daily limits fetched from ConfigManager. initViews must run before
 * initData, because initData writes into the views that initViews looks up. The title bar's delete
 * action opens a confirmation dialog, and its confirm button calls deleteBankCard, which closes
 * the screen once DepositManager reports success. A click on a view that uses onClick opens an
 * operation dialog whose buttons send their clicks back into the same onClick.
 */
package cn.com.solrito.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.Payment;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.TitleBar;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户银行卡详情界面
 */

public class MyBankCardDetailsActivity extends BaseActivity implements
        View.OnClickListener {

    // 银行卡绑定状态
    public TextView bindStateView;
    // 银行名称
    public TextView bankNameView;
    // 银行卡尾号
    public TextView tailNumberView;
    // 银行卡图标
    public ImageView bankIconView;
    // 银行卡背景图
    public ImageView bankBgView;

    /**
     * Filled from the bindBankCard callback in initData; it keeps its layout text if the response
     * carries no payment.
     */
    private TextView limitInfoView;

    /**
     * Gets a gradient background chosen by bank code in initData; its id is also the onClick case
     * that opens the operation dialog.
     */
    private RelativeLayout cardDetailLayout; // 银行卡详情父布局

    /**
     * Created in the onClick case for the card layout; the modify, delete and cancel cases dismiss
     * it, so they depend on that case having run first.
     */
    Dialog cardOperationDialog; // 银行卡操作弹窗（修改预留手机号等）
    /**
     * Assigned from the return value of showTwoButtonDialog; the button listeners read this field
     * when clicked to dismiss the dialog.
     */
    Dialog deleteConfirmDialog; // 弹窗确定是否删除银行卡

    /**
     * Serializable card data, read under the key "bankCrad" and written back under the same key on
     * save.
     */
    private BankCardInfo bankCardInfo;//当前页面的银行卡信息

    private TitleBar.ActionItem titleBarAction = new TitleBar.ActionItem() {

        @Override
        public String getText() {
            return "删除";
        }

        @Override
        public int getIconResource() {
            return 0;
        }

        // Opens a confirm/cancel dialog; only the confirm button goes on to deleteBankCard.
        @Override
        public void onActionClick(View v) {
            deleteConfirmDialog = DialogHelper.showTwoButtonDialog(
                    MyBankCardDetailsActivity.this,
                    "温馨提示",
                    "您确定要删除吗",
                    "确定",
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            deleteConfirmDialog.dismiss();
                            DialogHelper.dismissProgressDialog(MyBankCardDetailsActivity.this);
                            // Removing the card and closing the screen happen in the callbacks of
                            // deleteBankCard, not here.
                            deleteBankCard();
                        }

                    },
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            deleteConfirmDialog.dismiss();
                        }

                    }
            );
        }

    };

    /**
     * 初始化布局
     */
    @Override
    protected void initViews() {
        titleBar.setTitle("银行卡详情");
        titleBar.addAction(titleBarAction);

        // findAction returns the view created for the action added just above, so addAction must
        // come first; the cast to TextView lets the text be recolored.
        TextView rightTextView = (TextView) titleBar.findAction(titleBarAction);
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.right_text_color));

        // Registers the same color as a textColor attribute through dynamicAddView, in addition to
        // the direct setTextColor call above.
        List<DynamicAttr> attrs = new ArrayList<DynamicAttr>();
        attrs.add(new DynamicAttr("textColor", R.color.right_text_color));
        dynamicAddView(rightTextView, attrs);

        // Each findViewById below depends on setContentView having inflated this layout first;
        // initData later writes into these fields.
        setContentView(R.layout.mybankcard_detailslayout);

        limitInfoView = (TextView) findViewById(R.id.bank_info);

        bindStateView = (TextView) findViewById(R.id.mybankcard_bindstate);

        bankNameView = (TextView) findViewById(R.id.mybankcard_bankname);

        tailNumberView = (TextView) findViewById(R.id.mybankcard_Tailnumber);

        bankIconView = (ImageView) findViewById(R.id.mybankcard_bankicon);

        bankBgView = (ImageView) findViewById(R.id.mybankcard_bankbg);

        cardDetailLayout = (RelativeLayout) findViewById(R.id.one_bankcarddetail);
    }

    /**
     * 当屏幕旋转和系统回收的时候，在销毁之前保存当前的银行卡信息。
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This key must match the one read in onRestoreInstanceState, in initData and from the
        // launcher's extras.
        outState.putSerializable("bankCrad", bankCardInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * 当屏幕旋转和系统回收的时候恢复当前的银行卡信息。
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same key that initData already read from this bundle, so both paths end up
        // with the saved card.
        if (savedInstanceState != null) {
            this.bankCardInfo = (BankCardInfo) savedInstanceState.getSerializable("bankCrad");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A saved state takes priority over the intent; on a fresh start the intent must carry
        // extras holding a BankCardInfo under "bankCrad", because getExtras() is dereferenced
        // directly.
        if (savedInstanceState != null) {
            bankCardInfo = (BankCardInfo) savedInstanceState.getSerializable("bankCrad");
        } else {
            bankCardInfo = (BankCardInfo) getIntent().getExtras().getSerializable("bankCrad");
        }

        // 银行名称
        bankNameView.setText(bankCardInfo.bankName);

        // 银行卡尾号
        tailNumberView.setText(CommonUtils.maskBankCard(bankCardInfo.bankCardNo));

        //银行图标
        int resId = getResources().getIdentifier(StringUtils.lowerCase(bankCardInfo.bankCode) + "_icon", "mipmap", getPackageName());
        // The icon is looked up by name: bank code "ICBC" becomes the mipmap "icbc_icon";
        // getIdentifier yields 0 when no resource has that name.
        bankIconView.setImageResource(resId);

        //银行卡背景
        resId = getResources().getIdentifier(StringUtils.lowerCase(bankCardInfo.bankCode) + "_bg", "mipmap", getPackageName());
        // Same naming rule with an "_bg" suffix, for example "icbc_bg".
        bankBgView.setImageResource(resId);
        // ImageView.setAlpha(int) takes 0 to 255, so 18 leaves the background image faint behind
        // the card text.
        bankBgView.setAlpha(18);

        // The label is set unconditionally; no field of the card data is checked for it.
        bindStateView.setText("已认证");

        ConfigManager.getInstance().bindBankCard(bankCardInfo, new BaseCallback<NewBankAndPaymentsModel>() {

            @Override
            public void onResult(NewBankAndPaymentsModel data) {
                Payment payment = data.payments;
                if (null != payment) {
                    // A limit of 0 means no limit: singleLimit 5000 and dayLimit 0 give
                    // "单笔5000元，单日无限制".
                    String s1 = (payment.singleLimit == 0) ? "无限制" : payment.singleLimit + "元";
                    String s2 = (payment.dayLimit == 0) ? "无限制" : payment.dayLimit + "元";
                    limitInfoView.setText("单笔" + s1 + "，单日" + s2);
                }

            }

            @Override
            public void onError(String msg) {
                // A failed lookup only shows a toast; the limit text stays as laid out.
                DialogHelper.showLongToast(MyBankCardDetailsActivity.this, msg);
            }
        });

        // 按银行设置卡片背景色
        String bankCode = StringUtils.lowerCase(bankCardInfo.bankCode);

        // bankCode is lower-cased, so "ICBC" and "icbc" pick the same red gradient; a code in none
        // of the three groups keeps the layout's own background.
        if (bankCode.equals("icbc") || bankCode.equals("boc") || bankCode.equals("cncb")
                || bankCode.equals("ceb") || bankCode.equals("gdb") || bankCode.equals("pab")
                || ("gzbc").equals(bankCode) || bankCode.equals("hxb") || bankCode.equals("cmb")
                || ("gzns").equals(bankCode)) {
            cardDetailLayout.setBackgroundResource(R.drawable.bankcard_gradient_red1);

        } else if (bankCode.equals("ccb") || bankCode.equals("cib") || bankCode.equals("bocom")
                || bankCode.equals("spdb") || bankCode.equals("jsbc") || bankCode.equals("sdb")
                || ("bos").equals(bankCode)) {
            cardDetailLayout.setBackgroundResource(R.drawable.bankcard_gradient_blue1);

        } else if (bankCode.equals("abc") || bankCode.equals("cmbc") || bankCode.equals("psbc")) {
            cardDetailLayout.setBackgroundResource(R.drawable.bankcard_gradient_green1);
        }

    }

    /**
     * 删除银行卡
     */
    public void deleteBankCard() {
        // The card number is the only identifier sent; the progress dialog is dismissed on both
        // outcomes, and only success closes the screen.
        DepositManager.getInstance().removeBankCard(bankCardInfo.bankCardNo, new BaseCallback<Object>() {
            @Override
            public void onResult(Object data) {
                DialogHelper.dismissProgressDialog(MyBankCardDetailsActivity.this);
                finish();
            }

            @Override
            public void onError(String msg) {
                DialogHelper.showToast(MyBankCardDetailsActivity.this, msg);
                DialogHelper.dismissProgressDialog(MyBankCardDetailsActivity.this);
            }
        });
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Drops rapid repeat taps before any case runs, so a second tap cannot open a second
        // operation dialog.
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        View view;
        switch (v.getId()) {

            // Reached from the operation dialog's buttons, which the card-layout case registers
            // with this method as their listener.
            case R.id.modify_Reservephone:
                cardOperationDialog.dismiss();
                // Opens ModifyPhoneActivity with no extras.
                Intent intent = new Intent(MyBankCardDetailsActivity.this, ModifyPhoneActivity.class);
                startActivity(intent);
                break;

            case R.id.delete_bankcard:
                cardOperationDialog.dismiss();
                break;

            case R.id.cancel:
                cardOperationDialog.dismiss();
                break;

            case R.id.one_bankcarddetail:// 银行卡详情
                // A new dialog view is inflated on each tap, and its three buttons are pointed
                // back at this onClick.
                view = View.inflate(this, R.layout.bankcard_operationdialogview, null);
                view.findViewById(R.id.cancel).setOnClickListener(this);
                view.findViewById(R.id.modify_Reservephone).setOnClickListener(this);
                view.findViewById(R.id.delete_bankcard).setOnClickListener(this);
                cardOperationDialog = DialogHelper.showViewDialog(this, view);
                // 点击弹窗外部可关闭dialog
                cardOperationDialog.setCanceledOnTouchOutside(true);
                break;

            default:
                break;
        }
    }

}

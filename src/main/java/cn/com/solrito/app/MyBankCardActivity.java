/*
 * Lists the user's bank cards and, depending on the launching intent, either lets the caller pick
 * one card or lets the user manage them. An intent extra CONTEXT equal to 1 selects pick mode. In
 * pick mode the list goes through DepositManager.filterVerifiedCards, the add button stays hidden,
 * and a tap returns the card with result code 2. Otherwise a tap opens details, offers delete or
 * re-verification, or shows a toast, depending on the card's three verification flags. Cards come
 * from DepositManager's cache first and are then replaced by a network refresh on every resume.
 * The notice banner uses the same cache-then-fetch order.
 */
package cn.com.solrito.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.Notice;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout addButton;
    private TextView noticeText;
    /**
     * Backs the adapter. Each load replaces it wholesale, and in pick mode it is then replaced by
     * its filtered version.
     */
    private ArrayList<BankCardInfo> bankCards;
    private BankCardAdapter adapter;
    /**
     * The launch intent, read in initViews. CONTEXT == 1 in it means pick mode everywhere below.
     */
    private Intent intent = null;
    private XRecyclerView recyclerView;
    /**
     * Kept in a field so the dialog's own button handlers can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("\u6211\u7684\u94f6\u884c\u5361");
        setContentView(R.layout.mybankcard_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.mybankcard_list);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        addButton = (RelativeLayout) findViewById(R.id.add_bankcard);
        noticeText = (TextView) findViewById(R.id.bank_infonotice);

        // Stretches the notice to full screen width and marks it selected. A TextView needs the
        // selected state to run a marquee when its layout enables one.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noticeText.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        noticeText.setLayoutParams(layoutParams);
        noticeText.setSelected(true);

        addButton.setOnClickListener(this);
        intent = getIntent();
        // Pick mode hides the add button from the start. refreshList applies the same rule again
        // after each load.
        if (intent.getIntExtra("CONTEXT", 0) == 1) {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadNotices();
    }

    private void loadNotices() {
        // Shows cached notices at once, then overwrites them with the fetched list. A fetch error
        // only toasts, so the cached banner stays.
        showNotice(ConfigManager.getInstance().getDataCache().getNotices1());
        ConfigManager.getInstance().fetchNotices(new BaseCallback<List<Notice>>() {
            @Override
            public void onResult(List<Notice> data) {
                showNotice(data);
            }
            @Override
            public void onError(String message) {
                DialogHelper.showToast(MyBankCardActivity.this, message);
            }
        }, "1",  2);
    }

    private void showNotice(List<Notice> data) {
        // Only the first notice is shown. A null or empty list, a null first entry, or empty
        // content hides the banner and clears its text.
        if (data != null && data.size() > 0 && data.get(0) != null && data.get(0).content != null && !TextUtils.isEmpty(data.get(0).content)) {
            noticeText.setText(data.get(0).content);
            noticeText.setVisibility(View.VISIBLE);
        } else {
            noticeText.setText("");
            noticeText.setVisibility(View.GONE);
        }
    }

    public void refreshList() {
        // The first call builds the adapter and attaches the click handler, and later calls only
        // swap the data. The handler therefore exists once and reads the bankCards field at click
        // time.
        if (adapter == null) {
            if (intent != null && intent.getIntExtra("CONTEXT", 0) == 1) {
                // The filter runs on both branches because every load replaces bankCards with an
                // unfiltered list.
                bankCards = DepositManager.getInstance().filterVerifiedCards(bankCards);
            }
            adapter = new BankCardAdapter(this, bankCards);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, final int position, long l) {
                    if (intent == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The card travels under the key "bankCrad", spelled as here, both in the
                    // returned data and in the started activities.
                    bundle.putSerializable("bankCrad", bankCards.get(position));
                    //判断是返回所选银行卡，还是查看银行卡
                    if (intent.getIntExtra("CONTEXT", 0) == 1) {
                        Intent data = new Intent();
                        data.putExtras(bundle);
                        // Returns result code 2, not RESULT_OK, together with the chosen card, and
                        // closes.
                        setResult(2, data);
                        finish();
                    } else {
                        //从其他页面跳转过来
                        final BankCardInfo bankCard = bankCards.get(position);
                        //已认证，进入银行卡详情
                        if (bankCard.xianFengVerified == 1 || bankCard.yiLianVerified == 1 || bankCard.jytVerified == 1) {
                            Intent intent1 = new Intent(MyBankCardActivity.this, MyBankCardDetailsActivity.class);
                            intent1.putExtras(bundle);
                            startActivity(intent1);
                            //未认证，弹出提示框，重新认证或者删除
                        } else if ((bankCard.xianFengVerified == -1 && bankCard.yiLianVerified == -1 && bankCard.jytVerified == -1)) {
                            dialog = DialogHelper.showTwoButtonDialog(MyBankCardActivity.this, "\u6e29\u99a8\u63d0\u793a", "\u8be5\u94f6\u884c\u5361\u672a\u8ba4\u8bc1", "\u5220\u9664\u8be5\u5361", new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                    // The progress dialog opened here is dismissed in deleteCard's
                                    // callbacks on both success and error.
                                    DialogHelper.showProgressDialog(MyBankCardActivity.this);
                                    // Reads the card at the captured position when the button is
                                    // pressed, from whatever list bankCards then holds.
                                    deleteCard(bankCards.get(position).bankCardNo);
                                }
                            }, "\u91cd\u65b0\u8ba4\u8bc1", new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                    Intent intent1 = new Intent(MyBankCardActivity.this, AddBankCardActivity.class);
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putSerializable("bankCrad", bankCards.get(position));
                                    bundle1.putString("FROM", "OtherActivity");
                                    intent1.putExtras(bundle1);
                                    startActivity(intent1);
                                }
                            });
                            dialog.setCancelable(true);
                        } else {
                            DialogHelper.showToast(MyBankCardActivity.this, "\u8ba4\u8bc1\u4e2d\u7684\u94f6\u884c\u5361\u65e0\u6cd5\u4fee\u6539");
                        }
                    }
                }
            });
        } else {
            if (intent != null && intent.getIntExtra("CONTEXT", 0) == 1) {
                bankCards = DepositManager.getInstance().filterVerifiedCards(bankCards);
            }
            adapter.setData(bankCards);
        }
        // Example: with 10 cards in manage mode the button hides, and with 9 it shows. Pick mode
        // always hides it. Both callers set bankCards from a non-null list before calling, so
        // size() is safe to call here.
        addButton.setVisibility(bankCards.size() >= 10 || (intent != null && intent.getIntExtra("CONTEXT", 0) == 1) ? View.GONE : View.VISIBLE);
    }

    /**
     * Expects the caller to have shown the progress dialog. On success the list is rebuilt through
     * reloadCards, which shows the cache and then fetches again.
     */
    public void deleteCard(String bankCardNo) {
        DepositManager.getInstance().removeBankCard(bankCardNo, new BaseCallback<Object>() {
            @Override
            public void onResult(Object data) {
                reloadCards();
                DialogHelper.dismissProgressDialog(MyBankCardActivity.this);
            }

            @Override
            public void onError(String errorMsg) {
                DialogHelper.showToast(MyBankCardActivity.this, errorMsg);
                DialogHelper.dismissProgressDialog(MyBankCardActivity.this);
            }
        });
    }

    /**
     * Fetches the card list from the network. A null result is ignored and the current list stays,
     * and an error only toasts.
     */
    private void loadBankCards() {
        DepositManager.getInstance().refreshBankCards(new BaseCallback<ArrayList<BankCardInfo>>() {
            @Override
            public void onResult(ArrayList<BankCardInfo> data) {
                if (data != null) {
                    bankCards = data;
                    refreshList();
                }
            }

            @Override
            public void onError(String message) {
                DialogHelper.showToast(MyBankCardActivity.this, message);
            }
        });
    }

    /**
     * An empty cache leaves the current list on screen. The network load runs either way and
     * redraws when it returns non-null data.
     */
    public void reloadCards() {
        ArrayList<BankCardInfo> cache = DepositManager.getInstance().getBankCards();
        if (!cache.isEmpty()) {
            bankCards = cache;
            refreshList();
        }
        loadBankCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity comes back to the foreground, including after returning
        // from the add or details screens.
        reloadCards();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a network load. onResume runs after this and calls reloadCards,
        // which fetches as well.
        if (resultCode == RESULT_OK) {
            loadBankCards();
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps that CommonUtils.isDoubleClick reports are dropped before the switch.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.add_bankcard:// 添加银行卡
                    // Request code 1000 is not checked in onActivityResult, where any RESULT_OK
                    // reloads the list.
                    startActivityForResult(new Intent(MyBankCardActivity.this, AddBankCardActivity.class), 1000);
                    break;
            }
        }
    }

    /**
     * Binds each card's bank name, masked number, a background chosen by bank code, name-based
     * images, and a status label. items comes from BaseRecyclerAdapter.
     */
    class BankCardAdapter extends BaseRecyclerAdapter<BankCardInfo, RecyclerView.ViewHolder> {

        public BankCardAdapter(Context context, List<BankCardInfo> data) {
            super(context, data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BankCardViewHolder(inflater.inflate(R.layout.select_mybankcard_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            BankCardViewHolder viewHolder = (BankCardViewHolder) holder;
            BankCardInfo bankCard = items.get(position);
            viewHolder.bankNameText.setText(bankCard.bankName);
            viewHolder.tailNumberText.setText(CommonUtils.maskBankCard(bankCard.bankCardNo));
            // Lowercases bankCode so that matching ignores case. For example, "ICBC" becomes
            // "icbc" and gets the red gradient. Codes outside all three groups get no
            // setBackgroundResource call here.
            String cardName = org.apache.commons.lang3.StringUtils.lowerCase(bankCard.bankCode);
            //根据银行Code写入背景颜色
            if (cardName.equals("icbc") || cardName.equals("boc") || cardName.equals("cncb") || cardName.equals("ceb") || cardName.equals("gdb") || cardName.equals("pab") || cardName.equals("gzbc") || cardName.equals("hxb") || cardName.equals("cmb") || cardName.equals("gzns")) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bankcard_gradient_red);
            } else if (cardName.equals("ccb") || cardName.equals("cib") || cardName.equals("bocom") || cardName.equals("spdb") || cardName.equals("jsbc") ||
                    cardName.equals("sdb") || cardName.equals("bos")) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bankcard_gradient_blue);
            } else if (cardName.equals("abc") || cardName.equals("cmbc") || cardName.equals("psbc")) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bankcard_gradient_green);
            }

            // Images are looked up by resource name. For example, code "abc" loads mipmap
            // "abc_icon" and "abc_bg". getIdentifier returns 0 when no resource has that name.
            viewHolder.bankIconView.setImageResource(MyBankCardActivity.this.getResources().getIdentifier(org.apache.commons.lang3.StringUtils.lowerCase(bankCard.bankCode) + "_icon", "mipmap", getPackageName()));
            viewHolder.bankBgView.setImageResource(MyBankCardActivity.this.getResources().getIdentifier(org.apache.commons.lang3.StringUtils.lowerCase(bankCard.bankCode) + "_bg", "mipmap", getPackageName()));
            // ImageView.setAlpha(int) takes a value from 0 to 255, so 18 draws the background
            // image very faint.
            viewHolder.bankBgView.setAlpha(18);

            // Uses the same three-way split as the tap handler: any flag equal to 1, all flags
            // equal to -1, or anything else.
            if (bankCard.xianFengVerified == 1 || bankCard.yiLianVerified == 1 || bankCard.jytVerified == 1) {
                viewHolder.bindStateText.setText("\u5df2\u8ba4\u8bc1");
            } else if (bankCard.xianFengVerified == -1 && bankCard.yiLianVerified == -1 && bankCard.jytVerified == -1) {
                viewHolder.bindStateText.setText("\u672a\u8ba4\u8bc1");
            } else {
                viewHolder.bindStateText.setText("\u8ba4\u8bc1\u4e2d");
            }
        }

        /**
         * Looks up the row's six views once per row, so binding only sets their content.
         */
        public class BankCardViewHolder extends RecyclerView.ViewHolder {

            public TextView bankNameText;
            public TextView tailNumberText;
            public TextView bindStateText;
            public ImageView bankIconView;
            public ImageView bankBgView;
            public RelativeLayout itemLayout;

            public BankCardViewHolder(View itemView) {
                super(itemView);
                bindStateText = (TextView) itemView.findViewById(R.id.mybankcard_bindstate);
                bankNameText = (TextView) itemView.findViewById(R.id.select_mybankcard_bankname);
                tailNumberText = (TextView) itemView.findViewById(R.id.select_mybankcard_Tailnumber);
                bankIconView = (ImageView) itemView.findViewById(R.id.select_mybankcard_bankicon);
                bankBgView = (ImageView) itemView.findViewById(R.id.select_mybankcard_bankbg);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.bank_item_layout);
            }
        }
    }
}

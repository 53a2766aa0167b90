/*
 * Shows one wallet transaction, received as a serialized TransactionRecord in the launching Intent
 * under EXTRA_RECORD_KEY. initData turns the record into an ordered list of key/value maps, one
 * per entry of labels, and hands it to WalletDetailAdapter in a vertical RecyclerView. Entries 0
 * and 5 carry only an empty key, and the mobile-number row appears only for two specific app
 * names. initData relies on recyclerView having been found in initViews.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.solrito.app.adapter.WalletDetailAdapter;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.TransactionRecord;
import cn.com.solrito.common.manager.WrapContentLinearLayoutManager;
import cn.com.solrito.common.util.HtmlUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *小额金钱包交易记录详情页
 */

public class WalletDetailsActivity extends BaseActivity {


    /**
     * Intent extra key under which WalletTransactionDetailsActivity puts the selected record
     * before starting this screen.
     */
    public static String EXTRA_RECORD_KEY = "WALLET_DETAIL_TAG";

    private RecyclerView recyclerView;
    private WalletDetailAdapter adapter;
    private TransactionRecord record;
    private ArrayList<HashMap<String,Object>> detailItems;
    private TextView noticeText;
    /**
     * Each index here matches a case of the switch in initData; the empty labels at 0 and 5 become
     * maps holding only the "key" entry.
     */
    private String [] labels={"","充值手机号","订单金额（元）","银行卡支付（元）","红包抵扣","","商品名称","支付状态","时间","交易订单"};

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_wallet_deatil);
        recyclerView=(RecyclerView) findViewById(R.id.recycler_view);
        noticeText=(TextView) findViewById(R.id.notice_text);
        // Renders the notice from HTML so the label and the phone number get two different font
        // colors.
        noticeText.setText(HtmlUtils.fromHtml(
                "<font color=\"#999999\">拨打人工客服电话: </font><font color=\"#333333\">400-000-0001</font>"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Callers must supply this extra, since appName is read from the record right after.
        this.record=(TransactionRecord) getIntent().getSerializableExtra(EXTRA_RECORD_KEY);
        titleBar.setTitle(this.record.appName);
        detailItems=new ArrayList<>();
        // The trimmed name is used only for the row-1 match, so surrounding whitespace in appName
        // does not hide the mobile-number row; the title bar keeps the untrimmed name.
        String title=this.record.appName.trim();
        // Each pass builds a fresh map holding its label, and the switch decides its value and
        // whether it is kept. A record titled as either recharge type yields all 10 rows; any
        // other title skips index 1 and yields 9.
        for(int i=0;i<labels.length;i++){
            HashMap<String,Object> map=new HashMap<String, Object>();
            map.put("key", labels[i]);
            switch (i){
                case 0:
                    detailItems.add(map);
                    break;
                case 1:
                    // Both recharge titles fill the row the same way, from rechargeMobileNo.
                    if(title.equals("手机充值")){
                        map.put("value",this.record.rechargeMobileNo);
                        detailItems.add(map);
                    }else if(title.equals("流量充值")){
                        map.put("value",this.record.rechargeMobileNo);
                        detailItems.add(map);
                    }
                    break;
                case 2:
                    map.put("value",this.record.totalMoney);
                    detailItems.add(map);
                    break;
                case 3:
                    map.put("value",this.record.bankCardMoney);
                    detailItems.add(map);
                    break;
                case 4:
                    map.put("value",this.record.couponAmount);
                    detailItems.add(map);
                    break;
                case 5:
                    detailItems.add(map);
                    break;
                case 6:
                    map.put("value",this.record.commodityName);
                    detailItems.add(map);
                    break;
                case 7:
                    map.put("value",this.record.orderStatus);
                    detailItems.add(map);
                    break;
                case 8:
                    map.put("value",this.record.finishTime);
                    detailItems.add(map);
                    break;
                case 9:
                    map.put("value",this.record.merchantNo);
                    detailItems.add(map);
                    break;
            }
        }
        adapter=new WalletDetailAdapter(this,detailItems);
        recyclerView.setAdapter(adapter);
        // Vertical, non-reversed layout, so rows appear in the order of detailItems.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
    }
}

/*
 * Lists transaction records as RecyclerView rows. The constructor builds a lookup from trade code
 * to description out of the shared common config. onBindViewHolder uses that lookup for each row's
 * title and falls back to the record's own transDesc. It then formats the amount with
 * NumberFormatter.formatFen and the result time with DateUtil. Finally it picks an agreement label
 * from a few fixed trade codes.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.TradeCodeInfo;
import cn.com.solrito.app.bean.httpResponse.InvestJbyResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.NumberFormatter;

import java.util.HashMap;
import java.util.List;

/**
 * 余额猫交易记录adapter
 */
public class InvestJbyAdapter extends BaseRecyclerAdapter<InvestJbyResponse, RecyclerView.ViewHolder> {

    /**
     * Filled once in the constructor and only read afterwards, so config changes after
     * construction are not reflected. A repeated id keeps the description put last.
     */
    private HashMap<Integer, String> tradeDescs = new HashMap<Integer, String>();

    public InvestJbyAdapter(Context context, List<InvestJbyResponse> dataList) {
        super(context, dataList);
        CommonConfig commonConfig=ConfigManager.getInstance().getCommonConfig();
        // A null or empty code list leaves the map empty, and then every row falls back to
        // transDesc.
        if(commonConfig.jbyTradeCode!=null&&!commonConfig.jbyTradeCode.isEmpty()){
            for (int i = 0; i <commonConfig.jbyTradeCode.size() ; i++) {
                TradeCodeInfo info=commonConfig.jbyTradeCode.get(i);
                tradeDescs.put(info.id,info.desc1);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvestJbyHolder(inflater.inflate(R.layout.account_current_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InvestJbyResponse receiptItem = items.get(position);
        if (receiptItem != null) {
            InvestJbyHolder viewHolder = (InvestJbyHolder) holder;
            // A code missing from the map yields null.
            String desc=tradeDescs.get(receiptItem.tradeCode);
            // A null or empty configured description both fall back to the record's transDesc.
            viewHolder.statusTitleText.setText(desc==null||desc.isEmpty()?receiptItem.transDesc:desc);
            viewHolder.amountText.setText(NumberFormatter.formatFen(receiptItem.amount));
            // Only these exact codes get an agreement title: 2001012002 gets the first, and
            // 2001051102 or 2001011106 get the second. Every other code sets "" so a recycled row
            // drops a stale title.
            if (receiptItem.tradeCode ==2001012002){
                viewHolder.agreementText.setText("《余额猫自动交易授权委托书》");
            }else if(receiptItem.tradeCode == 2001051102||receiptItem.tradeCode == 2001011106){
                viewHolder.agreementText.setText("《余额猫投资协议》");
            }else{
                viewHolder.agreementText.setText("");
            }
            viewHolder.resultTimeText.setText(DateUtil.formatToDateTime(receiptItem.resultTime));
        }
    }

    /**
     * Caches the four text views of one row, looked up by id when the row is inflated.
     */
    public static class InvestJbyHolder extends RecyclerView.ViewHolder {
        public final TextView statusTitleText;
        public final TextView amountText;
        public final TextView resultTimeText;
        public final TextView agreementText;

        public InvestJbyHolder(View itemView) {
            super(itemView);
            agreementText = (TextView) itemView.findViewById(R.id.agreement_tv);
            statusTitleText = (TextView) itemView.findViewById(R.id.status_title_text);
            amountText = (TextView) itemView.findViewById(R.id.amount);
            resultTimeText = (TextView) itemView.findViewById(R.id.resultTime);
        }
    }

}

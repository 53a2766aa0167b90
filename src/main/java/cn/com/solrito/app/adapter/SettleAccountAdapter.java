/*
 * Backs a PinnedSectionListView with a list of settlement records in which some entries are
 * flagged as section headers. The position decides the row type: a null entry is a load-more
 * footer (3), isSection marks a pinned month header (1), and anything else is a transaction detail
 * (0). getView branches on that type. It reuses a convertView through the holder stored in its
 * tag, then binds icon, description, signed amount, time and a status label for detail rows, or
 * the month title for headers. The constructor fills a code-to-description map from the common
 * config, and getView reads from it.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.TradeCodeInfo;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;
import cn.com.solrito.app.net.TradeType;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.NumberFormatter;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.HashMap;
import java.util.List;

public class SettleAccountAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<XfSettleAccountResponse> responses;
    /**
     * Maps trade code id to desc1. It is built once in the constructor, and a repeated id keeps
     * the entry put last.
     */
    private HashMap<Integer,String> tradeDescs;

    public SettleAccountAdapter(Context context, List<XfSettleAccountResponse> responses) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.responses = responses;
        tradeDescs=new HashMap<Integer, String>();
        CommonConfig config= ConfigManager.getInstance().getCommonConfig();
        // tradeCodeInfo is iterated without a null check, so the config must hold a list here.
        for (int i = 0; i <config.tradeCodeInfo.size() ; i++) {
            TradeCodeInfo info=config.tradeCodeInfo.get(i);
            tradeDescs.put(info.id,info.desc1);
        }
    }

    // 分区标题类型固定显示
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only month header rows stay pinned at the top while the list scrolls.
        return viewType == 1;
    }

    @Override
    public int getCount() {
        return responses == null ? 0 : responses.size();
    }

    public XfSettleAccountResponse getResponse(int position) {
        // Returns null for an empty list and also for a null element. getItemViewType reads either
        // case as the footer row.
        return responses == null || responses.isEmpty() ? null : responses.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getResponse(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * The count must exceed the highest type number returned, and 3 is the highest, so 4 is needed
     * even though type 2 never occurs.
     */
    @Override
    public int getViewTypeCount() {
        // 类型 0、1 以及加载更多的 3
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        XfSettleAccountResponse response = getResponse(position);
        if (response == null) {
            // 表示加载更多item
            return 3;
        }

        if (response.isSection) {
            return 1;
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed before the view is reused. ListView hands back only a convertView
        // of the same type, so the tag cast in each branch matches its holder.
        int viewType = getItemViewType(position);
        XfSettleAccountResponse response = getResponse(position);

        View view = convertView;

        switch (viewType) {
            case 0: {
                DetailHolder holder = null;
                if (view == null) {
                    holder = new DetailHolder();
                    view = inflater.inflate(R.layout.transaction_detail_item, parent, false);
                    holder.bindViews(view);
                    view.setTag(holder);
                } else {
                    holder = (DetailHolder) view.getTag();
                }

                if (response != null) {
                    // 绑定数据
                    int iconRes = TradeType.iconForCode(response.tradeCode);
                    if (iconRes != 0) {
                        holder.pictureImage.setImageResource(iconRes);
                    } else {
                        holder.pictureImage.setImageResource(R.mipmap.ic_other);
                    }

                    // Codes absent from the config map show the fixed fallback label.
                    String desc=tradeDescs.get(response.tradeCode);
                    if (desc!=null){
                        holder.descriptionText.setText(desc);
                    }else{
                        holder.descriptionText.setText("交易流水");
                    }
                    holder.timeText.setText(DateUtil.formatToDateTime(response.transactionTime));

                    // trade 0 prefixes "+", trade 1 prefixes "-", and any other value shows the
                    // formatted amount unsigned.
                    switch (response.trade) {
                        case 0:
                            holder.amountText.setText("+" + NumberFormatter.formatFen(response.amount));
                            break;

                        case 1:
                            holder.amountText.setText("-" + NumberFormatter.formatFen(response.amount));
                            break;

                        default:
                            holder.amountText.setText(NumberFormatter.formatFen(response.amount));
                            break;
                    }
                    // Text and colour are reset first so a recycled row loses a previous failure
                    // colour. Only resultCode -1 switches to tc6. Any code other than -1, 0 or 1
                    // keeps this in-progress text.
                    holder.transDescText.setText("交易中");
                    holder.transDescText.setTextColor(ContextCompat.getColor(context, R.color.tc4));
                    if (response.resultCode==-1) {
                        holder.transDescText.setText("交易失败");
                        holder.transDescText.setTextColor(ContextCompat.getColor(context, R.color.tc6));
                    }else if(response.resultCode==0){
                        holder.transDescText.setText("交易中");
                    } else if (response.resultCode==1){
                        // A successful result shows its own label for the two freeze and unfreeze
                        // codes, and the generic success label for every other code.
                        switch (response.tradeCode){
                            case 2001053102:
                                holder.transDescText.setText("资金冻结");
                                break;
                            case 2001053103:
                                holder.transDescText.setText("资金解冻");
                                break;
                            default:
                                holder.transDescText.setText("交易成功");
                        }
                    }
                }
            }
            break;

            case 1: {
                SettleSectionHolder holder = null;
                if (view == null) {
                    holder = new SettleSectionHolder();
                    view = inflater.inflate(R.layout.transaction_detail_time_item, parent, false);
                    holder.bindViews(view);
                    view.setTag(holder);
                } else {
                    holder = (SettleSectionHolder) view.getTag();
                }

                // The header text comes from getMonthTitle applied to the section row's
                // transactionTime.
                holder.headerText.setText(DateUtil.getMonthTitle(response.transactionTime));
            }
            break;

            case 3: {
                // The footer is inflated fresh on each call and convertView is ignored.
                view = inflater.inflate(R.layout.listview_load_footer, parent, false);
            }
            break;
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only detail rows can be clicked; headers and the footer are disabled.
        return getItemViewType(position) == 0;
    }

    /**
     * Holds the views of one detail row; bindViews must run once per inflated view before the
     * holder is stored as its tag.
     */
    private static class DetailHolder {
        public TextView amountText;
        public TextView transDescText;
        public TextView descriptionText;
        public TextView timeText;
        ImageView pictureImage;

        void bindViews(View rootView) {
            amountText = (TextView) rootView.findViewById(R.id.amount_text);
            transDescText = (TextView) rootView.findViewById(R.id.transDesc_text);
            descriptionText = (TextView) rootView.findViewById(R.id.description_text);
            timeText = (TextView) rootView.findViewById(R.id.time_text);
            pictureImage = (ImageView) rootView.findViewById(R.id.picture_image);
        }
    }

    /**
     * Holds the single text view of a month header row.
     */
    private static class SettleSectionHolder {
        TextView headerText;

        void bindViews(View rootView) {
            headerText = (TextView) rootView.findViewById(R.id.header_text);
        }
    }

}

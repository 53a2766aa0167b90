/*
 * Backs a PinnedSectionListView with wallet transaction records, some of them flagged as month
 * section headers. getItemViewType returns 1 for isSection records and 0 otherwise, including null
 * ones. getView reuses convertView through the holder in its tag. For records it shows app name,
 * finish time, amount and a label for the trimmed order status. For headers it parses finishTime
 * and reformats it into a year-month title.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.TransactionRecord;
import cn.com.solrito.common.util.DateUtil;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.text.ParseException;
import java.util.List;

public class WalletTransactionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TransactionRecord> records;

    public WalletTransactionAdapter(Context context, List<TransactionRecord> records) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.records = records;
    }

    // 分区标题类型固定显示
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only month header rows stay pinned while scrolling.
        return viewType == 1;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    public TransactionRecord getRecord(int position) {
        // Returns null for an empty list and also for a null element.
        return records == null || records.isEmpty() ? null : records.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Only types 0 and 1 are ever returned, so two types suffice.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        TransactionRecord response = getRecord(position);
        if (response == null) {
            // A null record still gets a detail row. The binding below is skipped, so a recycled
            // view keeps its old text.
            return 0;
        }

        if (response.isSection) {
            return 1;
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView passes only a convertView of the same type, so the tag cast in each branch
        // matches.
        int viewType = getItemViewType(position);
        TransactionRecord response = getRecord(position);

        View view = convertView;

        switch (viewType) {
            case 0: {
                RecordHolder holder = null;
                if (view == null) {
                    holder = new RecordHolder();
                    view = inflater.inflate(R.layout.wallet_transaction_detail_item, parent, false);
                    holder.bindViews(view);
                    view.setTag(holder);
                } else {
                    holder = (RecordHolder) view.getTag();
                }

                if (response != null) {
                    // Null or empty fields show "" rather than leaving old text in a recycled row.
                    holder.appNameText.setText(TextUtils.isEmpty(response.appName) ? "" : response.appName);
                    holder.timeText.setText(TextUtils.isEmpty(response.finishTime)?"":response.finishTime);;
                    holder.amountText.setText(TextUtils.isEmpty(response.totalMoney)?"":response.totalMoney);;

                    // The status is trimmed before matching. A missing status stays "", which
                    // matches no code, and it and an unknown code both clear statusText.
                    String status="";
                    if (!TextUtils.isEmpty(response.orderStatus)) {
                        status = response.orderStatus.trim();
                    }

                    if (status.equals("00")) {
                        holder.statusText.setText("交易成功");
                    } else if (status.equals("01")) {
                        holder.statusText.setText("交易失败");
                    } else if (status.equals("02")) {
                        holder.statusText.setText("交易中");
                    } else if (status.equals("03")) {
                        holder.statusText.setText("交易单未支付");
                    } else if (status.equals("04")) {
                        holder.statusText.setText("交易单关闭");
                    } else {
                        holder.statusText.setText("");
                    }
                }
            }
            break;

            case 1: {
                RecordSectionHolder holder = null;
                if (view == null) {
                    holder = new RecordSectionHolder();
                    view = inflater.inflate(R.layout.transaction_detail_time_item, parent, false);
                    holder.bindViews(view);
                    view.setTag(holder);
                } else {
                    holder = (RecordSectionHolder) view.getTag();
                }
                // finishTime must match the pattern "yyyy-MM-dd HH:mm:ss"; it is parsed to
                // milliseconds and formatted with the year-month pattern. If the parse fails, the
                // exception is only printed and the header keeps its previous text.
                try {
                    String nextMonth= DateUtil.formatMillis(DateUtil.getTimeMillis(response.finishTime,"yyyy-MM-dd HH:mm:ss"),"yyyy年MM月");
                    holder.headerText.setText(nextMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            break;

        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only record rows can be clicked; section headers are disabled.
        return getItemViewType(position) == 0;
    }

    /**
     * Holds the views of one record row. bindViews must run once per inflated view before the
     * holder is stored as its tag.
     */
    private class RecordHolder {
        public TextView statusText;
        public TextView appNameText;
        public TextView timeText;
        public TextView amountText;
        public View layout;

        void bindViews(View rootView) {
            amountText = (TextView) rootView.findViewById(R.id.amount_text);
            statusText = (TextView) rootView.findViewById(R.id.transDesc_text);
            appNameText = (TextView) rootView.findViewById(R.id.description_text);
            timeText = (TextView) rootView.findViewById(R.id.time_text);
            layout = rootView.findViewById(R.id.wallet_transaction_layout);
        }
    }

    /**
     * Holds the single text view of a month header row.
     */
    private static class RecordSectionHolder {
        TextView headerText;

        void bindViews(View rootView) {
            headerText = (TextView) rootView.findViewById(R.id.header_text);
        }
    }

}

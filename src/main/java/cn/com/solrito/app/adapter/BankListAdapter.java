/*
 * Adapts NewBankAndPaymentsModel entries to an IndexableAdapter list, inflating one layout for
 * index header rows and another for bank rows. The create and bind methods work in pairs: each
 * bind casts the holder back to the class its matching create method made, so header and bank
 * holders must not be swapped. Bank rows show the bank name and an icon looked up at bind time
 * from the bank code.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;
import cn.com.solrito.common.view.indexablerecylerview.IndexableAdapter;

public class BankListAdapter extends IndexableAdapter<NewBankAndPaymentsModel> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The context is kept for the resource lookup in onBindViewHolder, and the inflater is built
     * once and reused for every row.
     */
    public BankListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.banklist_header_layout, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.banklist_item_layout, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // Only the index title is bound here. The cast holds because this holder always comes from
        // onCreateHeaderViewHolder.
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.indexText.setText(indexTitle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, NewBankAndPaymentsModel entity) {
        BankViewHolder bankHolder = (BankViewHolder) holder;
        bankHolder.bankName.setText(entity.bankName);
        // The icon is found by name: StringUtils.lowerCase applied to bankCode, plus "_icon", in
        // the mipmap folder. getIdentifier returns 0 when no resource has that name, so every bank
        // icon must follow this naming.
        int id = context.getResources().getIdentifier(org.apache.commons.lang3.StringUtils.lowerCase(entity.bankCode) + "_icon", "mipmap", context.getPackageName());
        bankHolder.bankIcon.setImageResource(id);
    }

    /**
     * Views are looked up once per holder, so rebinding a recycled row only sets its text and
     * image.
     */
    private class BankViewHolder extends RecyclerView.ViewHolder {
        TextView bankName;
        ImageView bankIcon;

        public BankViewHolder(View view) {
            super(view);
            bankName = (TextView) view.findViewById(R.id.bank_name);
            bankIcon = (ImageView) view.findViewById(R.id.bank_icon);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;

        public HeaderViewHolder(View view) {
            super(view);
            indexText = (TextView) view.findViewById(R.id.tv_index);
        }
    }
}

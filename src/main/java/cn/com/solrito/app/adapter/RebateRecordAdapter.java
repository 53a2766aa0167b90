/*
 * Shows rebate records as an expandable list: group rows with a date, amount and arrow, and, under
 * an open group, its child rows. All rows live in one flat items list. viewType 0 marks a group,
 * and 1 or 2 a child; each child type has its own layout but the same masked phone and amount
 * binding. Tapping a group flips isOpen, then inserts or removes the children stored in its
 * hashMap under its rootId. notifyDataSetChanged then rebinds all rows so arrows, dividers and
 * click positions follow the new order.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.RebateRecords;
import cn.com.solrito.common.BaseRecyclerAdapter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import static cn.com.solrito.common.util.DateUtil.formatToIsoDayAlt;
import static cn.com.solrito.common.util.NumberFormatter.formatFen;
import static cn.com.solrito.common.util.StringUtils.maskPhone;

public class RebateRecordAdapter
        extends BaseRecyclerAdapter<RebateRecords, RecyclerView.ViewHolder> {
    private Context context;

    public RebateRecordAdapter(Context context, List<RebateRecords> list) {
        super(context, list);
        this.context=context;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is read from the record: 0, 1 and 2 each get their own layout, and any
        // other value gets the group layout.
        return items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder reusableViewHolder;
        if (viewType == 0) {
            reusableViewHolder = new RebateViewHolder(inflater
                    .inflate(R.layout.invitedrewarddetail_item_layout, parent, false));
        } else if (viewType == 1) {
            reusableViewHolder = new InvitedChildOneViewHolder(inflater
                    .inflate(R.layout.invited_child_item_layout1, parent, false));
        } else if (viewType == 2) {
            reusableViewHolder = new InvitedChildTwoViewHolder(inflater
                    .inflate(R.layout.invited_child_item_layout2, parent, false));
        } else {
            // Unknown types reuse the group layout, but bind fills only types 0–2.
            reusableViewHolder = new RebateViewHolder(inflater
                    .inflate(R.layout.invitedrewarddetail_item_layout, parent, false));
        }
        return reusableViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        final RebateRecords records = items.get(position);
        if (records != null) {

            if (records.viewType==0) {
                RebateViewHolder rebateViewHolder = (RebateViewHolder) holder;
                // rootId is used twice: formatted here as the group's date, and used as the key
                // for its children in hashMap.
                rebateViewHolder.dateText.setText(formatToIsoDayAlt(records.rootId));
                rebateViewHolder.moneyText.setText(formatFen(records.amount)+"元");
                // The divider shows only under an open group. Both branches set the arrow and
                // visibility, so a recycled holder never keeps a stale state.
                if (records.isOpen ==true) {
                    rebateViewHolder.arrowImage.setImageResource(R.mipmap.ic_arrow_up);
                    rebateViewHolder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    rebateViewHolder.arrowImage.setImageResource(R.mipmap.ic_arrow_down);
                    rebateViewHolder.bottomLine.setVisibility(View.GONE);
                }

                // The position is captured at each bind; the rebind from notifyDataSetChanged
                // after every toggle refreshes it.
                rebateViewHolder.mainLayout.setOnClickListener(new View
                        .OnClickListener
                        () {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The flag changes before the list, so the rebind that follows draws the
                        // matching arrow and divider.
                        if (records.isOpen==true){
                            records.isOpen=false;
                            collapseChildren(position);
                        }else{
                            records.isOpen=true;
                            expandChildren(position);
                        }
                    }
                });

            } else if (records.viewType==1) {
                // Types 1 and 2 differ only in layout and view ids; both show the masked cellPhone
                // and the formatted amount with 元.
                InvitedChildOneViewHolder oneViewHolder = (InvitedChildOneViewHolder) holder;
                String newphone = maskPhone(records.cellPhone);
                oneViewHolder.childName.setText(newphone);
                oneViewHolder.childMoney.setText(formatFen(records.amount)+"元");
            } else if (records.viewType==2) {
                InvitedChildTwoViewHolder twoViewHolder = (InvitedChildTwoViewHolder) holder;
                String newphone = maskPhone(records.cellPhone);
                twoViewHolder.childName.setText(newphone);
                twoViewHolder.childMoney.setText(formatFen(records.amount)+"元");
            }
        }
    }


    public static class RebateViewHolder extends RecyclerView.ViewHolder {

        public final TextView dateText;
        public final TextView moneyText;
        public final RelativeLayout mainLayout;
        public final ImageView arrowImage;
        public final View bottomLine;

        public RebateViewHolder(View itemView) {
            super(itemView);
            dateText= (TextView) itemView.findViewById(R.id.rewardDetail_date);
            moneyText=(TextView)itemView.findViewById(R.id.rewardDetail_money);
            mainLayout= (RelativeLayout) itemView.findViewById(R.id.main_layout);
            arrowImage= (ImageView) itemView.findViewById(R.id.arrow_image);
            bottomLine= itemView.findViewById(R.id.bottom_line);
        }
    }

    public static class InvitedChildOneViewHolder extends RecyclerView.ViewHolder {

        public final TextView childName;
        public final TextView childMoney;

        public InvitedChildOneViewHolder(View itemView) {
            super(itemView);
            childName= (TextView) itemView.findViewById(R.id.list_item_name);
            childMoney=(TextView) itemView.findViewById(R.id.child1_money);
        }
    }
    public static class InvitedChildTwoViewHolder extends RecyclerView.ViewHolder {

        public final TextView childName;
        public final TextView childMoney;

        public InvitedChildTwoViewHolder(View itemView) {
            super(itemView);
            childName= (TextView) itemView.findViewById(R.id.left_name);
            childMoney=(TextView) itemView.findViewById(R.id.right_name);
        }
    }

    // Removes the child rows stored under the group's root id
    private void collapseChildren(int position) {
        // The lookup by the group's own rootId must yield a list; removeAll then drops every items
        // entry equal to one of those children.
        RebateRecords items1 = items.get(position);
        String  rootId=   items1.rootId;
        List<RebateRecords> children= (List<RebateRecords>) items1.hashMap.get(rootId);
        items.removeAll(children);
        notifyDataSetChanged();
    }

    // Inserts the child rows right after the group row
    private void  expandChildren(int position) {
        RebateRecords item = items.get(position);
        String  rootId=   item.rootId;
        List<RebateRecords> children= (List<RebateRecords>) item.hashMap.get(rootId);
        // Children go directly after the group: a group at 0 with two children puts them at 1 and
        // 2, and the next group moves from 1 to 3.
        items.addAll(position + 1, children);
        notifyDataSetChanged();
    }

}

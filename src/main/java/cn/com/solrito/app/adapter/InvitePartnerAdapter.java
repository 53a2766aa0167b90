/*
 * Shows invited partners as an expandable two-level list held in one flat items list, where each
 * entry's viewType picks its row: 0 is a partner and 1 is a child. Tapping a partner row flips its
 * isOpen flag. It then splices in or out, directly after it, the children stored in its hashMap
 * under its own inviteeCellphone. notifyDataSetChanged rebinds every row so arrows, divider
 * margins and captured positions match the new list. Bind reads isOpen, so the flag and the list
 * must change together.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.InviteInfoResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DensityUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import static cn.com.solrito.common.util.StringUtils.maskPhone;

public class InvitePartnerAdapter
        extends BaseRecyclerAdapter<InviteInfoResponse, RecyclerView.ViewHolder> {
    private Context context;

    public InvitePartnerAdapter(Context context, List<InviteInfoResponse> list) {
        super(context, list);
        this.context=context;
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes straight from the data: 0 is a partner and 1 is a child; any other
        // value falls through to the partner layout in onCreateViewHolder.
        return items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder reusableViewHolder;
        if (viewType == 0) {
            reusableViewHolder = new PartnerViewHolder(inflater
                    .inflate(R.layout.item_normal_partner, parent, false));
        } else if (viewType == 1) {
            reusableViewHolder = new PartnerChildViewHolder(inflater
                    .inflate(R.layout.item_normal_partner_child_layout, parent, false));
        } else {
            // The fallback inflates the partner layout, but onBindViewHolder fills only viewType 0
            // and 1, so such a row stays as inflated.
            reusableViewHolder = new PartnerViewHolder(inflater
                    .inflate(R.layout.item_normal_partner, parent, false));
        }
        return reusableViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        final InviteInfoResponse partner = items.get(position);
        if (partner != null) {
            if (partner.viewType==0) {
                PartnerViewHolder partnerViewHolder = (PartnerViewHolder) holder;
                // Appending "" gives setText text; a bare int would be read as a resource id.
                partnerViewHolder.numberText.setText(partner.number+"");
                String newphone = maskPhone(partner
                        .inviteeCellphone);
                // The count is partner.items.size(); for example, three entries give the suffix
                // (邀请3人), meaning "invited 3".
                partnerViewHolder.phoneText.setText(newphone+"(邀请"+partner.items.size()+"人)");
                partnerViewHolder.investmentText.setText(partner.inviteeStatus);

                // A new listener is set on every bind, capturing this bind's position. It stays
                // current because expand and collapse call notifyDataSetChanged, which rebinds
                // with fresh positions.
                partnerViewHolder.mainLayout.setOnClickListener(new View
                        .OnClickListener
                        () {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // isOpen is flipped before the list changes, so the rebind triggered
                        // inside expand or collapse draws the new arrow.
                        if (partner.isOpen==true){
                            partner.isOpen=false;
                            collapseChildren(position);
                        }else{
                            partner.isOpen=true;
                            expandChildren(position);
                        }
                    }
                });
                // This runs after setOnClickListener, which itself makes the view clickable. If
                // setClickable(false) came earlier, it would be undone for partners with no
                // children.
                if (partner.items.size()==0){
                    partnerViewHolder.arrowImage.setVisibility(View.INVISIBLE);
                    partnerViewHolder.mainLayout.setClickable(false);
                }else{
                    partnerViewHolder.arrowImage.setVisibility(View.VISIBLE);
                    partnerViewHolder.mainLayout.setClickable(true);
                }
                if (partner.isOpen==true) {

                    partnerViewHolder.arrowImage.setImageResource(R.mipmap.ic_arrow_up);

                    // The layout params object is edited in place. An open group with children
                    // indents the divider by 26dp, converted to pixels. An open group without
                    // children is reset to zero only when it is the last row; otherwise margins
                    // from an earlier bind remain.
                    if (partner.items.size()>0){
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) partnerViewHolder.bottomLine.getLayoutParams();
                        // indent the divider under an expanded group
                        lp.setMargins((int) DensityUtils.dpToPx(context, 26.0F),0,0,0);
                    }else if (partner.items.size()==0&&position==(items.size()-1)){
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) partnerViewHolder.bottomLine.getLayoutParams();
                        // reset margins
                        lp.setMargins(0,0,0,0);
                    }
                } else {
                    partnerViewHolder.arrowImage.setImageResource(R.mipmap.ic_arrow_down);
                    // A collapsed last row shows its divider flush left; other collapsed rows keep
                    // whatever visibility and margins were last applied to the holder.
                    if(position==(items.size()-1)){
                        partnerViewHolder.bottomLine.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) partnerViewHolder.bottomLine.getLayoutParams();
                        // reset margins
                        lp.setMargins(0,0,0,0);
                    }
                }

            } else if (partner.viewType==1) {
                PartnerChildViewHolder childViewHolder = (PartnerChildViewHolder) holder;
                // Child rows show status where parent rows show inviteeStatus.
                String newphone = maskPhone(partner
                        .inviteeCellphone);
                childViewHolder.phoneText.setText(newphone);
                childViewHolder.descriptionText.setText(partner.status);
            }
        }
    }

    public static class PartnerViewHolder extends RecyclerView.ViewHolder {

        public final TextView phoneText;
        public final TextView numberText;
        public final TextView investmentText;
        public final RelativeLayout mainLayout;
        public final ImageView arrowImage;
        public final View bottomLine;
        public final View topLine;

        public PartnerViewHolder(View itemView) {
            super(itemView);
            phoneText= (TextView)
                    itemView.findViewById(R.id.phone_text);
            numberText=(TextView) itemView.findViewById(R.id.number_text);
            investmentText=(TextView)itemView.findViewById(R.id.investment_text);
            mainLayout= (RelativeLayout) itemView.findViewById(R.id.main_layout);
            arrowImage= (ImageView) itemView.findViewById(R.id.arrow_image);
            bottomLine= itemView.findViewById(R.id.bottom_line);
            topLine= itemView.findViewById(R.id.top_line);
        }
    }

    public static class PartnerChildViewHolder extends RecyclerView.ViewHolder {

        public final TextView phoneText;
        public final TextView descriptionText;

        public PartnerChildViewHolder(View itemView) {
            super(itemView);
            phoneText= (TextView) itemView.findViewById(R.id.list_item_phone);
            descriptionText=(TextView) itemView.findViewById(R.id.description_text);
        }
    }

    // Removes the child rows stored under the partner's phone number
    private void collapseChildren(int position) {
        // Children are found through hashMap under this entry's own inviteeCellphone. removeAll
        // drops every entry in items that equals any child, wherever it sits.
        InviteInfoResponse items1 = items.get(position);
        String  inviteeCellphone=   items1.inviteeCellphone;
        List<InviteInfoResponse> children= (List<InviteInfoResponse>) items1.hashMap.get(inviteeCellphone);
        items.removeAll(children);
        notifyDataSetChanged();
    }

    // Inserts the child rows right after the partner row
    private void  expandChildren(int position) {
        InviteInfoResponse item = items.get(position);
        String  inviteeCellphone=   item.inviteeCellphone;
        List<InviteInfoResponse> children= (List<InviteInfoResponse>) item.hashMap.get(inviteeCellphone);
        // Inserting at position + 1 shifts the rows after it: a partner at 2 with three children
        // puts them at 3–5, and the next partner moves from 3 to 6.
        items.addAll(position + 1, children);
        notifyDataSetChanged();
    }
}

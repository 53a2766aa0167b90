/*
 * Lists pending friend and reward requests. Each row has an avatar, level, time, nickname, a
 * request sentence, and reject and accept buttons. onBindViewHolder fills the views and wires both
 * buttons to an optional MessageActionListener, passing the row position, so the hosting screen
 * carries out the response. The listener is read at click time, so one set through setListener
 * after binding still receives clicks.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.UnProcessedMessageInfo;
import cn.com.solrito.common.BaseRecyclerAdapter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class MessageAdapter
        extends BaseRecyclerAdapter<UnProcessedMessageInfo,
        RecyclerView.ViewHolder> {
    /**
     * Public and may be null; clicks made while it is unset do nothing.
     */
    public MessageActionListener listener;

    public MessageAdapter(Context context, List<UnProcessedMessageInfo> list) {
            super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder reusableViewHolder;
        reusableViewHolder = new MessageViewHolder(inflater
                    .inflate(R.layout.message_item, parent, false));
        return reusableViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        final UnProcessedMessageInfo item = items.get(position);
        if (item != null) {
            MessageViewHolder delegate = ((MessageViewHolder)
                    holder);

            // Appending "" gives setText a String; a bare int would be taken as a resource id.
            delegate.levelText.setText(item.level+"");

            // The avatar is found by resource name: a pId of 3 looks up drawable header_3.
            // getIdentifier returns 0 when no such resource exists, which sends the check below to
            // the header_1 fallback. context is inherited from the base adapter.
            int identifier = context.getResources().getIdentifier
                ("header_" + item.pId, "drawable", context.getPackageName());
            if (identifier > 0) {
                delegate.avatarImage.setImageResource(identifier);
            } else {
                delegate.avatarImage.setImageResource(R.drawable.header_1);
            }
            delegate.timeText.setText(item.applyTime);
            // A null nickname shows as empty text.
            delegate.nameMessageText.setText((item.nickName == null) ? "" : item.nickName);
            // Type 0 asks to become friends (我能成为您的好友么？) in tc1; type 1 asks for a reward
            // (你能打赏我一个奖励吗？) in bc73. Any other type leaves the text and colour from the holder's
            // previous row.
            switch (item.type){
                case 0:
                    delegate.myMessageText.setText("我能成为您的好友么？");
                    delegate.myMessageText.setTextColor(ContextCompat.getColor(context, R.color.tc1));

                    break;
                case 1:
                    delegate.myMessageText.setText("你能打赏我一个奖励吗？");
                    delegate.myMessageText.setTextColor(ContextCompat.getColor(context,R.color.bc73));
                    break;

            }

            // Both listeners are replaced on each bind so they carry this row's position; the
            // listener null check runs when the click happens.
            delegate.noImage. setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onRejectClicked(position);
                    }
                }
            });
            delegate.yesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onAcceptClicked(position);
                    }
                }
            });
        }
    }
    public interface MessageActionListener{
        void onRejectClicked(int position);
        void onAcceptClicked(int position);
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public final ImageView avatarImage;
        public final TextView myMessageText;
        public final TextView nameMessageText;
        public final ImageView noImage;
        public final ImageView yesImage;
        public final TextView levelText;
        public final TextView timeText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView
                    .findViewById(R.id.avatar_image);
            myMessageText = (TextView)itemView.findViewById(R.id.my_message_text);
            nameMessageText=(TextView)itemView.findViewById(R.id.name_message_text);
            noImage=(ImageView)itemView.findViewById(R.id.no_image);
            yesImage=(ImageView)itemView.findViewById(R.id.yes_image);
            levelText=(TextView)itemView.findViewById(R.id.level_text);
            timeText=(TextView)itemView.findViewById(R.id.time_text);
        }
    }
    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }
}

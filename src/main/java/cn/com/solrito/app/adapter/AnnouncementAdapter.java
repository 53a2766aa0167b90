/*
 * Binds a list of Notice items to RecyclerView rows, each showing a title, a start date formatted
 * by DateUtil.toDashDateOrSelf, and an unread marker. Read state is not held in the Notice itself.
 * It is looked up per row in PreferenceUtils under a key built from the notice guid, so a notice
 * marked read elsewhere only changes here once its row is bound again.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.Notice;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DateUtil;

import java.util.List;

public class AnnouncementAdapter extends BaseRecyclerAdapter<Notice, RecyclerView.ViewHolder> {
    private Context context;

    public AnnouncementAdapter(Context context, List<Notice> notices) {
        super(context, notices);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type, 0, is reported for all positions.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnnouncementViewHolder(inflater.inflate(R.layout.announcement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // A null entry binds nothing, and the recycled holder's views keep what they last showed.
        final Notice rn = items.get(position);

        if (rn != null) {
            AnnouncementViewHolder viewHolder = (AnnouncementViewHolder) holder;

            //判断是否已读
            if (PreferenceUtils.contains(context, "ANNOUNCEMENT_INFO" + rn.guid)) {
                viewHolder.readFlagText.setVisibility(View.GONE);
            } else {
                viewHolder.readFlagText.setVisibility(View.VISIBLE);
            }

            viewHolder.titleText.setText(rn.title);
            viewHolder.timeText.setText(DateUtil.toDashDateOrSelf(rn.startDate));

        }

    }

    public static class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText, timeText, readFlagText;

        public AnnouncementViewHolder(View view) {
            super(view);
            readFlagText = (TextView) view.findViewById(R.id.is_read_text);
            titleText = (TextView) view.findViewById(R.id.status_title_text);
            timeText = (TextView) view.findViewById(R.id.time_text);
        }
    }


}

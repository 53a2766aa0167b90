/*
 * Feeds a ListView with Privilege rows, each showing an icon from mipmapOn and a title. The row's
 * container is hidden when isShow is false. Rows reuse convertView and keep their views in a
 * tagged holder, and a null list counts as empty.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.Privilege;

import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Privilege> privileges;
    private Context context;

    public PrivilegeAdapter(Context context, List<Privilege> privileges) {
        inflater = LayoutInflater.from(context);
        this.privileges = privileges;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView never reaches privileges.get on it.
        return privileges == null ? 0 : privileges.size();
    }

    @Override
    public Object getItem(int position) {
        return privileges == null ? null : privileges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivilegeViewHolder holder;
        if (convertView == null) {
            holder = new PrivilegeViewHolder();
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied.
            convertView = inflater.inflate(R.layout.priviledge_item, null);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.font_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.font_title);
            holder.layoutContainer = (FrameLayout) convertView.findViewById(R.id.privilege_layout);
            convertView.setTag(holder);
        } else {
            holder = (PrivilegeViewHolder) convertView.getTag();
        }
        holder.iconImage.setImageResource(privileges.get(position).mipmapOn);
        holder.titleText.setText(privileges.get(position).title);

        // A hidden privilege still counts as a row; only its container collapses.
        if (privileges.get(position).isShow) {
            holder.layoutContainer.setVisibility(View.VISIBLE);
        } else {
            holder.layoutContainer.setVisibility(View.GONE);
        }
        return convertView;
    }

    class PrivilegeViewHolder {
        ImageView iconImage;
        FrameLayout layoutContainer;
        TextView titleText;
    }

}

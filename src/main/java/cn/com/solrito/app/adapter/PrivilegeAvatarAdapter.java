/*
 * Supplies cover-flow items that show each PrivilegeAvatar's lit image when isLight is set and its
 * disabled image otherwise. New item views are sized to a third of the display width and reuse a
 * tagged holder. Every position is mapped to an avatar through getAvatar.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.PrivilegeAvatar;

import com.dalong.francyconverflow.FancyCoverFlow;

import java.util.List;

public class PrivilegeAvatarAdapter extends com.dalong.francyconverflow.FancyCoverFlowAdapter {
    private Context context;
    /**
     * The list is held by reference and read on every call.
     */
    public List<PrivilegeAvatar> avatars;

    @Override
    public Object getItem(int i) {
        return getAvatar(i);
    }

    public PrivilegeAvatarAdapter(Context context, List<PrivilegeAvatar> avatars) {
        this.context = context;
        this.avatars = avatars;
    }

    @Override
    public View getCoverFlowItem(int i, View view, ViewGroup viewGroup) {
        PrivilegeAvatarViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.privilege_avatar_item, null);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // With a display 1080 pixels wide, each item is 360 pixels, so three fit across the
            // screen.
            int width = wm.getDefaultDisplay().getWidth();
            view.setLayoutParams(new FancyCoverFlow.LayoutParams(width / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new PrivilegeAvatarViewHolder();
            holder.avatarImage = (ImageView) view.findViewById(R.id.privilege_avatar_image);
            view.setTag(holder);
        } else {
            holder = (PrivilegeAvatarViewHolder) view.getTag();
        }
        PrivilegeAvatar avatar = getAvatar(i);
        if (avatar.isLight) {
            holder.avatarImage.setImageResource(avatar.mipmapOn);
        } else {
            holder.avatarImage.setImageResource(avatar.mipmapDis);
        }
        return view;
    }

    @Override
    public int getCount() {
        return avatars.size();
    }

    /**
     * The position wraps modulo the list size, so with 4 avatars position 5 gives index 1. An
     * empty list makes the modulo throw ArithmeticException.
     */
    public PrivilegeAvatar getAvatar(int position) {
        return avatars.get(position % avatars.size());
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class PrivilegeAvatarViewHolder {
        ImageView avatarImage;
    }
}

/*
 * Pairs an ExpandableListView with an adapter base class that sends the framework's child queries
 * to two abstract methods. The view itself adds only constructors. A subclass of the adapter still
 * has to supply the group, id and stable-id methods of BaseExpandableListAdapter, plus the two
 * "real" methods the list reaches through getChildrenCount and getChildView.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose adapter gives its children through getRealChildView and
 * getRealChildrenCount. A tap on a group opens or closes it, as in any ExpandableListView.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context) {
        // Null attrs goes through the two-argument constructor, which uses the default list style.
        this(context, null);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * final, so a subclass cannot override the count and skip getRealChildrenCount. An empty
         * group returns 0 from here.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            // Pure pass-through: convertView and parent are forwarded unchanged, so view recycling
            // works as it does for a plain adapter.
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }
}

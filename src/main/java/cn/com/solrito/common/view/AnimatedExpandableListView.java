package cn.com.solrito.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * ExpandableListView whose groups slide open and closed. A tap on a group toggles it with the
 * animation. While a group animates, its children are shown inside one placeholder row whose
 * height grows or shrinks.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        this(context, null);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (adapter != null && adapter.isAnimating(groupPosition)) {
                    return true;
                }
                if (isGroupExpanded(groupPosition)) {
                    collapseGroupWithAnimation(groupPosition);
                } else {
                    expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.listView = this;
        }
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter == null) {
            return expandGroup(groupPosition);
        }
        adapter.startAnimation(groupPosition, true);
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        if (adapter == null || !isGroupExpanded(groupPosition)) {
            return collapseGroup(groupPosition);
        }
        adapter.startAnimation(groupPosition, false);
        adapter.notifyDataSetChanged();
        return true;
    }

    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private static final int TYPE_REAL = 0;
        private static final int TYPE_ANIMATING = 1;

        private final SparseArray<GroupAnimation> animations = new SparseArray<GroupAnimation>();
        private AnimatedExpandableListView listView;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        boolean isAnimating(int groupPosition) {
            return animations.get(groupPosition) != null;
        }

        void startAnimation(int groupPosition, boolean expanding) {
            GroupAnimation animation = new GroupAnimation();
            animation.expanding = expanding;
            animations.put(groupPosition, animation);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return isAnimating(groupPosition) ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return isAnimating(groupPosition) ? TYPE_ANIMATING : TYPE_REAL;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            GroupAnimation animation = animations.get(groupPosition);
            if (animation == null) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            if (animation.holder == null) {
                createHolder(groupPosition, animation, parent);
            }
            return animation.holder;
        }

        private void createHolder(final int groupPosition, final GroupAnimation animation, ViewGroup parent) {
            final LinearLayout holder = new LinearLayout(parent.getContext());
            holder.setOrientation(LinearLayout.VERTICAL);
            int count = getRealChildrenCount(groupPosition);
            for (int i = 0; i < count; i++) {
                holder.addView(getRealChildView(groupPosition, i, i == count - 1, null, parent));
            }
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            holder.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int fullHeight = holder.getMeasuredHeight();
            final AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, animation.expanding ? 0 : fullHeight);
            holder.setLayoutParams(params);
            animation.holder = holder;

            ValueAnimator animator = animation.expanding
                    ? ValueAnimator.ofInt(0, fullHeight) : ValueAnimator.ofInt(fullHeight, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    params.height = (Integer) valueAnimator.getAnimatedValue();
                    holder.requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    animations.remove(groupPosition);
                    if (!animation.expanding && listView != null) {
                        listView.collapseGroup(groupPosition);
                    }
                    notifyDataSetChanged();
                }
            });
            animator.start();
        }

        private static class GroupAnimation {
            boolean expanding;
            LinearLayout holder;
        }
    }
}

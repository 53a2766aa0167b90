/*
 * Runs the normal linear layout pass inside a try block, so an index-out-of-bounds thrown during
 * onLayoutChildren is logged under TAG instead of ending the app. Everything else is inherited
 * unchanged.
 */
package cn.com.solrito.common.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager that logs instead of crashing on the "Inconsistency detected"
 * IndexOutOfBoundsException, raised when list data changes without matching notifications.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapContentLLM";

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // After a caught exception this pass ends wherever super stopped, so some children may
            // stay unplaced until the next layout. Other exception types still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren", e);
        }
    }
}

/*
 * Wraps a ViewPager and an optional page indicator in a RelativeLayout and turns pages on a
 * Handler timer. setAdapter places the pager on a copy of page 0 near the middle of the looping
 * range and arms the timer, and playTask advances one item and posts itself again. Every path that
 * starts playing goes through startPlay, which first removes any pending task, so at most one
 * playTask is queued. Page changes and adapter changes both map the pager position to a real index
 * with position % getRealCount() for the indicator.
 */
package cn.com.solrito.common.view.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

/**
 * Banner carousel: a ViewPager that turns to the next page every few seconds and a hint view at
 * the bottom that follows the real page. With more than one page the adapter reports many copies
 * of its pages, so the carousel loops; it starts in the middle of that range.
 * Playing stops while a finger is down, while paused and while detached from the window.
 */
public class RollPagerView extends RelativeLayout {
    private static final int PLAY_DELAY = 4000;

    private ViewPager viewPager;
    /**
     * Always a PageIndicator as well, because setHintView's type bound requires it, which is why
     * it can be cast.
     */
    private View hintView;
    private PagerAdapter adapter;
    private boolean paused;
    /**
     * Bound to the main looper, so playTask runs on the UI thread, where the pager may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            // It posts itself again even when no page was turned, so the loop only ends through
            // stopPlay.
            handler.postDelayed(this, PLAY_DELAY);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setScroller();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager position is folded back to a real index: position 2003 with 5 real
                // pages highlights dot 3.
                if (hintView != null && getRealCount() > 0) {
                    ((PageIndicator) hintView).setCurrent(position % getRealCount());
                }
            }
        });
    }

    /**
     * Page turns take FixedSpeedScroller's 1200 ms. The support ViewPager keeps its scroller in a
     * private field, so it is replaced by reflection; on failure the default scroller stays.
     */
    private void setScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hint view sits centred at the bottom, over the pages.
     */
    public <T extends View & PageIndicator> void setHintView(T hint) {
        // Any previous hint view is removed, so only one indicator is in the layout.
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = hint;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(hintView, lp);
        resetHint();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        int count = adapter.getCount();
        int realCount = getRealCount();
        // With 5 real pages the count is 5000, and 2500 - 2500 % 5 = 2500, a copy of page 0. With
        // 3 pages, 1500 - 1500 % 3 = 1500, and 1500 % 3 is again 0.
        if (realCount > 1) {
            // Start in the middle, on a copy of page 0, so the user can swipe either way.
            viewPager.setCurrentItem(count / 2 - (count / 2) % realCount, false);
        }
        resetHint();
        startPlay();
    }

    /**
     * Called by the adapter when its data changes: the hint gets the new page count.
     */
    public void dataSetChanged() {
        resetHint();
        startPlay();
    }

    public void pause() {
        paused = true;
        stopPlay();
    }

    public void resume() {
        paused = false;
        startPlay();
    }

    private int getRealCount() {
        // The looping adapter reports its real count, any other adapter is taken at its getCount,
        // and no adapter gives 0.
        if (adapter instanceof cn.com.solrito.common.view.rollviewpager.adapter.PagerAdapter) {
            return ((cn.com.solrito.common.view.rollviewpager.adapter.PagerAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    private void resetHint() {
        if (hintView != null) {
            int realCount = getRealCount();
            ((PageIndicator) hintView).setPageCount(realCount,
                    realCount > 0 ? viewPager.getCurrentItem() % realCount : 0);
        }
    }

    private void startPlay() {
        stopPlay();
        // Nothing is posted while paused or with fewer than two pages, so a touch-up, a reattach
        // or a data change cannot restart playing after pause.
        if (!paused && getRealCount() > 1) {
            handler.postDelayed(playTask, PLAY_DELAY);
        }
    }

    private void stopPlay() {
        handler.removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches pass through here before the children handle them, so a finger down
                // always stops the timer, and up or cancel rearms it for a full delay.
                stopPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is removed before detaching so the handler does not keep turning a pager
        // that has left the window.
        stopPlay();
        super.onDetachedFromWindow();
    }
}

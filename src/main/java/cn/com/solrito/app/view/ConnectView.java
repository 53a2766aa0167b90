/*
 * Lays out two full-height pages one under the other: a top content view, a bridge strip showing
 * text between two grey lines, an empty footer of the same height, then a bottom content view,
 * each page sized to the padded interior. As a NestedScrollingParent it scrolls itself in
 * onNestedPreScroll when the child on the current page is at its edge. A touch listener put on
 * that child snaps to page 0 or 1 on finger-up through a Scroller animated in computeScroll.
 * Fragments go into two FrameLayouts with generated ids, so setFragments needs a FragmentActivity
 * context and must follow inflation.
 */
package cn.com.solrito.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.solrito.app.R;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectView extends ViewGroup implements NestedScrollingParent {
    /**
     * Counter used only below API 17 to hand out view ids, starting at 1.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(1);
    private ViewGroup contentTop;
    private ViewGroup contentBottom;
    private ViewGroup bridgeLayout;
    private TextView bridgeText;
    private View footer;
    private FragmentManager fragmentManager;
    private Fragment topFragment;
    /**
     * 0 while the top page is showing, 1 for the bottom page; only snapTo changes it.
     */
    private int state = 0;
    /**
     * Set once, on the first layout, to contentTop's bottom plus bridgeHeight; e.g. no padding, a
     * 1000 px tall view and density 2 give 1000 + 112 = 1112.
     */
    private int foldOffset;  //折叠状态的偏移量
    private int bridgeHeight;  //默认高度56dp
    private int snapThreshold;  //96dp
    private int topLayoutId;
    private int bottomLayoutId;
    /**
     * Read from the first ConnectView styleable attribute; values 0 to 3 pick which page is a
     * NestedScrollView and which a FrameLayout.
     */
    private int contentType = 0;
    private View nestedScrollTarget;
    private NestedScrollingParentHelper scrollHelper;
    /**
     * Replaced by 1 dp in pixels in the constructor, before any line is built.
     */
    private int dividerHeight = 12;
    private int margin;
    /**
     * Attached to the scrolling child in onNestedPreScroll. It returns false so the child still
     * handles every event, and on up or cancel it picks the page. With density 2 the threshold is
     * 192 px, so from page 0 a scrollY of 200 snaps to page 1, and from page 1 with foldOffset
     * 1112 a scrollY of 900 is under 920 and snaps back to page 0.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    int newState = state;
                    if (state == 0) {
                        newState = getScrollY() > snapThreshold ? 1 : 0;
                    } else if (1 == state) {
                        newState = getScrollY() < foldOffset - snapThreshold ? 0 : 1;
                    }
                    snapTo(newState);
                    break;
            }
            return false;
        }
    };
    private Scroller scroller;

    public ConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with any context other than a FragmentActivity throws, since the fragment
        // manager is needed later.
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        } else {
            throw new RuntimeException("Context must be the type of FragmentActivity.");
        }

        scrollHelper = new NestedScrollingParentHelper(this);
        scroller = new Scroller(getContext());

        float density = getResources().getDisplayMetrics().density;
        // dp are converted to px rounded half up, e.g. 56 dp at density 2.625 is 147.5, truncated
        // to 147.
        bridgeHeight = (int) (56 * density + 0.5f);
        snapThreshold = (int) (96 * density + 0.5f);
        dividerHeight = (int) (1 * density + 0.5f);
        margin = (int) (12 * density + 0.5f);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConnectView);
        // A missing attribute falls back to 0, making both pages NestedScrollViews.
        contentType = a.getInteger(0, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are built after inflation. createContentViews must run first because both
        // add*Layout methods add into the content views, and the children end up in the order top,
        // bottom, bridge, footer.
        initViews();
    }

    private void initViews() {
        createContentViews();
        addTopLayout();
        addBottomLayout();
        createBridge();
        createFooter();
    }

    protected void addTopLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the top column wraps its content height
        // while the bottom one fills its parent.
        contentTop.addView(layout, new ViewGroup.LayoutParams(-1, -2));

        FrameLayout frameLayout = new FrameLayout(getContext());
        // The generated id is kept so setFragments can place the top fragment in this FrameLayout.
        frameLayout.setId(topLayoutId = nextViewId());
        layout.addView(frameLayout, new LinearLayout.LayoutParams(-1, -1));
    }

    protected void addBottomLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        contentBottom.addView(layout, new ViewGroup.LayoutParams(-1, -1));

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(bottomLayoutId = nextViewId());
        layout.addView(frameLayout, new LinearLayout.LayoutParams(-1, -1));
    }

    private void createContentViews() {
        switch (contentType) {
            case 0:
                contentTop = new NestedScrollView(getContext());
                contentBottom = new NestedScrollView(getContext());
                break;
            case 1:
                contentTop = new NestedScrollView(getContext());
                contentBottom = new FrameLayout(getContext());
                break;
            case 2:
                contentTop = new FrameLayout(getContext());
                contentBottom = new NestedScrollView(getContext());
                break;
            case 3:
                contentTop = new FrameLayout(getContext());
                contentBottom = new FrameLayout(getContext());
                break;
            default:
                // Any contentType outside 0 to 3 fails inflation here.
                throw new RuntimeException("Invalid content view type.");
        }
        addView(contentTop);
        addView(contentBottom);
    }

    public void setBridgeText(String text) {
        bridgeText.setText(text);
    }

    private void createBridge() {
        RelativeLayout layout = new RelativeLayout(getContext());

        int textId = nextViewId();
        bridgeText = new TextView(getContext());
        bridgeText.setId(textId);
        bridgeText.setText("继续拖动，查看产品详情");
        bridgeText.setGravity(Gravity.CENTER);
        bridgeText.setTextSize(12f);
        bridgeText.setTextColor(Color.GRAY);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
        // -1 is RelativeLayout.TRUE, turning the rule on.
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layout.addView(bridgeText, textParams);

        View leftLine = new View(getContext());
        leftLine.setBackgroundColor(Color.GRAY);
        RelativeLayout.LayoutParams lineLeftParams = new RelativeLayout.LayoutParams(-1, dividerHeight);
        lineLeftParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lineLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // The left line spans from the parent's left edge to the text. Its margins are set further
        // down on the same params object, which the view still holds when layout reads them.
        lineLeftParams.addRule(RelativeLayout.LEFT_OF, textId);
        layout.addView(leftLine, lineLeftParams);

        View rightLine = new View(getContext());
        rightLine.setBackgroundColor(Color.GRAY);
        RelativeLayout.LayoutParams lineRightParams = new RelativeLayout.LayoutParams(-1, dividerHeight);
        lineRightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lineRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lineRightParams.addRule(RelativeLayout.RIGHT_OF, textId);
        lineRightParams.leftMargin = margin;
        lineRightParams.rightMargin = margin;
        lineLeftParams.leftMargin = margin;
        lineLeftParams.rightMargin = margin;
        layout.addView(rightLine, lineRightParams);

        addView(layout, new ViewGroup.LayoutParams(-1, bridgeHeight));
        bridgeLayout = layout;
    }

    private void createFooter() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);

        // The footer gets no text here, so it shows as an empty strip of bridge height.
        footer = textView;
        addView(footer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (contentTop == null) addTopLayout();
        if (contentBottom == null) addBottomLayout();

        if (contentTop != null && contentBottom != null) {
            // Content pages are measured EXACTLY at the padded size, so each page is exactly one
            // screen of this view.
            int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            contentTop.measure(w, h);

            bridgeLayout.measure(w, bridgeHeight);

            footer.measure(w, bridgeHeight);

            contentBottom.measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are stacked downward; e.g. no padding, h1 1000 and bridgeHeight 112 put the top
        // page at 0 to 1000, the bridge at 1000 to 1112, the footer at 1112 to 1224 and the bottom
        // page at 1224 to 2224.
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        int l1 = getPaddingLeft(), t1 = getPaddingTop();
        int w1 = width - getPaddingLeft() - getPaddingRight(), h1 = height - getPaddingTop() - getPaddingBottom();
        contentTop.layout(l1, t1, l1 + w1, t1 + h1);

        bridgeLayout.layout(l1, t1 + h1, l1 + w1, t1 + h1 + bridgeHeight);

        footer.layout(l1, t1 + h1 + bridgeHeight, l1 + w1, t1 + h1 + bridgeHeight + bridgeHeight);

        contentBottom.layout(l1, t1 + h1 + bridgeHeight + bridgeHeight, l1 + w1, t1 + h1 + bridgeHeight + bridgeHeight + h1);

        // Only the first layout sets foldOffset, so later size changes leave it unchanged.
        if (foldOffset == 0) foldOffset = contentTop.getBottom() + bridgeHeight;
    }

    @SuppressLint("NewApi")
    private int nextViewId() {
        int value = 0x00FFFFFF;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (; ; ) {
                int result = idGenerator.get();
                int newValue = result + 1;
                if (newValue > value) newValue = 1;
                if (idGenerator.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    public ConnectView setFragments(Fragment top, Fragment bottom) {
        // Both replacements share one asynchronous commit. The ids exist only after
        // onFinishInflate, and the top fragment is kept for scrollTargetToBottom.
        fragmentManager.beginTransaction().replace(topLayoutId, top).replace(bottomLayoutId, bottom).commit();
        topFragment = top;
        return this;
    }

    /**
     * True when the first child's measured height fits within scrollY plus the target's height,
     * i.e. the content is scrolled to its end. A ViewGroup with no children counts as at its end.
     */
    private boolean isChildAtBottom(View target) {
        // Example: a first child 1500 px tall in a 1000 px target scrolled to 500 gives 1500 <=
        // 1500, which counts as at the end. A target that is not a ViewGroup never counts as at
        // its end.
        if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            View child = viewGroup.getChildAt(0);
            return child == null || child.getMeasuredHeight() <= target.getScrollY() + target.getHeight();
        }
        return false;
    }

    private void snapTo(int newState) {
        if (newState == 0) {  //顶部状态，scrollY恢复到0
            smoothScrollTo(0);
        } else if (newState == 1) {  //底部状态，scrollY滚动到底部内容
            smoothScrollTo(foldOffset + bridgeHeight);
        }
        // state changes when the animation starts, not when it ends, so the next gesture already
        // uses the new page's rules.
        state = newState;
    }

    private void smoothScrollTo(int dest) {
        int startX = getScrollX();
        int startY = getScrollY();
        int dx = 0;  //不改变水平scroll位置
        int dy = dest - startY;
        // Only the vertical delta is non-zero; invalidate leads to a redraw, which calls
        // computeScroll.
        scroller.startScroll(startX, startY, dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position and asks for another frame until the
        // scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Every nested scroll is accepted on any axis; only on the top page is the target
        // remembered, for scrollTargetToBottom.
        if (state == 0) {
            nestedScrollTarget = target;
        }
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        scrollHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View child) {
        scrollHelper.onStopNestedScroll(child);
    }

    /**
     * Leftover scroll is ignored, because this view moves only in onNestedPreScroll.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Re-set on every pre-scroll, replacing any touch listener the child had.
        target.setOnTouchListener(touchListener);  //设置松手回弹

        if (canConsumeScroll(target, dy)) {
            Log.i("dyxxx", "" + dy);
            // Claiming all of dy stops the child from scrolling, while this view scrolls by the
            // same amount.
            consumed[1] = dy;
            scrollBy(0, dy);
        }
    }

    private boolean canConsumeScroll(View target, int dy) {
        // Top page: the child must be at its end. dy > 0 is always taken, while dy < 0 is taken
        // only while this view's scrollY is above 0, so pulling back cannot scroll above the top.
        boolean can1 = state == 0 && isChildAtBottom(target) && (dy > 0 || dy < 0 && getScrollY() > 0);
        if (!can1) {
            // Bottom page: for a RecyclerView with a LinearLayoutManager the check uses findFirstCompletelyVisibleItemPosition() == 0,
            // and any other layout manager never passes the scroll up. Other views must have
            // scrollY 0. Upward scrolls are always taken, downward ones only while scrollY <
            // foldOffset.
            if (target instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) target;
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    return 1 == state && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 && (dy < 0 || dy > 0 && getScrollY() < foldOffset);
                }
                return false;
            } else {
                return 1 == state && target.getScrollY() == 0 && (dy < 0 || dy > 0 && getScrollY() < foldOffset);
            }
        }
        return can1;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are left to the child; this view moves only through pre-scroll and snapping.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        // The helper holds the axes saved in onNestedScrollAccepted and cleared in
        // onStopNestedScroll.
        return scrollHelper.getNestedScrollAxes();
    }

    public void scrollTargetToBottom() {
        // A top fragment implementing ScrollableFragment supplies the target. Otherwise the last
        // target seen on the top page is used, and with neither nothing happens.
        if (topFragment instanceof ScrollableFragment) {
            nestedScrollTarget = ((ScrollableFragment) topFragment).getScrollTarget();
        }
        if (nestedScrollTarget != null) {
            nestedScrollTarget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nestedScrollTarget instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) nestedScrollTarget;
                        if (viewGroup.getChildCount() > 0) {
                            // After 300 ms, the first child's height minus the target's height is
                            // the bottom scroll position, e.g. 1500 - 1000 gives 500.
                            int offset = viewGroup.getChildAt(0).getHeight() - nestedScrollTarget.getHeight();
                            nestedScrollTarget.scrollTo(0, offset);
                        }
                    }
                }
            }, 300);
        }
    }


    /**
     * Implemented by a top fragment to hand over the view that scrollTargetToBottom should scroll.
     */
    public interface ScrollableFragment {
        View getScrollTarget();
    }
}

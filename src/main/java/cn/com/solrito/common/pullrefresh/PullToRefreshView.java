/*
 * Implements a vertical layout that adds pull-down-to-refresh and pull-up-to-load-more around a
 * single scrolling child, which can be an AdapterView, ScrollView, NestedScrollView or
 * RecyclerView. A header is inflated above the visible area and a footer after the content. Pulls
 * move the whole layout with its own scrollY: negative values reveal the header and positive
 * values reveal the footer. onInterceptTouchEvent asks canPullBy whether the child is at an edge.
 * onTouchEvent then drags, shows PULL or RELEASE feedback, and on release either calls a listener
 * or animates back through the Scroller that computeScroll drives. Callers end a cycle with
 * onRefreshComplete or onLoadComplete.
 */
package cn.com.solrito.common.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.solrito.common.R;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.view.LoadView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;

public class PullToRefreshView extends LinearLayout implements NestedScrollingChild {
    private static int counter = 0;
    private final int flipAngle = 180;
    /**
     * Two-element buffers for the nested-scrolling API; nothing in this class reads them.
     */
    private final int[] nestedOffset;
    private final int[] nestedOffsetInWindow;
    public View headerView;
    public View footerView;
    public ImageView headerImage;
    /**
     * Cancelled when the header drops back into PULL and when a refresh completes, if one has been
     * set.
     */
    Timer loadingTimer = null;
    /**
     * Measured once in initHeader. It is the pull distance that arms a refresh and the resting
     * scroll offset while refreshing.
     */
    private int headerHeight;
    private int footerHeight;
    private int headerState;
    private int footerState;
    /**
     * Holds Direction.HEADER or Direction.FOOTER. canPullBy sets it, and onTouchEvent reads it to
     * route drags and releases. It starts at 0, which equals FOOTER.
     */
    private int pullDirection;
    private LayoutInflater inflater;
    private ScrollView scrollView;
    private NestedScrollView nestedScrollView;
    private AdapterView<?> adapterView;
    private RecyclerView recyclerView;
    private ImageView footerImage;
    private TextView headerText;
    private TextView footerText;
    private ProgressBar headerProgress;
    private ProgressBar footerProgress;
    private Animation headerFlipAnim;
    private Animation refreshAnim;
    private RotateAnimation flipUpAnim;
    private RotateAnimation flipDownAnim;
    /**
     * Raw screen Y of the last handled touch. The intercept path sets it only on DOWN, and
     * onTouchEvent updates it on every MOVE.
     */
    private int lastY;
    private boolean refreshEnable = true;
    private HeaderRefreshListener headerRefreshListener;
    private FooterRefreshListener footerRefreshListener;
    private ScrollListener scrollListener;
    private Scroller scroller;
    /**
     * The last vertical-dominant MOVE seen by the intercept path. dispatchFakeDown copies its
     * times and coordinates to build a synthetic DOWN.
     */
    private MotionEvent lastEvent;
    /**
     * While true, onTouchEvent consumes every event without dragging or releasing.
     */
    private boolean touchDisabled;
    private int downX;
    private int downY;
    private boolean isRefreshing;
    /**
     * Exact child top, in pixels, that canPullBy treats as the first item being fully visible. The
     * default is 0.
     */
    private Float topHight = 0f;
    /**
     * Replaced in initView by the device's scaled touch slop. Finger moves of this many pixels or
     * fewer do not count as a pull for list children.
     */
    private int touchSlop = 5;
    private LoadView loadView;
    private int imageSize;
    private int progressSize;
    private boolean loadMoreEnable = true;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private NestedScrollingChildHelper nestedHelper;

    public PullToRefreshView(Context context) {
        super(context);
        nestedOffset = new int[2];
        nestedOffsetInWindow = new int[2];

        initView(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedOffset = new int[2];
        nestedOffsetInWindow = new int[2];
        initView(context);
    }

    /**
     * Sets the exact first-row top offset that counts as being at the top. Use this when the list
     * has a fixed inset that is not its padding.
     */
    public void setTopHight(Float topHight) {
        this.topHight = topHight;
    }

    private void initView(Context context) {
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Shared by every snap-back and reveal animation. computeScroll reads its current Y on
        // each frame.
        scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());

        // Rotates the footer arrow from 0 to -180 degrees around its centre. setFillAfter keeps it
        // flipped once the rotation ends.
        flipUpAnim = new RotateAnimation(0, -flipAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnim.setInterpolator(new LinearInterpolator());
        flipUpAnim.setDuration(250);
        flipUpAnim.setFillAfter(true);

        flipDownAnim = new RotateAnimation(-flipAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnim.setInterpolator(new LinearInterpolator());
        flipDownAnim.setDuration(250);
        flipDownAnim.setFillAfter(true);

        // Loaded from resources and started on the header image both when a pull arms RELEASE and
        // while refreshing.
        refreshAnim = AnimationUtils.loadAnimation(context, R.anim.refresh_coin_rotate_animation);

        inflater = LayoutInflater.from(getContext());
        initHeader(context);
    }

    /**
     * The header is measured before it is added, because its height decides both its negative
     * margin and the refresh threshold.
     */
    private void initHeader(Context context) {
        headerView = inflater.inflate(R.layout.refresh_header, this, false);
        headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.loading_progressBar);

        imageSize = ScreenUtils.dpToPx(context, 25.0F);
        progressSize = ScreenUtils.dpToPx(context, 25.0F);
        headerText.setText("下拉刷新");

        headerFlipAnim = new RotateAnimation(0, flipAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        headerFlipAnim.setDuration(180);
        headerFlipAnim.setFillAfter(true);

        // measureChild resets the header label first, so the measured height includes the text
        // line.
        measureChild(headerView);
        headerHeight = headerView.getMeasuredHeight();

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
        // A negative top margin equal to the header height places the header just above the
        // visible area. It only appears when scrollY goes negative, so a header 100px tall is
        // fully shown at scrollY -100.
        params.topMargin = -(headerHeight);
        addView(headerView, params);
    }

    /**
     * Forwards to loadView, which must have been set before this is called.
     */
    public void setPorgress(int progress) {
        loadView.setProgress(progress);
    }

    /**
     * Fires when this layout's own scrollY changes, so a listener sees pull offsets, not the
     * child's content scrolling.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    /**
     * Unlike the header, the footer gets no negative margin. It sits after the content and becomes
     * visible as scrollY goes positive. It is created only in onFinishInflate.
     */
    private void initFooter() {
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);

        measureChild(footerView);
        footerHeight = footerView.getMeasuredHeight();

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, footerHeight);
        addView(footerView, params);
    }

    /**
     * footerView exists only after onFinishInflate, so calling this earlier fails on the null
     * footer.
     */
    public void setLoadMoreEnable(boolean enabled) {
        loadMoreEnable = enabled;
        footerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setRefreshEnable(boolean enabled) {
        refreshEnable = enabled;
    }

    /**
     * The footer is added only after the XML children are inflated, so it ends up as the last
     * child. initScrollChild relies on that order.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        initFooter();
        initScrollChild();
    }

    /**
     * After inflation the children are the header, the XML content and the footer, so a layout
     * with one XML child gives a count of 3. The loop stops before the last index to skip the
     * footer. If a child type matches more than one check, the later checks also assign it.
     * Over-scroll glow is turned off so the pull gesture is the only edge feedback.
     */
    private void initScrollChild() {
        int count = getChildCount();
        if (count < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        for (int i = 0; i < count - 1; ++i) {
            View view = getChildAt(i);
            if (view instanceof AdapterView) {
                adapterView = (AdapterView<?>) view;
                adapterView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
                scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            if (view instanceof NestedScrollView) {
                nestedScrollView = (NestedScrollView) view;
                nestedScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            if (view instanceof RecyclerView) {
                recyclerView = (RecyclerView) view;
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // The dy from the most recent onScrolled. A positive value means the content
                    // was last moving toward its end.
                    int lastDy;

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // When a fling or drag settles, a last dy over touchSlop plus
                        // canPullBy(-touchSlop - 1) triggers a load. That argument is just past
                        // the upward threshold; with touchSlop 8 it is -9. This opens the footer
                        // over 200ms, then starts the load once that animation has run.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // scrolled up to the end of the list: show the footer and load more
                            if (lastDy > touchSlop && canPullBy(-touchSlop - 1)) {
                                scroller.startScroll(0, getScrollY(), 0, footerHeight, 200);
                                invalidate();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        triggerFooterLoad();
                                    }
                                }, 200);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        lastDy = dy;
                    }
                });
            }
        }
        // At least one supported scrolling child must be present, or construction fails.
        if (adapterView == null && scrollView == null && recyclerView == null && nestedScrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * Measures a child that is not attached yet. A positive layout height is used exactly;
     * MATCH_PARENT, WRAP_CONTENT or no params use an unspecified height spec, so the view reports
     * its natural height.
     */
    private void measureChild(View child) {
        headerText.setText("下拉刷新");
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Takes over the gesture only when a MOVE is at least as vertical as it is horizontal and
     * canPullBy allows a pull. The slope test uses view-local coordinates from the DOWN. The pull
     * delta uses raw screen Y measured from the DOWN, so it covers the whole distance since the
     * finger went down.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int action = ev.getAction();
        int y = (int) ev.getRawY();
        int x = (int) ev.getX();
        int y2 = (int) ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                downX = x;
                downY = y2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing clears focus from an AdapterView child.
                if (adapterView != null) {
                    adapterView.clearFocus();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int mx = x - downX;
                int my = y2 - downY;
                if (Math.abs(mx) <= Math.abs(my)) {
                    lastEvent = ev;
                    intercepted = canPullBy(y - lastY);
                }
                break;
        }
        return intercepted;
    }

    /**
     * Handles the gesture after interception. The first MOVE delta is measured from the DOWN's raw
     * Y; after that, lastY is updated on every MOVE, so each delta is per event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled) {
            return true;
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This is the current scrollY: negative for a header pull and positive for a
                // footer pull.
                int topMargin = getHeaderTopMargin();
                if (refreshEnable && pullDirection == Direction.HEADER) {
                    // Releasing at least a full header height from rest starts a refresh. With
                    // headerHeight 100, scrollY -130 refreshes, while -60 animates back to 0 over
                    // 300ms.
                    if (Math.abs(topMargin) >= headerHeight) {
                        isRefreshing = true;
                        triggerHeaderRefresh();
                    } else {
                        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 300);
                        invalidate();
                    }
                } else if (loadMoreEnable && pullDirection == Direction.FOOTER) {
                    if (Math.abs(topMargin) >= footerHeight) {
                        triggerFooterLoad();
                    } else {
                        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 300);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastY;
                if (refreshEnable && pullDirection == Direction.HEADER) {
                    // Keep dragging the header while it is still partly open or the finger moves
                    // down. Once it is closed and the finger moves up, a synthetic DOWN restarts
                    // the gesture so the child can scroll again.
                    if (getScrollY() < 0 || deltaY > 0) {
                        updateHeaderPull(deltaY);
                    } else {
                        dispatchFakeDown();
                    }
                } else if (loadMoreEnable && pullDirection == Direction.FOOTER) {
                    // The mirror case for the footer: keep dragging while it is open or the finger
                    // moves up.
                    if (getScrollY() > 0 || deltaY < 0) {
                        updateFooterPull(deltaY);
                    } else {
                        dispatchFakeDown();
                    }
                }
                lastY = y;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Refreshes from code. The header animates from its current offset, usually 0, to
     * -headerHeight, and the listener is called.
     */
    public void startHeaderRefresh() {
        isRefreshing = true;
        triggerHeaderRefresh();
    }

    /**
     * Builds an ACTION_DOWN at lastEvent's position and sends it through this view's
     * dispatchTouchEvent, so interception is decided afresh from that point. lastEvent must
     * already be set by the intercept path.
     */
    private void dispatchFakeDown() {
        MotionEvent e = lastEvent;
        MotionEvent ev = MotionEvent.obtain(e.getDownTime(), e.getEventTime(),
                MotionEvent.ACTION_DOWN, e.getX(), e.getY(), e.getMetaState());
        dispatchTouchEvent(ev);
    }

    /**
     * Decides whether a vertical move of dy pixels (positive means the finger moves down) should
     * pull the header or footer, and records which in pullDirection. While either side is
     * refreshing, any move is accepted and pullDirection is left unchanged. It also makes the
     * footer label and arrow visible on every other call.
     */
    private boolean canPullBy(int dy) {
        boolean result = false;
        if (headerState == State.REFRESHING || footerState == State.REFRESHING) {
            result = true;
        } else {
            footerText.setVisibility(VISIBLE);
            footerImage.setVisibility(VISIBLE);

            if (adapterView != null) {
                // For an AdapterView, a downward pull needs the first adapter position on screen
                // and its top row either exactly at topHight or within 8px of the list's top
                // padding. For example, with padding 20 a row top of 26 passes and 30 does not.
                if (dy > touchSlop) {////下拉
                    View child = adapterView.getChildAt(0);
                    if (child == null) {
                        return result;
                    }
                    //第一个Item完全可见
                    if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == topHight) {
                        pullDirection = Direction.HEADER;
                        return true;
                    } else {
                        int top = child.getTop();
                        int padding = adapterView.getPaddingTop();
                        if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
                            pullDirection = Direction.HEADER;
                            return true;
                        }
                    }
                } else if (dy < -touchSlop) {//上拉
                    if (!loadMoreEnable) {
                        return result;
                    }
                    View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
                    if (child == null) {
                        return result;
                    }
                    // A pull-up counts only when the last adapter item is on screen and the last
                    // visible child's bottom is within this layout's height.
                    if (child.getBottom() <= getHeight()
                            && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                        pullDirection = Direction.FOOTER;
                        return true;
                    }
                }
            }

            // ScrollView and NestedScrollView use no slop. Any downward move at scroll 0 pulls the
            // header. A footer pull needs the content bottom reached: with content 2000 tall, a
            // layout 800 tall and scroll 1200, 2000 <= 800 + 1200 holds.
            if (scrollView != null) {
                View child = scrollView.getChildAt(0);
                if (dy > 0 && scrollView.getScrollY() == 0) {
                    pullDirection = Direction.HEADER;
                    return true;
                } else if (dy < 0
                        && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                    // At the bottom with load-more disabled, this returns false right away, so the
                    // remaining checks are skipped.
                    if (loadMoreEnable) {
                        pullDirection = Direction.FOOTER;
                        result = true;
                    }
                    return result;
                }
            }

            if (nestedScrollView != null) {
                View child = nestedScrollView.getChildAt(0);
                if (dy > 0 && nestedScrollView.getScrollY() == 0) {
                    pullDirection = Direction.HEADER;
                    return true;
                } else if (dy < 0
                        && child.getMeasuredHeight() <= getHeight() + nestedScrollView.getScrollY()) {
                    if (loadMoreEnable) {
                        pullDirection = Direction.FOOTER;
                        result = true;
                    }
                    return result;
                }
            }

            // The RecyclerView checks mirror the AdapterView ones, but set result instead of
            // returning. Positions come from the layout manager; for a staggered grid, only the
            // first span's entry is used.
            if (recyclerView != null) {
                if (dy > touchSlop) {//下拉
                    View child = recyclerView.getChildAt(0);
                    if (child == null) {
                        return result;
                    }
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    int firstPosition = 0;
                    if (manager instanceof LinearLayoutManager) {
                        firstPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();

                    } else if (manager instanceof GridLayoutManager) {
                        firstPosition = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
                    } else if (manager instanceof StaggeredGridLayoutManager) {
                        firstPosition = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions((int[])null)[0];
                    }
                    //第一个Item完全可见
                    if (firstPosition == 0 && child.getTop() == topHight) {
                        pullDirection = Direction.HEADER;
                        result = true;
                    } else {
                        int top = child.getTop();
                        int padding = recyclerView.getPaddingTop();
                        if (firstPosition == 0 && Math.abs(top - padding) <= 8) {
                            pullDirection = Direction.HEADER;
                            result = true;
                        }
                    }
                } else if (dy < -touchSlop) {//上拉
                    if (!loadMoreEnable) {
                        return result;
                    }
                    View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    if (child == null) {
                        return result;
                    }
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    int lastPosition = 0;
                    if (manager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    } else if (manager instanceof GridLayoutManager) {
                        lastPosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                    } else if (manager instanceof StaggeredGridLayoutManager) {
                        lastPosition = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions((int[])null)[0];
                    }
                    // The last visible child must end within this layout's height, and the last
                    // visible position must be the final item in the layout manager's count.
                    if (child.getBottom() <= getHeight()
                            && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        pullDirection = Direction.FOOTER;
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Moves the header by a damped amount, then updates the feedback. While refreshing, the view
     * only moves. Crossing headerHeight switches to RELEASE once; dropping back below restores the
     * pull image and label.
     */
    private void updateHeaderPull(int dy) {
        int offset = scrollByPull(dy);
        if (headerState == State.REFRESHING) {
            return;
        }

        if (Math.abs(offset) >= headerHeight && headerState != State.RELEASE) {
            headerImage.startAnimation(refreshAnim);
            headerText.setText(R.string.pull_to_refresh_release_label);
            headerState = State.RELEASE;
        } else if (Math.abs(offset) < headerHeight) {
            headerImage.setVisibility(VISIBLE);
            headerImage.setImageResource(R.mipmap.loading2);
            headerText.setText(R.string.pull_to_refresh_pull_label);
            if (headerState != State.PULL && loadingTimer != null) {
                loadingTimer.cancel();
            }
            headerState = State.PULL;
        }
    }

    /**
     * Same as the header version, but each transition is guarded, so the arrow flips only when the
     * state actually changes and is not restarted on every MOVE.
     */
    private void updateFooterPull(int dy) {
        int offset = scrollByPull(dy);
        if (footerState == State.REFRESHING) {
            return;
        }

        if (Math.abs(offset) >= footerHeight && footerState != State.RELEASE) {
            footerText.setText(R.string.pull_to_refresh_footer_release_label);
            footerImage.clearAnimation();
            footerImage.startAnimation(flipUpAnim);
            footerState = State.RELEASE;
        } else if (Math.abs(offset) < footerHeight && footerState != State.PULL) {
            footerImage.clearAnimation();
            footerImage.startAnimation(flipDownAnim);
            footerText.setText(R.string.pull_to_refresh_footer_pull_label);
            footerState = State.PULL;
        }
    }

    /**
     * The compound multiply truncates back to int, so a finger move of 25px scrolls 10px and one
     * of 2px scrolls nothing. The sign is inverted so a downward finger move makes scrollY more
     * negative, revealing the header.
     */
    private int scrollByPull(int dy) {
        dy *= 0.4f;
        scrollBy(0, -dy);
        return getScrollY();
    }

    /**
     * Animates to exactly -headerHeight from wherever the pull ended. From -150 with a header
     * 100px tall, the delta is 150 - 100 = 50, ending at -100. The state guard means repeated
     * triggers animate but do not call the listener again.
     */
    private void triggerHeaderRefresh() {
        scroller.startScroll(0, getScrollY(), 0, Math.abs(getScrollY()) - headerHeight, 300);
        invalidate();

        if (headerState != State.REFRESHING) {
            headerState = State.REFRESHING;
            headerImage.startAnimation(refreshAnim);
            headerText.setText("刷新中…");
            if (headerRefreshListener != null) {
                headerRefreshListener.onRefresh(this);
            }
        }
    }

    /**
     * Animates to exactly +footerHeight. From 120 with a footer 80px tall, the delta is 80 - 120 =
     * -40. The listener is called only on the first entry into REFRESHING.
     */
    private void triggerFooterLoad() {
        scroller.startScroll(0, getScrollY(), 0, footerHeight - Math.abs(getScrollY()), 300);
        invalidate();

        if (footerState != State.REFRESHING) {
            footerState = State.REFRESHING;
            footerImage.setVisibility(GONE);
            footerImage.clearAnimation();
            footerProgress.setVisibility(VISIBLE);
            footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
            if (footerRefreshListener != null) {
                footerRefreshListener.onLoadMore(this);
            }
        }
    }

    /**
     * Shows the completed label and image at once, then resets after 500ms. resetHeader runs
     * before headerState becomes PULL, because it only scrolls back while the state is still
     * REFRESHING.
     */
    public void onRefreshComplete() {
        headerText.setText(R.string.pull_to_refresh_complete);
        headerImage.setImageResource(R.mipmap.loaded);
        headerImage.clearAnimation();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                resetHeader();
                isRefreshing = false;

                if (loadingTimer != null) {
                    loadingTimer.cancel();
                }
                headerState = State.PULL;
            }
        }, 500);
    }

    private void resetHeader() {
        headerText.setText(R.string.pull_to_refresh_pull_label);
        headerImage.setVisibility(VISIBLE);
        if (headerState == State.REFRESHING) {
            scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 300);
            invalidate();
        }
    }

    /**
     * For a RecyclerView, the footer is closed by jumping this layout to 0 and scrolling the list
     * by footerHeight in the same step. The two shifts cancel, so rows under the footer keep their
     * on-screen place. If the pull went past footerHeight, it first settles back to footerHeight
     * over 300ms.
     */
    private void resetFooter() {
        if (footerState == State.REFRESHING) {
            if (recyclerView != null) {
                if (getScrollY() > footerHeight) {
                    scroller.startScroll(0, getScrollY(), 0, -getScrollY() + footerHeight, 300);
                    invalidate();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 0);
                            invalidate();
                            recyclerView.scrollBy(0, footerHeight);
                        }
                    }, 300);
                } else {
                    scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 0);
                    invalidate();
                    recyclerView.scrollBy(0, footerHeight);
                }
            } else {
                scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 300);
                invalidate();
            }
        }
    }

    /**
     * resetFooter must run while footerState is still REFRESHING, or it does nothing; the state is
     * set to PULL afterwards.
     */
    public void onLoadComplete() {
        resetFooter();
        footerImage.setVisibility(VISIBLE);
        footerText.setText(R.string.pull_to_refresh_footer_pull_label);
        footerProgress.setVisibility(GONE);
        footerState = State.PULL;
    }

    public void setLastUpdated(CharSequence lastUpdated) {
    }

    private int getHeaderTopMargin() {
        return getScrollY();
    }

    /**
     * Called on each redraw while an animation runs. It applies the Scroller's current Y to this
     * layout's scroll and requests another frame until the Scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void setOnHeaderRefreshListener(HeaderRefreshListener headerListener) {
        headerRefreshListener = headerListener;
    }

    public void setOnFooterRefreshListener(FooterRefreshListener footerListener) {
        footerRefreshListener = footerListener;
    }

    public final void setOnPullBaseScrollChangedListener(final ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * The nested-scrolling methods forward to the helper created in initView. No method shown here
     * calls the dispatch methods.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public interface ScrollListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    /**
     * Values for pullDirection.
     */
    public interface Direction {
        int HEADER = 1;
        int FOOTER = 0;
    }

    /**
     * Shared states for headerState and footerState: PULL is below the threshold, RELEASE is past
     * it, and REFRESHING means a listener has been called and completion is pending.
     */
    public interface State {
        int PULL = 2;
        int RELEASE = 3;
        int REFRESHING = 4;
    }

    /**
     * Called once per refresh cycle. The receiver should later call onRefreshComplete.
     */
    public interface HeaderRefreshListener {
        void onRefresh(PullToRefreshView view);
    }

    /**
     * Called once per load cycle. The receiver should later call onLoadComplete to close the
     * footer.
     */
    public interface FooterRefreshListener {
        void onLoadMore(PullToRefreshView view);
    }
}

/*
 * Pull-to-refresh header whose visible height is the height of an inflated content layout that
 * starts at 0. A host list feeds drag offsets to moveHeader, which grows the layout and switches
 * between NORMAL and RELEASE_TO_REFRESH around the measured headerHeight. releaseToRefresh then
 * either starts REFRESHING and animates to headerHeight, or animates back to 0. refreshComplete
 * shows DONE and, after delays, collapses the header and returns to NORMAL, while setState guards
 * each transition and updates the icon animation and status text.
 */
package cn.com.solrito.common.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solrito.common.R;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.view.xrecyclerview.progressindicator.AVLoadingIndicatorView;

/**
 * 下拉刷新箭头控件
 */
public class ArrowRefreshHeader extends LinearLayout {

    private ImageView arrowImageView;
    private int state = STATE_NORMAL;
    private LinearLayout contentLayout;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    private TextView statusTextView;
    private ProgressBar progressBar;

    private Context context;
    private Animation loadingAnimation;

    private final int flipDegrees = 180;
    /**
     * Measured once in initView; it is the drag height beyond which a release starts a refresh,
     * and the height held while refreshing.
     */
    public int headerHeight;
    private int arrowWidth, arrowHeight;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private int refreshTextRes = R.string.listview_refresh_text;
    /**
     * When true, every state shows refreshTextRes instead of its own status string.
     */
    public boolean productList = false;

    public ArrowRefreshHeader(Context context) {
        super(context);
        initView(context);

    }

    public void setProductList(boolean productList) {
        this.productList = productList;
    }

    private void initView(Context context) {
        this.context = context;
        // 顶部刷新View
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_header, this,
                false);
        // Zero height keeps the header hidden until a drag or an animation sets a height on
        // contentLayout.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addView(contentLayout, lp);

        // Places the content against the header's bottom edge.
        setGravity(Gravity.BOTTOM);
        progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        arrowImageView = (ImageView) findViewById(R.id.listview_header_arrow);
        statusTextView = (TextView) findViewById(R.id.refresh_status_textview);
        arrowHeight = ScreenUtils.dpToPx(this.context, 25f);
        arrowWidth = ScreenUtils.dpToPx(this.context, 25f);
        // 动画
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_coin_rotate_animation);
        rotateUpAnimation = new RotateAnimation(0f, -180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180L);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180L);
        rotateDownAnimation.setFillAfter(true);
        // 获取头部view的高度
        this.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerHeight = getMeasuredHeight();
    }

    public void setProgressStyle(int style) {
        if (style != -1) {
            AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(getContext());
            progressView.setIndicatorColor(0xffB5B5B5);
            progressView.setIndicatorId(style);
        }
    }

    public void setArrowImageView(int resid) {
        arrowImageView.setImageResource(resid);
    }

    public void setState(int state) {
        // Repeating the current state does nothing, so moveHeader can call this on every drag step
        // without restarting animations.
        if (state == this.state) return;

        // The loading animation starts on entering REFRESHING; the arrow is made visible for every
        // other state except DONE.
        if (state == STATE_REFRESHING) {
            arrowImageView.startAnimation(loadingAnimation);
        } else if (state != STATE_DONE) {
            arrowImageView.setVisibility(VISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                if (this.state == STATE_RELEASE_TO_REFRESH) {
                }
                if (this.state == STATE_REFRESHING) {
                    arrowImageView.startAnimation(loadingAnimation);
                }
                arrowImageView.setImageResource(R.mipmap.loading2);
                statusTextView.setText(productList ? refreshTextRes : R.string.listview_header_hint_normal);
                break;
            case STATE_RELEASE_TO_REFRESH:
                if (this.state != STATE_RELEASE_TO_REFRESH) {
                    arrowImageView.startAnimation(loadingAnimation);
                    statusTextView.setText(productList ? refreshTextRes : R.string.listview_header_hint_release);
                }
                break;
            case STATE_REFRESHING:
                statusTextView.setText(productList ? refreshTextRes : R.string.refreshing);
                break;
            case STATE_DONE:
                statusTextView.setText(productList ? refreshTextRes : R.string.refresh_done);

                break;
            default:
        }
        // The cases above read the previous state, so it is replaced only at the end.
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        resetWithDelay();
    }

    /**
     * Negative heights are clamped to 0, so dragging up past hidden just keeps the header
     * collapsed.
     */
    public void setVisiableHeight(int height) {
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    /**
     * Returns the height from contentLayout's last layout pass, not the value last written to its
     * layout params.
     */
    public int getVisiableHeight() {
        return contentLayout.getHeight();
    }

    public void moveHeader(float offsetH) {
        // Acts only when the header is already showing or the drag is downward, so upward scrolls
        // of a collapsed header change nothing.
        if (getVisiableHeight() > 0 || offsetH > 0) {
            setVisiableHeight((int) offsetH + getVisiableHeight());
            // Only NORMAL and RELEASE_TO_REFRESH follow the drag; during REFRESHING or DONE the
            // height changes but the state stays. Example: headerHeight 100 and visible 90 plus
            // offset 20 gives 110, which selects RELEASE_TO_REFRESH.
            if (this.state <= STATE_RELEASE_TO_REFRESH) {
                if (getVisiableHeight() > headerHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    public boolean releaseToRefresh() {
        int height = getVisiableHeight();
        boolean isOnRefresh = false;
        // Returns true only for the release that starts a refresh; a release while already
        // refreshing returns false but still snaps back to headerHeight.
        if (getVisiableHeight() > headerHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        if (state == STATE_REFRESHING && height <= headerHeight) {
        }
        int destHeight = 0; // default: scroll back to dismiss header.
        if (state == STATE_REFRESHING) {
            destHeight = headerHeight;
        }
        animateHeight(destHeight);
        return isOnRefresh;
    }

    public void showRefreshing() {
        setState(STATE_REFRESHING);
        animateHeight(headerHeight);
    }

    public void resetWithDelay() {
        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one, normally the UI thread. The 300 ms collapse starts at 500 ms and ends just before
        // the state returns to NORMAL at 800 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateHeight(0);
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 800);

    }

    private void animateHeight(int destHeight) {
        // Animates from the current laid-out height to destHeight over 300 ms, writing each
        // frame's value through setVisiableHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisiableHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisiableHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}

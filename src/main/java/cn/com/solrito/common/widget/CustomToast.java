/*
 * Shows a short text as a rounded bubble added to the content frame of the activity in front, and
 * removes it again after a delay. make builds an instance and registers, once per Application,
 * lifecycle callbacks that track the resumed activity in a static weak reference. show picks that
 * activity (or the creating one), builds or moves the bubble into its content frame, and posts a
 * hide on the main looper. With no usable window it hands the text to a system Toast instead. The
 * bubble view is kept between shows and rebuilt only when the target activity changes.
 */
package cn.com.solrito.common.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Toast-like bubble drawn inside the window of the activity in front, so it still shows where
 * system toasts are suppressed. It hides after about 2 s (LENGTH_SHORT) or 3.5 s (LENGTH_LONG).
 * One instance may be reused across screens: each show goes to the activity resumed at that time
 * (or the activity it was made with). Without a live activity it falls back to a system Toast.
 */
public class CustomToast {

    private static final long SHORT_DELAY = 2000;
    private static final long LONG_DELAY = 3500;

    /**
     * Weak, so a finished activity is not kept alive by this static. It is set on resume and
     * cleared on that activity's pause, so it is non-null only while some tracked activity is in
     * front.
     */
    private static WeakReference<Activity> resumedActivity;
    // The application watched; a new one (a new process, or a new test) is watched afresh.
    private static Application watchedApplication;

    /**
     * The context it was made with; show falls back to it when it is an activity and no resumed
     * one is known, and uses its application context for the system Toast.
     */
    private final Context context;
    /**
     * Bound to the main looper, so the hide runs on the UI thread whichever thread called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Created lazily by show, for one activity at a time; hide detaches it but keeps it for the
     * next show.
     */
    private TextView bubble;
    private CharSequence text;
    private int duration;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int xOffset;
    private int yOffset;

    private CustomToast(Context context) {
        this.context = context;
        // Default 64 dp margin from the bottom edge: at density 3 that is 192 px.
        yOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
        watchActivities(context);
    }

    private static void watchActivities(Context context) {
        Context application = context.getApplicationContext();
        // Registering twice on the same Application would add a second set of callbacks; a context
        // whose application context is not an Application is not watched, and then only the
        // creating activity can be used.
        if (watchedApplication == application || !(application instanceof Application)) {
            return;
        }
        watchedApplication = (Application) application;
        // Activities of a previous Application must not be used for this one.
        resumedActivity = null;
        ((Application) application).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the activity that was stored is cleared, so a pause of some other activity
                // leaves the current one in place.
                if (resumedActivity != null && resumedActivity.get() == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Every make also ensures the lifecycle callbacks are registered, so only activities resumed
     * after the first make are seen.
     */
    public static CustomToast make(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public void setText(CharSequence text) {
        this.text = text;
        // A bubble already on screen shows the new text at once; otherwise the text is applied at
        // the next show.
        if (bubble != null) {
            bubble.setText(text);
        }
    }

    public void setDuration(int duration) {
        // Only Toast.LENGTH_LONG gives the long delay; any other value gives the short one.
        this.duration = duration;
    }

    /**
     * The offsets are pixels and become margins on both sides of each axis, so only the side the
     * gravity leans towards has a visible effect.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Cancels a pending hide, so the same instance can be shown again.
     */
    public void reset() {
        handler.removeCallbacks(hideRunnable);
    }

    public void show() {
        Activity activity = resumedActivity == null ? null : resumedActivity.get();
        // A finishing activity's window is not used; that case falls through to the system Toast.
        if (activity == null && context instanceof Activity && !((Activity) context).isFinishing()) {
            activity = (Activity) context;
        }
        ViewGroup content = activity == null ? null
                : (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Covers both no activity and an activity without a content frame.
        if (content == null) {
            Toast.makeText(context.getApplicationContext(), text, duration).show();
            return;
        }
        // A view belongs to the activity whose context made it, so a new target activity needs a
        // new bubble; the old one is first removed from its old parent.
        if (bubble == null || bubble.getContext() != activity) {
            hide();
            bubble = createBubble(activity);
        }
        bubble.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.leftMargin = xOffset;
        params.rightMargin = xOffset;
        params.topMargin = yOffset;
        params.bottomMargin = yOffset;
        // Adding a view that already has a parent would fail, so it is detached from any other
        // parent first; in the same frame only its layout is updated.
        if (bubble.getParent() != content) {
            hide();
            content.addView(bubble, params);
        } else {
            bubble.setLayoutParams(params);
        }
        // Keeps the bubble above content children added after it.
        bubble.bringToFront();
        // Removing the pending hide first makes a repeated show restart the timer: showing at 0 ms
        // and again at 1500 ms with LENGTH_SHORT hides at 3500 ms.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, duration == Toast.LENGTH_LONG ? LONG_DELAY : SHORT_DELAY);
    }

    /**
     * White 14 sp centred text with 16 dp by 10 dp padding on a translucent black background with
     * 4 dp rounded corners.
     */
    private static TextView createBubble(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);
        int horizontal = (int) (16 * density);
        int vertical = (int) (10 * density);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(4 * density);
        textView.setBackgroundDrawable(background);
        return textView;
    }

    private void hide() {
        // Only an attached bubble is removed; calling this when nothing shows does nothing.
        if (bubble != null && bubble.getParent() instanceof ViewGroup) {
            ((ViewGroup) bubble.getParent()).removeView(bubble);
        }
    }
}

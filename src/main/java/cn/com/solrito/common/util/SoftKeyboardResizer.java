/*
 * Shrinks an activity's content view to the area the soft keyboard leaves visible, and restores it
 * when the keyboard closes. attach creates an instance that stays reachable through its
 * global-layout listener. On each layout pass it compares the window's visible height with the
 * last one. When the height changes, it resets the content view's height and bottom padding and
 * requests layout. For a BaseActivity this only happens when resizeForKeyboard is set or the
 * keyboard is already considered shown.
 */
package cn.com.solrito.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.com.solrito.common.BaseActivity;

public class SoftKeyboardResizer {

	public static void attach(final Activity activity) {
		new SoftKeyboardResizer(activity);
	}

	private SoftKeyboardResizer(final Activity activity) {
		// Call this after setContentView: the content FrameLayout must already have a child, and
		// that child is the view that gets resized.
		contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		hasNavBar = SystemUtil.isStatusBarTranslucent(activity);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// a BaseActivity only gets resized when it asks for it or while the keyboard is shown
				if (activity instanceof BaseActivity) {
					BaseActivity act = (BaseActivity) activity;
					if (act.resizeForKeyboard || keyboardShown) {
						updateLayout();
					}
				} else {
					updateLayout();
				}
			}
		});
		navPadding = 0;
		contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		// The bottom padding is captured once, so later padding changes always rebuild from this
		// value.
		originalPaddingBottom = contentView.getPaddingBottom();
		contentView.setPadding(0, 0, 0, (DeviceUtils.hasNavigationBar() ? navPadding : 0) + originalPaddingBottom); // 预留出虚拟导航键高度
	}

	private void updateLayout() {
		int height = getVisibleHeight();
		if (height != lastVisibleHeight) {
			int rootViewHeight = contentView.getRootView().getHeight();

			int keypadHeight = rootViewHeight - height;
			// Example: a root of 1920 px with 1100 px visible leaves 820 px, more than 480, so the
			// keyboard counts as shown and the height becomes 1100. With 1850 px visible, the 70
			// px gap counts as hidden.
			if (keypadHeight > rootViewHeight / 4) { // keyboard probably just became
													 // visible
				keyboardShown = true;
				contentParams.height = rootViewHeight - keypadHeight;
				contentView.setPadding(0, 0, 0, originalPaddingBottom);
			} else { // keyboard probably just become hidden
				keyboardShown = false;
				contentParams.height = rootViewHeight;
				contentView.setPadding(0, 0, 0, (DeviceUtils.hasNavigationBar() ? navPadding : 0) + originalPaddingBottom);
			}
			// The layout params were changed in place, so a layout pass has to be requested for
			// them to take effect.
			contentView.requestLayout();
			// lastVisibleHeight starts at 0, so the first layout pass always applies a height.
			lastVisibleHeight = height;
		}
	}

	private int getVisibleHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		// With a translucent status bar the height is measured from the window's top (r.bottom).
		// Otherwise the strip above r.top is left out.
		return hasNavBar ? r.bottom : r.bottom - r.top;
	}

	private boolean hasNavBar;

	private FrameLayout.LayoutParams contentParams;

	private View contentView;
	private boolean keyboardShown;
	private int lastVisibleHeight;
	private int navPadding;
	private int originalPaddingBottom;
}

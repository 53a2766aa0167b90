/*
 * Tells a single Back press apart from a second press within a time window. DoubleBackHandler
 * takes the activity's key events, calls onSingleBack on a first press and onDoubleBack on a press
 * inside the window.
 */
package cn.com.solrito.common.util;

import android.view.KeyEvent;

public class BackKeyHelper {

	/**
	 * 连续点击后退键的监听事件处理
	 *
	 */
	public static interface BackKeyCallback {

		public void onSingleBack();

		public void onDoubleBack();

	}

	public static class DoubleBackHandler {

		private BackKeyCallback callback;
		private long lastPressTime = 0;
		private int intervalMillis = 1000;

		public DoubleBackHandler(BackKeyCallback callback, int intervalMillis) {
			this.callback = callback;
			this.intervalMillis = intervalMillis;
		}

		public boolean handleKey(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Only a single press restarts the window, so every further press inside it fires
				// onDoubleBack. Example: with a 1000 ms interval, presses at 0 and 800 ms give
				// single, then double.
				if (System.currentTimeMillis() - lastPressTime > intervalMillis) {
					callback.onSingleBack();
					lastPressTime = System.currentTimeMillis();
				} else {
					callback.onDoubleBack();
				}
				return true;
			}
			return false;
		}

	}

}

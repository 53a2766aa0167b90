package cn.com.solrito.common.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 *
 * 简单倒计时器
 *
 */
public abstract class CountdownTimer {
	/**
	 * Total countdown duration in millis.
	 */
	private final long millisInFuture;

	/**
	 * The interval in millis that the user receives callbacks
	 */
	private final long countdownInterval;

	/**
	 * 结束时间
	 */
	private long stopTimeInMillis;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to {@link #start()} until the
	 *            countdown is done and {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive {@link #onTick(long)} callbacks.
	 */
	public CountdownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countdownInterval = countDownInterval;
	}

	private boolean cancelled = false;

	/**
	 * Cancel the countdown.
	 */
	public final void cancel() {
		// Both steps are needed. Removing messages drops a queued tick, and the flag stops a tick
		// already inside onTick from rescheduling.
		handler.removeMessages(MSG);
		this.cancelled = true;
	}

	/**
	 * Start the countdown.
	 */
	public synchronized final CountdownTimer start() {
		// Non-positive durations call onFinish synchronously on the calling thread, with no tick.
		if (millisInFuture <= 0) {
			onFinish();
		} else {
			// elapsedRealtime isn't affected by wall-clock changes. The first message is sent
			// right away, so the first tick comes at once.
			stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
			handler.sendMessage(handler.obtainMessage(MSG));
			this.cancelled = false;
		}
		return this;
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();

	private static final int MSG = 1;

	// handles counting down
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (CountdownTimer.this) {
				final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();

				if (millisLeft <= 0) {
					// Nothing more is queued after onFinish, so it fires once per start.
					onFinish();
				} else if (millisLeft < countdownInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					final long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0) delay += countdownInterval;

					// Example: a 1000ms interval and a 2300ms onTick give delay -1300, raised to
					// 700. The flag check catches a cancel made inside onTick.
					if (!cancelled) sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}

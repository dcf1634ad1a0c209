/*
 * Schedules a retry task after a delay in seconds that grows with each call up to a cap, and can
 * stop after a maximum number of retries. cancel stops the timer and resets both the delay and the
 * count, so the next retry starts again from the first delay.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.game.commons.android.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

class RetryTimer {

	private static final String TAG = RetryTimer.class.getName();
	private final int mFirstDelay;
	private int mCurrentDelay;
	private final int mIncreaseDelay;
	private final IncreaseMode mIncreaseMode;
	private final int mMaxDelay;
	private final int mMaxRetryCount;
	private int mCurrentRetryCount = 0;

	public enum IncreaseMode {
		ADD, MUL;
	}

	private final String mUUID = UUID.randomUUID().toString();
	private Timer mTimer = new Timer(mUUID);

	public RetryTimer(int firstDelay, int increaseDelay,
			IncreaseMode increaseMode, int maxDelay, int maxRetryCount) {
		mCurrentDelay = firstDelay;
		mFirstDelay = firstDelay;
		mIncreaseDelay = increaseDelay;
		mIncreaseMode = increaseMode;
		mMaxDelay = maxDelay;
		mMaxRetryCount = maxRetryCount;
	}

	public RetryTimer() {
		// Defaults: 3 s, tripled each call and capped at 60 s, giving 3, 9, 27, 60, 60, and so on;
		// a maximum count of 0 turns the retry limit off.
		this(3, 3, IncreaseMode.MUL, 60, 0);
	}

	public void cancel() {
		Log.i(TAG, "is called.");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		mCurrentDelay = mFirstDelay;
		mCurrentRetryCount = 0;
	}

	public void setRetryTask(TimerTask timerTask) {
		Log.i(TAG, "is called.");
		// Once the limit is reached the task is not scheduled and the timer is reset; with a
		// maximum of 2, the first two calls schedule and the third cancels.
		if (mMaxRetryCount > 0 && mCurrentRetryCount >= mMaxRetryCount) {
			cancel();
		} else {
			Log.i(TAG, "Retry at " + mCurrentDelay + "s after.");
			Log.i(TAG, "Current retry count is " + mCurrentRetryCount);
			mTimer = new Timer(mUUID);
			mTimer.schedule(timerTask, mCurrentDelay * 1000);
			// ADD example: first delay 5, increase 5, cap 12 gives delays 5, 10, 12, 12.
			mCurrentDelay = Math.min(mIncreaseMode.equals(IncreaseMode.ADD) ? (mCurrentDelay + mIncreaseDelay) : (mCurrentDelay * mIncreaseDelay), mMaxDelay);
			mCurrentRetryCount++;
		}
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof RetryTimer) ? mUUID.equals(((RetryTimer) o).getmUuid()) : false;
	}

	private String getmUuid() {
		return mUUID;
	}
}

package com.linecorp.common.android.scc.util;

import android.os.Handler;

import com.linecorp.common.android.scc.impl.SCCImpl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * timer class<br>
 * 
 * SCCTimerユーティリティクラス<br>
 * SCCTimer utility class<br>
 */
public class SCCTimer {

	private Timer timer = null;
	private TimerTask timerTask = null;

    /**
     * timer running state.<br>
     * タイマー稼働状態<br>
     * @return true: 稼働中<br>
     */
	public boolean isRunning() {
		// This goes false only once the callback is posted to the main looper or cancelTimer runs,
		// not when the Timer thread fires.
		return (timerTask != null) ? true : false;
	}

    /**
     * start timer. the callback runs on the main looper.<br>
     * タイマーを開始(タイムアウト時の動作をrunnableに規定)<br>
     * @param millisecond
     * @param timerName
     * @param runnable
     */
	public void setTimer(long millisecond, final String timerName, final Runnable runnable) {

		// A pending timer is cancelled first, since a TimerTask that was already scheduled
		// cannot be scheduled again.
		cancelTimer();
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// The one-shot Timer thread is cancelled from inside its own task so it does
					// not linger.
					timer.cancel();
					timer.purge();

					// change callback function to runOnUiThread
					Handler h = new Handler(SCCImpl.getInstance().getContext().getMainLooper());
					h.post(new Runnable() {
						
						@Override
						public void run() {
							// The task is cleared on the main thread, just before the callback
							// runs, so the callback can start a new timer.
							timerTask = null;
							runnable.run();
						}
					});
				}
			};
		}
		// A new Timer thread is created on each call. The previous one was cancelled above.
		timer = new Timer(timerName);
		timer.schedule(timerTask, millisecond);
	}

    /**
     * cancel timer. it purge all tasks.<br>
     * キャンセル<br>
     */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			// Clearing the task lets the next setTimer build a fresh TimerTask, since a cancelled
			// one cannot be rescheduled.
			timerTask = null;
		}
	}
}

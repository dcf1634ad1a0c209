/*
 * Filters logging through one process-wide level: setLoggingLevel or setDebugLevel set it, and
 * every d, i and e call checks it through isLoggable before passing to android.util.Log.
 */
package com.linecorp.game.commons.android;

/**
 * Wrapper for android.util.Log shared by the SDK layers: a call logs when its level is at least
 * the one set, and nothing is logged until a level is set.
 */
public class Log {
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int INFO = android.util.Log.INFO;
	public static final int ERROR = android.util.Log.ERROR;
	/**
	 * NONE is above every android level, ASSERT being 7, so isLoggable is false for all levels
	 * while it is set.
	 */
	public static final int NONE = 8;

	/**
	 * Shared by all callers in the process; starting at NONE, nothing logs before a setter runs.
	 */
	private static int mLoggingLevel = NONE;

	private Log() {
	}

	public static void setLoggingLevel(int loggingLevel) {
		mLoggingLevel = loggingLevel;
	}

	/**
	 * Sets the level from a settings name: HIGH logs from DEBUG, MIDDLE from INFO, LOW only
	 * ERROR, and NONE or anything else logs nothing.
	 */
	public static void setDebugLevel(String tag, String debugLevel) {
		if ("HIGH".equalsIgnoreCase(debugLevel)) {
			setLoggingLevel(DEBUG);
		} else if ("MIDDLE".equalsIgnoreCase(debugLevel)) {
			setLoggingLevel(INFO);
		} else if ("LOW".equalsIgnoreCase(debugLevel)) {
			setLoggingLevel(ERROR);
		} else {
			setLoggingLevel(NONE);
		}
		// Goes straight to android.util.Log, so the chosen name is reported even when the new
		// level is NONE.
		android.util.Log.i(tag, "log level:" + debugLevel);
	}

	public static boolean isLoggable(String tag, int level) {
		// The tag is ignored and only the level counts: at INFO (4), d (3) is dropped while i and
		// e pass.
		return level >= mLoggingLevel;
	}

	public static int d(String tag, String msg) {
		// Returns -1 when filtered, otherwise what android.util.Log returns.
		return isLoggable(tag, DEBUG) ? android.util.Log.d(tag, msg) : -1;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return isLoggable(tag, DEBUG) ? android.util.Log.d(tag, msg, tr) : -1;
	}

	public static int i(String tag, String msg) {
		return isLoggable(tag, INFO) ? android.util.Log.i(tag, msg) : -1;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return isLoggable(tag, INFO) ? android.util.Log.i(tag, msg, tr) : -1;
	}

	public static int e(String tag, String msg) {
		return isLoggable(tag, ERROR) ? android.util.Log.e(tag, msg) : -1;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return isLoggable(tag, ERROR) ? android.util.Log.e(tag, msg, tr) : -1;
	}
}

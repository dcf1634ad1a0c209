/*
 * Static logging facade that forwards to android.util.Log only when the requested level is at or
 * above a process-wide threshold. The threshold starts at NONE, so nothing is written until
 * setLoggingLevel lowers it. Each message is prefixed with "[method:line]". The plain forms take
 * that location from the code that called d, i or e, and the Throwable forms take it from where
 * the passed exception was created. Calls that are filtered out return -1.
 */
package com.linecorp.common.android.scc.util;

/**
 * Wrapper for android.util.Log<br>
 *
 */
public class Log {
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int ERROR = 6;
	public static final int NONE = 8;
	private static int mLoggingLevel = NONE;

	private Log() {
	}

	public static void setLoggingLevel(int LoggingLevel) {
		Log.mLoggingLevel = LoggingLevel;
	}

	public static boolean isLoggable(String tag, int level) {
		// The tag is ignored, and the comparison is inclusive: with the threshold at INFO (4),
		// INFO and ERROR pass but DEBUG (3) does not.
		if (level >= Log.mLoggingLevel) {
			return true;
		}
		return false;
	}

	public static int d(String tag, String msg) {
		if (isLoggable(tag, DEBUG)) {
			// Frame 0 is this method itself, so frame 1 is its caller.
			StackTraceElement ste = new Throwable().getStackTrace()[1];
			return android.util.Log.d(tag, "[" + ste.getMethodName() + ":" + ste.getLineNumber() + "] " + msg);
		}
		return -1;
	}

	public static int d(String tag, String msg, Throwable tr) {
		if (isLoggable(tag, DEBUG)) {
			// tr must be non-null with at least one stack frame, because frame 0 is read directly.
			StackTraceElement ste = tr.getStackTrace()[0];
			return android.util.Log.d(tag, "[" + ste.getMethodName() + ":" + ste.getLineNumber() + "] " + msg, tr);
		}
		return -1;
	}

	public static int i(String tag, String msg) {
		if (isLoggable(tag, INFO)) {
			StackTraceElement ste = new Throwable().getStackTrace()[1];
			return android.util.Log.i(tag, "[" + ste.getMethodName() + ":" + ste.getLineNumber() + "] " + msg);
		}
		return -1;
	}

	public static int i(String tag, String msg, Throwable tr) {
		if (isLoggable(tag, INFO)) {
			StackTraceElement ste = tr.getStackTrace()[0];
			return android.util.Log.i(tag, "[" + ste.getMethodName() + ":" + ste.getLineNumber() + "] " + msg, tr);
		}
		return -1;
	}

	public static int e(String tag, String msg) {
		if (isLoggable(tag, ERROR)) {
			StackTraceElement ste = new Throwable().getStackTrace()[1];
			return android.util.Log.e(tag, "[" + ste.getMethodName() + ":" + ste.getLineNumber() + "] " + msg);
		}
		return -1;
	}

	public static int e(String tag, String msg, Throwable tr) {
		if (isLoggable(tag, ERROR)) {
			StackTraceElement ste = tr.getStackTrace()[0];
			return android.util.Log.e(tag, "[" + ste.getMethodName() + ":" + ste.getLineNumber() + "] " + msg, tr);
		}
		return -1;
	}

}

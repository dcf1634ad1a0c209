/*
 * Wraps android.util.Log with one global threshold: a message is written only if its level is at
 * least the current logging level, and each line is prefixed with a method name and line number.
 * The default level NONE is above ERROR, so nothing is logged until setLoggingLevel lowers it.
 */
package com.linecorp.game.guestlogin.android.util;

/**
 * Log/Logging class
 * 
 *
 */
public class Log {
	
	/**
	 * DEBUG, INFO and ERROR use the same numbers as the android.util.Log constants; NONE is higher
	 * than all of them, so no level passes the check.
	 */
	public final static int NONE = 8;
	public final static int DEBUG = 3;
	public final static int INFO = 4;
	public final static int ERROR = 6;
	
	private static int mLoggingLevel = NONE;
	
	private Log() {};

	/**
	 * Changes the logging level.
	 * @param LoggingLevel
	 */
	public static void setLoggingLevel(int LoggingLevel) {
		mLoggingLevel = LoggingLevel;
	}

	/**
	 * The tag is ignored and only the level is compared. With the level set to INFO (4), DEBUG (3)
	 * calls are dropped while INFO and ERROR calls are written.
	 */
	public static boolean isLoggable(String tag, int level) {
		return level >= mLoggingLevel;
	}
	

    //
	// Sends a debug log message
    //
    public static int d(String tag, String msg) {
    	if (isLoggable(tag, DEBUG)) {
    		// Index 1 is the caller of d, since index 0 is this method; when the message is
    		// filtered out, -1 is returned instead of the platform result.
    		StackTraceElement ste = new Throwable().getStackTrace()[1];
    		return android.util.Log.d(tag, "[" + ste.getMethodName() + ":" + ste.getLineNumber() + "] " + msg);
    	}
    	return -1;
    }
    public static int d(String tag, String msg, Throwable tr) {
    	if (isLoggable(tag, DEBUG)) {
    		// With a throwable, the prefix comes from the throwable's own top frame, where it was
    		// created or thrown, not from the caller of d.
    		StackTraceElement ste = tr.getStackTrace()[0];
    		return android.util.Log.d(tag, "[" + ste.getMethodName() + ":" + ste.getLineNumber() + "] " + msg, tr);
    	}
    	return -1;
    }
    
    //
	// Sends an information log message
    //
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

    //
	// Sends an error log message
    //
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

/*
 * Java binding to a native library that does all the checking: the class only loads that library
 * and forwards calls to it. Because every native method is an instance method, one of the two
 * constructors always runs first, so the library is loaded before any native call. Lmc wraps a
 * private native method, filling in the context and message arguments itself. The option flags and
 * the two int constants are values handed to the native side.
 */
package com.linecorp.mobilesec.litmus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.io.File;

public class LitmusLine
{
	public native int LitmusInit(Context context);
	public native int LitmusUpdate(Context context);
	public native int CheckMobizen(final Context context);
	public native void LitmusFree();
	public native int LitmusTestInit(Context context);
	public native boolean CheckAdb();
	public native boolean CheckAvd(Context context);
	// Name is bound by the native library and must not change
	private native void eueu7abedsssfee32vcafbvneuaiobevneuvhwuweueu7abedvcafbayhkevhayhkeaiobewuw(Context appContext, Activity activity, Handler recvHandler, Handler myHandler, int options, int methodId, String msg_client);
	public native void setGameVersion(String gameversion);
	public native void setGameUserID(Context context, String serviceid);
	public native void setGameUDID(String udid);
	public native int getVersion();
	public native int getPver();
	
    /**
     * Each option is a distinct bit, so several can be combined with OR into the options argument
     * of Lmc.
     */
    public static class Func_Opt {
        public final static int OPT_CHECK_ROOT = 0x01;
        public final static int OPT_CHECK_CHEAT = 0x02;
        public final static int OPT_CHECK_EMULATOR = 0x10;
    	public final static int OPT_CHECK_INTEG = 0x40;
    }

    public static final int LGC = 1000;
	public static final int GAME_RANGERS = 1001;
    
    /**
     * Passes the activity as both the context and the activity argument and appends ALERT_STR as
     * the message; options and methodId go through unchanged.
     */
    public void Lmc(Activity activity, Handler recvHandler, Handler myHandler, int options, int methodId)
    {
    	eueu7abedsssfee32vcafbvneuaiobevneuvhwuweueu7abedvcafbayhkevhayhkeaiobewuw(activity, activity, recvHandler, myHandler ,options ,methodId, ALERT_STR);
    }
    
	/**
	 * Public and not final, so whatever value it holds when Lmc runs is the message the native
	 * side receives.
	 */
	public static String ALERT_STR = "The game data has not been installed correctly.\nPlease reinstall after deleting the app. ";
	public static String LITMUS_KEY = "result";
	
	/**
	 * sopath is a directory. If the file under its fixed subpath is missing, or loading it throws
	 * UnsatisfiedLinkError, the library is loaded by name from the default search path instead; a
	 * failure there propagates to the caller.
	 */
	public LitmusLine(String sopath)
	{
		try {
			File templib = new File(sopath+"/vsns/mssl/libmisusl.so");
			
			if (templib.exists()) {
				System.load(sopath+"/vsns/mssl/libmisusl.so");
			} else {
				System.loadLibrary("misusl");
			}
		} catch (UnsatisfiedLinkError e) {
			System.loadLibrary("misusl");
		}
	}
	/**
	 * Loads by name only, so native methods bind to the library on the default search path.
	 */
	public LitmusLine()
	{
		System.loadLibrary("misusl");
	}

}

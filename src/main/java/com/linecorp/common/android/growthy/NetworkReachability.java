/*
 * Provides static helpers that report whether the device has a usable network and what kind it is,
 * and that relay connectivity-change broadcasts to listeners. initialize must run first: until
 * sContext is set, the status queries return offline and NW_TYPE_NOT_GET. Each registered listener
 * gets its own BroadcastReceiver, kept in sMapBdRecievers so that unregistering can find and
 * remove it.
 */
package com.linecorp.common.android.growthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.linecorp.game.commons.android.Log;

import java.util.HashMap;

public class NetworkReachability {
	private static final String TAG = NetworkReachability.class.getName();
	
	/**
	 * Codes returned by getCurrentNetworkType; -1 means no network information could be obtained.
	 */
	private static final int NW_TYPE_NOT_GET = -1;
	private static final int NW_TYPE_OTHER = 0;
	private static final int NW_TYPE_MOBILE = 1;
	private static final int NW_TYPE_WIFI = 2;

	private static Context sContext = null;
	/**
	 * Maps each listener to the receiver registered for it, so unregistering needs only the
	 * listener.
	 */
	private static HashMap<ConnectionListener, BroadcastReceiver> sMapBdRecievers = new HashMap<ConnectionListener, BroadcastReceiver>();
	
	public interface ConnectionListener {
		void onChangeCurNwStat(boolean isOnline);
	}
	
	private NetworkReachability(){};

	static void initialize(Context appContext){
		Log.d(TAG, "called.");
		sContext = appContext.getApplicationContext();
	}

	private static ConnectivityManager getConnectivityManager(){
		return sContext == null ? null : (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static NetworkInfo getNetworkInfo(){
		return getConnectivityManager() == null ? null : getConnectivityManager().getActiveNetworkInfo();
	}

	/**
	 * A network counts as online when connected, or when it is available and still connecting, so
	 * a link that is coming up already reports true.
	 */
	public static boolean isNetworkConnected() {
		NetworkInfo networkInfo = getNetworkInfo();
		boolean ret = false;
		if(networkInfo == null) {
			Log.d(TAG, "NetworkInfo is null. Then return false");
			return ret;
		} 
		Log.d(TAG, "Check network status. networkInfo.isConnected() : "+networkInfo.isConnected()+", networkInfo.isAvailable() : "+networkInfo.isAvailable()+", networkInfo.isConnectedOrConnecting() : "+networkInfo.isConnectedOrConnecting());
		ret = networkInfo.isConnected();
		if(ret == false){
			if(networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()){
				ret = true;
			}
		}
		Log.d(TAG, "return : "+ret);
		return ret;
	}

	static int getCurrentNetworkType() {
		NetworkInfo networkInfo = getNetworkInfo();
		if(networkInfo == null) {
			Log.d(TAG, "NetworkInfo is null. Then return NW_TYPE_NOT_GET");
			return NW_TYPE_NOT_GET;
		}

		final int type = networkInfo.getType();
		int result = NW_TYPE_OTHER;

		// Any other type, such as ethernet, stays NW_TYPE_OTHER.
		switch(type) {
		case ConnectivityManager.TYPE_MOBILE:
			result = NW_TYPE_MOBILE;
			break;
		case ConnectivityManager.TYPE_WIFI:
			result = NW_TYPE_WIFI;
			break;
		}

		return result;
	}

	/**
	 * A listener that was never registered is only logged, and an exception from
	 * unregisterReceiver is caught and logged, so this call does not throw for those cases.
	 */
	static void unregistNwChangeListener(ConnectionListener listener){
		BroadcastReceiver reciever = sMapBdRecievers.remove(listener);
		Log.d(TAG, "receiver:"+reciever);
		if(reciever == null){
			Log.e(TAG, "listener not regist.");
		}else{
			try{
				sContext.unregisterReceiver(reciever);
				Log.d(TAG, "Unregist listener");
			}catch(Exception e){
				Log.e(TAG, "Not exist listener");
			}
		}
	}

	static void registNwChangeListener(final ConnectionListener listener){
		BroadcastReceiver connectivityActionReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast's extras are ignored; the state is queried again, so each listener
				// sees the same answer as isNetworkConnected.
				listener.onChangeCurNwStat(NetworkReachability.isNetworkConnected());
			}
		};
		Log.d(TAG, "registNwChange: listener regist. connectivityActionReceiver : "+connectivityActionReceiver);
		sContext.registerReceiver(connectivityActionReceiver, new IntentFilter ("android.net.conn.CONNECTIVITY_CHANGE"));
		sMapBdRecievers.put(listener, connectivityActionReceiver);
	}
}

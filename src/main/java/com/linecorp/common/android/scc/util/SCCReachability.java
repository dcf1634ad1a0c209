package com.linecorp.common.android.scc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * utils for checking network status<br>
 * 
 */
public class SCCReachability {

    private final static String TAG = SCCReachability.class.getName();
    private static ConnectivityManager connectivityMng = null;
    private static HashMap<ConnectionListener, BroadcastReceiver> mapBdRecievers = new HashMap<ConnectionListener, BroadcastReceiver>();

    private static final int NW_TYPE_OTHER = 0;
    private static final int NW_TYPE_MOBILE = 1;
    private static final int NW_TYPE_WIFI = 2;

    /**
     * initialize
     */
    public static void initialize(Context ctx) {
        // The application context is used so the stored manager does not hold the caller's
        // context. initialize must run before any other method here, or connectivityMng is null.
        connectivityMng = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityMng == null) {
            Log.d(TAG, "connectivityMng is null");
        } else {
            Log.d(TAG, "connectivityMng is not null -- call!!! ");
            Log.d(TAG, "check network -- call!!!+" + isNetworkConnected());
        }
    }

    /**
     * check network connectivity
     * 
     * @return true:connected
     */
    public static boolean isNetworkConnected() {
        boolean isConnected = false;
        NetworkInfo ni;

        ni = connectivityMng.getActiveNetworkInfo();
        if (ni == null) {
            Log.d(TAG, "isNetworkConnected> getActiveNetworkInfo is null");
            return false;
        } else {
            Log.d(TAG, "isNetworkConnected> check. c:" + ni.isConnected() + ", a:" + ni.isAvailable() + ", coc:" + ni.isConnectedOrConnecting());
            isConnected = ni.isConnected();
            // A network that is available and connecting, but not yet connected, is reported as
            // connected. registNwChange's receiver applies the same rule, so the two must change
            // together.
            if (isConnected == false && ni.isAvailable() == true && ni.isConnectedOrConnecting() == true) {
                // isConnectedがfalseでも、connecting or connectedならtrue扱い。
                isConnected = true;
                Log.d(TAG, "isNetworkConnected> isConnected(false) is changed to " + isConnected);
            }

            Log.d(TAG, "isNetworkConnected> isConnected is " + isConnected);
            return isConnected;
        }
    }

    /**
     * current NW type<br>
     * 
     * @return -1 if there is no active network
     */
    public static int getCurrentNetworkType() {
        NetworkInfo ni;
        int ret;

        ni = connectivityMng.getActiveNetworkInfo();
        if (ni == null) {
            Log.d(TAG, "getCurrentNetworkType> getActiveNetworkInfo is null");
            return -1;
        }

        int type = ni.getType();

        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                ret = NW_TYPE_MOBILE;
                break;

            case ConnectivityManager.TYPE_WIFI:
                ret = NW_TYPE_WIFI;
                break;

            default:
                ret = NW_TYPE_OTHER;
        }

        return ret;
    }

    /**
     * Unregisters all NW change's BroadcastReceiver.<br>
     * 
     * @param context
     */
    public static void unregistAllNwChange(Context context) {
        // The map is cleared after this loop, so a later call does not retry these receivers.
        // A failure to unregister is caught and only logged.
        BroadcastReceiver reciever = null;
        Collection<BroadcastReceiver> clReceiver = mapBdRecievers.values();
        for (Iterator<BroadcastReceiver> iterReceiver = clReceiver.iterator(); iterReceiver.hasNext();) {
            reciever = iterReceiver.next();
            try {
                context.unregisterReceiver(reciever);
            } catch (Exception e) {
                Log.e(TAG, "unregisterAll().");
            }
        }
        mapBdRecievers.clear();
    }

    /**
     * Unregisters NW change's BroadcastReceiver.<br>
     * 
     * @param context
     * @param listener
     */
    public static void unregistNwChange(Context context, ConnectionListener listener) {
        // The entry is removed from the map here, so a later unregistAllNwChange will not
        // hit this receiver again.
        BroadcastReceiver reciever = mapBdRecievers.remove(listener);

        Log.d(TAG, "unregistNwChange. receiver:" + reciever);
        if (reciever == null) {
            Log.e(TAG, "unregistNwChange: listener not regist.");
            return;
        }

        try {
            context.unregisterReceiver(reciever);
            Log.d(TAG, "unregistNwChange: listener unregist.");
        } catch (Exception e) {
            Log.e(TAG, "unregistNwChange().");
        }
    }

    /**
     * Registers NW change's BroadcastReceiver.<br>
     * 
     * @param context
     * @param listener
     */
    public static void registNwChange(Context context, final ConnectionListener listener) {

        Log.d(TAG, "registNwChange: listener regist. start!");

        // Attach listener to BroadcastReceiver.
        BroadcastReceiver connectivityActionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // The listener is not called directly. Each broadcast re-reads the active network,
                // so the listener always sees the current state, not the intent's extras.
                NetworkInfo ni = connectivityMng.getActiveNetworkInfo();

                if (ni == null) {
                    listener.onChangeCurNwStat(false);
                } else {
                    boolean isConnected = ni.isConnected();

                    if (isConnected == false && ni.isAvailable() == true && ni.isConnectedOrConnecting() == true) {
                        // If(isConnected is false) and (isAvailable is true) and (isConnectedOrConnecting is true),
                        // I think, this is connected. This is Work around.
                        isConnected = true;
                        Log.d(TAG, "registNwChange> isConnected(false) is changed to " + isConnected);
                    }
                    listener.onChangeCurNwStat(isConnected);
                }
            }
        };

        Log.d(TAG, "registNwChange: listener regist. connectivityActionReceiver:" + connectivityActionReceiver);
        // 生成した Receiver を登録
        context.registerReceiver(connectivityActionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // キーと対応する Receiver を保持。
        mapBdRecievers.put(listener, connectivityActionReceiver);
        Log.d(TAG, "registNwChange: listener regist. end");
    }

    public interface ConnectionListener {
        void onChangeCurNwStat(boolean isNetworkConnected);
    }
}

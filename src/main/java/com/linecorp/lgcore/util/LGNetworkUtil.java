/*
 * Reports device network details and connectivity changes through static methods that read Android
 * system services from the application context held by LGResourceUtil, so
 * LGResourceUtil.initialize must have run before any of them. Operator names are fetched once and
 * cached for the life of the process. Connection checks query ConnectivityManager on every call,
 * through one lazily created instance that the broadcast receivers also use. registNwChange wraps
 * each ConnectionListener in a receiver for connectivity broadcasts and records the pair in a map,
 * which the two unregister methods later read to detach receivers from a context.
 */
package com.linecorp.lgcore.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.linecorp.game.commons.android.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.annotation.Nullable;

public class LGNetworkUtil {
    private static final String TAG = "LGNetworkUtil";
    /**
     * Cached results, where null means not fetched yet; once set they are never cleared, so a
     * later SIM or carrier change is not picked up.
     */
    private static @Nullable String sNetworkOperatorName;
    private static @Nullable String sSimOperator;
    /**
     * Shared by isNetworkConnected, isWifiConnected and every registered receiver; whichever runs
     * first creates it.
     */
    private static @Nullable ConnectivityManager connectivityMng = null;
    /**
     * One receiver per listener, keyed by the listener's equals and hashCode; filled by
     * registNwChange and emptied entry by entry only by unregistNwChange.
     */
    private static HashMap<ConnectionListener, BroadcastReceiver> mapBdReceivers = new HashMap<ConnectionListener, BroadcastReceiver>();

    public static interface ConnectionListener {
        /**
         * Receives the same connected-or-connecting result that isNetworkConnected computes,
         * delivered on the main thread because the receiver is registered without a handler.
         */
        void onChangeCurNetworkState(boolean isConnected);
    }

    private LGNetworkUtil() {
    }
    
    public static String getNetworkOperatorName(){
        // Only the first call reaches TelephonyManager; that result, or a fallback marker, is
        // returned on every later call.
        if(sNetworkOperatorName == null){
            final TelephonyManager telephonyManager = (TelephonyManager) LGResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null){
                sNetworkOperatorName = telephonyManager.getNetworkOperatorName();
                Log.d(TAG, "sNetworkOperatorName:" + sNetworkOperatorName);
                if(sNetworkOperatorName == null){
                    // The marker replaces null so the cache counts as filled and the null test
                    // above stays false on later calls.
                    sNetworkOperatorName = "NoNetworkOp";
                }
            }else{
                sNetworkOperatorName = "NoTelephony";
            }
        }
        return sNetworkOperatorName;
    }

    public static String getSimOperator(){
        if(sSimOperator == null){
            final TelephonyManager telephonyManager = (TelephonyManager) LGResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null){
                sSimOperator = telephonyManager.getSimOperator();
                Log.d(TAG, "SimOperatorName("+telephonyManager.getSimOperator()+"):" + telephonyManager.getSimOperatorName());
                if(sSimOperator == null){
                    sSimOperator = "NoSimOp";
                }
            }else{
                sSimOperator = "NoTelephony";
            }
        }
        return sSimOperator;
    }

    public static boolean isNetworkConnected() {
        boolean ret = false;

        // With no context from LGResourceUtil this line throws NullPointerException, so initialize
        // is a precondition.
        if(connectivityMng == null){
            Log.d(TAG, "isNetworkConnected> connectivityMng is null. Create!!");
            connectivityMng = (ConnectivityManager) LGResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityMng == null) {
            Log.d(TAG, "isNetworkConnected> ConnectivityManager is null");
        }else{
            NetworkInfo activeNetwork = connectivityMng.getActiveNetworkInfo();
            if (activeNetwork == null) {
                Log.d(TAG, "isNetworkConnected> getActiveNetworkInfo is null");
            }else{
                ret = activeNetwork.isConnected();
                Log.d(TAG, "isNetworkConnected> ActiveNetworkInfo: " + activeNetwork.toString());
                Log.d(TAG, "isNetworkConnected> ActiveNetworkInfo: connected=" + ret);
                // The mobile and Wi-Fi branches only log; for a connected network of another type
                // the last branch can run too, but ret is already true there.
                if(ret && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                    Log.d(TAG, activeNetwork.getTypeName() + " - " + activeNetwork.getSubtypeName());
                }else if(ret && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                    Log.d(TAG, activeNetwork.getTypeName());
                }else if(activeNetwork.isAvailable() && activeNetwork.isConnectedOrConnecting()) {
                    ret = true;
                    Log.d(TAG, "isNetworkConnected> isConnected(false) is changed to " + ret);
                }
            }
        }
        return ret;
    }

    public static boolean isWifiConnected() {
        boolean ret = false;

        if(connectivityMng == null){
            Log.d(TAG, "isNetworkConnected> connectivityMng is null. Create!!");
            connectivityMng = (ConnectivityManager) LGResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityMng == null) {
            ret = false;
        }else{
            // Asks for the Wi-Fi network by type rather than the active one, so the answer does
            // not depend on which network is active.
            NetworkInfo activeNetwork = connectivityMng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetwork == null) {
                ret = false;
            }else{
                ret = activeNetwork.isConnected();
            }
        }
        return ret;
    }

    public static String getLocalIpAddress() {
        String ip = "N/A";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Every non-loopback address on every interface overwrites ip, so the one
                    // returned is the last enumerated, IPv4 or IPv6; "N/A" means none was found or
                    // enumeration threw SocketException.
                    if(!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "getLocalIpAddress Exception:" + ex.toString());
        }
        Log.i(TAG, "getLocalIp :: " + ip);
        return ip;
    }

    public static String getLocal4IpAddress() {
        String ip = "N/A";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Same scan limited to IPv4: with two interfaces each holding an IPv4 address,
                    // the one enumerated second is returned.
                    if(!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress().toString();
                        Log.i(TAG, "selected ip :: " + inetAddress.toString());
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "getLocalIpAddress Exception:" + ex.toString());
        }
        Log.i(TAG, "getLocalIp :: " + ip);
        return ip;
    }

    /**
     * The map is left as it is, so unregistNwChange can still find these listeners afterwards; its
     * own unregister call then throws and is caught.
     */
    public static void unregistAllNwChange(final Context context){
        // Every receiver still in the map is tried, including ones already unregistered by an
        // earlier call here, and each failure is caught so one failure does not stop the rest.
        for (BroadcastReceiver receiver : mapBdReceivers.values()) {
            try{
                context.unregisterReceiver(receiver);
            }catch (Exception ex){
                Log.e(TAG, "unregisterAll().");
            }
        }
    }

    public static void unregistNwChange(final Context context, final ConnectionListener listener){
        // The entry is removed from the map, so a later call with the same listener finds no
        // receiver and only logs that the listener is not registered.
        final BroadcastReceiver receiver = mapBdReceivers.remove(listener);
        Log.d(TAG, "unregistNwChange. receiver:" + receiver);
        // unregisterReceiver throws if the receiver is not registered with this context; that is
        // only logged, and the map entry is already gone either way.
        if(receiver != null){
            try{
                context.unregisterReceiver(receiver);
                Log.d(TAG, "unregistNwChange: listener unregist.");
            }catch (Exception ex){
                Log.e(TAG, "unregistNwChange().");
            }
        }else{
            Log.e(TAG, "unregistNwChange: listener not regist.");
        }
    }

    /**
     * Each call builds a new receiver; registering the same listener again replaces its map entry,
     * while the earlier receiver stays registered with the context and neither unregister method
     * reaches it through the map.
     */
    public static void registNwChange(final Context context, final ConnectionListener listener){
        Log.d(TAG, "registNwChange: listener regist. start!");
        BroadcastReceiver connectivityActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The manager is created lazily and may not exist yet when the first broadcast arrives.
                if (connectivityMng == null) {
                    connectivityMng = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                // No manager and no active network both report false to the listener.
                NetworkInfo ni = connectivityMng == null ? null : connectivityMng.getActiveNetworkInfo();
                if (ni == null) {
                    listener.onChangeCurNetworkState(false);
                }else{
                    boolean connected = ni.isConnected();
                    if(!connected) {
                        if(ni.isAvailable() && ni.isConnectedOrConnecting()) {
                            connected = true;
                            Log.d(TAG, "registNwChange> isConnected(false) is changed to " + connected);
                        }
                    }
                    listener.onChangeCurNetworkState(connected);
                }
            }
        };
        Log.d(TAG, "registNwChange: listener regist. connectivityActionReceiver:" + connectivityActionReceiver);
        // Registration comes before the map entry is stored, so if registerReceiver throws nothing
        // is recorded.
        context.registerReceiver(connectivityActionReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mapBdReceivers.put(listener, connectivityActionReceiver);
        Log.d(TAG, "registNwChange: listener regist. end");
    }

}

/*
 * Keeps the application context and the current Activity in static fields, so other code such as
 * LGNetworkUtil can reach Android services without being passed a Context. initialize must be
 * called first, because getContext and the package, version, permission and meta-data queries all
 * depend on sAppContext or sPackageName and fail with NullPointerException or return null before
 * it. Package lookups return fallback values such as "" or 0 instead of throwing when the package
 * is not found.
 */
package com.linecorp.lgcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.LGCoreApplication;

import java.util.List;

/**
 * The android global resource accessor.
 */
public class LGResourceUtil {
    private static final String TAG = "LGResourceUtil";
    /**
     * Any object works as a monitor; initialize, setActivity, getContext and getActivity
     * synchronize on it so readers see a value another thread has set.
     */
    private static final Object lock = new Object[0];

    private static Activity sActivity = null;
    private static Context sAppContext = null;
    /**
     * Starts empty and is filled together with sAppContext in initialize.
     */
    private static String sPackageName = "";

    private LGResourceUtil() {
    }

    public static LGCoreApplication getApplication(){
        if(sAppContext instanceof LGCoreApplication){
            Log.d(TAG, "sAppContext is LGCoreApplication.");
        }
        // Before initialize this returns null, since casting null succeeds.
        return (LGCoreApplication)sAppContext;
    }

    public static void initialize(final Context context) {
        synchronized (lock) {
            // Only the first call stores anything; later calls, even with another context, are
            // ignored.
            if (null == sAppContext) {
                // Only the application context is kept in the static field,
                // never the passed Activity or Service itself.
                sAppContext = context.getApplicationContext();
                sPackageName = sAppContext.getPackageName();
                Log.d(TAG, "sAppContext:"+sAppContext+",packageName:"+sPackageName);
            }
        }
    }

    public static void setActivity(final Activity act) {
        synchronized (lock) {
            // Compared by reference, so passing the Activity already held only logs.
            if (sActivity != act) {
                // A strong reference is held here; it has to be cleared with
                // removeActivity() to prevent a memory leak.
                Log.d(TAG, "before sActivity:" + sActivity);
                sActivity = act;
                Log.d(TAG, "after sActivity:" + sActivity);
            }else{
                Log.d(TAG, "same sActivity:"+sActivity);
            }
        }
    }
    
    public static void removeActivity(){
        sActivity = null;
    }

    public static Context getContext() {
        synchronized (lock) {
            return sAppContext;
        }
    }

    public static Activity getActivity() {
        synchronized (lock) {
            return sActivity;
        }
    }

    public static String getAppVersion() {
        String version = "";
        try {
            final PackageInfo pi =
                    sAppContext.getPackageManager().getPackageInfo(sPackageName, 0);
            version = pi.versionName;
            Log.d(TAG, "AppVersion:" +version+ ", AppVersionCode:"+ pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        // "" is returned when the package lookup fails.
        return version;
    }

    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            final PackageInfo pi =
                    sAppContext.getPackageManager().getPackageInfo(sPackageName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        // 0 is returned when the package lookup fails.
        return versionCode;
    }

    public static boolean checkPermissions(final List<String> permissions) {
        Log.d(TAG, "Check permissions: " + permissions);
        final PackageManager packageManager = sAppContext.getPackageManager();
        // Stops at the first permission that is unknown to the system or not granted to this
        // package and returns false; an empty list returns true.
        for (String permission : permissions) {
            try {
                Log.d(TAG, "Check permission: " + permission);
                // Used only to confirm the permission exists and to log its protection level; an
                // unknown name throws NameNotFoundException.
                final PermissionInfo pmInfo =
                        packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                Log.d(TAG, "Check permission : " + permission + " protection level : " +
                        pmInfo.protectionLevel);

                if (PackageManager.PERMISSION_GRANTED !=
                        packageManager.checkPermission(permission,
                                sAppContext.getPackageName())) {
                    Log.e(TAG, "Not granted permission : " + permission);
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Not found permission : " + permission);
                return false;
            }
        }
        return true;
    }

    public static String getMetaDataWithKey(final String inKey) {
        String ret = "";
        final PackageManager pm = sAppContext.getPackageManager();
        try {
            final ApplicationInfo ai = pm.getApplicationInfo(sAppContext.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Example: a missing key gives "null", because String.valueOf renders a null
                // Object that way, and an integer value 5 gives "5"; "" is returned only without a
                // meta-data bundle or when the application lookup fails.
                ret = String.valueOf(ai.metaData.get(inKey));
            }
            Log.d(TAG, "Check meta-data: " + ret);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Not found application info.");
        }

        return ret;
    }
}

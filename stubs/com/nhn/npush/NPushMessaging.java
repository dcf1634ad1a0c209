// Stand-in for NPush's client (a push service, not rebuilt): registration gives the device an id,
// kept in the app's preferences until it unregisters. The manifest check passes for any app.
package com.nhn.npush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class NPushMessaging {
    private static final String PREFS = "npush";
    private static final String DEVICE_ID = "deviceId";

    private NPushMessaging() {
    }

    /** 0 when the app may use the push service. */
    public static int checkManifest(Context context, int hash) {
        return context.getPackageName() == null ? 1 : 0;
    }

    public static boolean register(Context context, String serviceName, int hash) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(DEVICE_ID)) {
            prefs.edit().putString(DEVICE_ID, serviceName + ":" + UUID.randomUUID()).commit();
        }
        return true;
    }

    public static void unregister(Context context, int hash) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(DEVICE_ID).commit();
    }

    public static String getDeviceId(Context context, int hash) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(DEVICE_ID, null);
    }
}

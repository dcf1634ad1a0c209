/*
 * Stores the launch URI as a string under the key "LaunchURI" in the private preference file
 * "SCC_PrefName", and can clear it again. Nothing is read back here, so any code that reads the
 * value must use the same file name and key.
 */
package com.linecorp.common.android.scc.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.linecorp.common.android.scc.util.Log;

/**
 * Launch URI を保持しておく。
 */
public class SCCLaunchUriManager {

    private static final String TAG = SCCLaunchUriManager.class.getName();

    private SCCLaunchUriManager() {
    }

    public static void save(Context context, Uri uri) {
        Log.d(TAG, "is called.");
        // A null URI leaves any previously saved value untouched rather than clearing it.
        if (uri == null) {
            Log.d(TAG, "Uri is null.");
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(
                "SCC_PrefName",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(
                "LaunchURI",
                uri.toString());
        // commit() writes synchronously, so the value is on disk before save returns.
        editor.commit();
        Log.d(TAG, "Save launch uri in SharedPreferences");
        Log.d(TAG, "is finished.");
    }


    public static void reset(Context context) {
        Log.d(TAG, "is called.");
        SharedPreferences pref = context.getSharedPreferences(
                "SCC_PrefName",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Putting null for a key removes that key from SharedPreferences, so later reads find no
        // value.
        editor.putString("LaunchURI", null);
        editor.commit();
        Log.d(TAG, "is finished.");
    }

}

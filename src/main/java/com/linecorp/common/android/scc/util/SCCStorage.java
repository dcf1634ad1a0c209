/*
 * Returns path strings for scc's private app directory and for a hidden folder on external
 * storage.
 */
package com.linecorp.common.android.scc.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where scc keeps its files: the app's own folder, and a folder on shared storage that outlives
 * the app.
 */
public final class SCCStorage {
    private SCCStorage() {
    }

    public static String getAppLocalPath(Context context) {
        return context.getFilesDir().getPath();
    }

    public static String getTerminalLocalPath() {
        // The hidden .scc folder sits at the root of external storage rather than inside this
        // app's own directories, and this method does not create it.
        return new File(Environment.getExternalStorageDirectory(), ".scc").getPath();
    }
}

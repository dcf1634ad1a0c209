/*
 * Sets scc's log level, then configures the process-wide SCCImpl and hands it out as an
 * SCCManager.
 */
package com.linecorp.common.android.scc;

import android.content.Context;

import com.linecorp.common.android.scc.impl.SCCImpl;
import com.linecorp.common.android.scc.util.Log;

/**
 * Makes the session tracker for a user of an app, talking to the given server.
 */
public final class SCCFactory {
    private static final String IMPL = "com.linecorp.common.android.scc.impl.SCCImpl";

    private SCCFactory() {
    }

    /**
     * @param logLevel HIGH, MIDDLE or LOW sets scc's log level; anything else leaves it off.
     * @throws ClassNotFoundException when the implementation is not in the app
     */
    public static SCCManager createInstance(Context context, String serverAddress, String appId, String mid,
            int gameType, String logLevel) throws ClassNotFoundException {
        // Loading the implementation by name first makes a missing class surface as the declared
        // ClassNotFoundException before the log level or any state is touched.
        Class.forName(IMPL);
        // Comparing on the literal keeps a null level from throwing; an unknown or null level
        // leaves scc's current log level as it was.
        if ("HIGH".equalsIgnoreCase(logLevel)) {
            Log.setLoggingLevel(Log.DEBUG);
        } else if ("MIDDLE".equalsIgnoreCase(logLevel)) {
            Log.setLoggingLevel(Log.INFO);
        } else if ("LOW".equalsIgnoreCase(logLevel)) {
            Log.setLoggingLevel(Log.ERROR);
        }
        // Every call returns the same instance, reconfigured with the newest arguments, so a
        // second call replaces the earlier server, app and user.
        SCCImpl impl = SCCImpl.getInstance();
        impl.configure(context, serverAddress, appId, mid, gameType);
        return impl;
    }
}

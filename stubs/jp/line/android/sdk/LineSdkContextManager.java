// Stand-in for the sign-in SDK's context manager (a sign-in service, not rebuilt): it keeps the
// application context the SDK is initialized with.
package jp.line.android.sdk;

import android.content.Context;

public final class LineSdkContextManager {
    private static Context applicationContext;

    private LineSdkContextManager() {
    }

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }
}

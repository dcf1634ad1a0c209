/*
 * Holds a LineAuthManager and starts or ends a login through it, attaching the stored listener to
 * each login's future.
 */
package com.linecorp.lgcore.login;

import android.app.Activity;

import com.linecorp.game.commons.android.Log;

import javax.annotation.Nullable;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;

public class LineConfigure {
    private static final String TAG = "LineConfigure";
    @Nullable
    private final LineAuthManager lineAuthManager;
    @Nullable
    private LineLoginFuture lineLoginFuture;
    /**
     * Read at login time, so setLineListener must run before login for its listener to be attached
     * to that login's future. With the one-argument constructor it stays null until then.
     */
    @Nullable
    private LineLoginFutureListener loginListener;

    public LineConfigure(LineAuthManager lineAuthManager, LineLoginFutureListener loginListener) {
        this.lineAuthManager = lineAuthManager;
        this.loginListener = loginListener;
    }

    public LineConfigure(LineAuthManager lineAuthManager) {
        this.lineAuthManager = lineAuthManager;
    }

    public void setLineListener(LineLoginFutureListener loginListener) {
        this.loginListener = loginListener;
    }

    public void login(Activity activity) {
        Log.d(TAG, "[login] start");
        try {
            // If login throws, the exception is logged, lineLoginFuture keeps its earlier value and
            // no listener is attached.
            this.lineLoginFuture = this.lineAuthManager.login(activity);
        } catch (Exception e) {
            Log.d(TAG, "e :" + e.toString());
            return;
        }

        // Each successful call replaces the stored future with a new one, and the listener is
        // attached to it only after login returns.
        this.lineLoginFuture.addFutureListener(this.loginListener);

        Log.d(TAG, "[login] end");
    }

    public void logout() {
        Log.d(TAG, "[logout] start");

        this.lineAuthManager.logout();

        Log.d(TAG, "[logout] end");
    }

    /**
     * Returns the manager given at construction. The field is final and never replaced.
     */
    public LineAuthManager getLineAuthManager() {
        return this.lineAuthManager;
    }
}

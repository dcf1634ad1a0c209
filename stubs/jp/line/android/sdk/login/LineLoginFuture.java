// Stand-in for the sign-in SDK's login result (a sign-in service, not rebuilt). Listeners hear of
// the end on the main thread, also when added after it.
package jp.line.android.sdk.login;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.model.AccessToken;

public class LineLoginFuture {
    public enum ProgressOfLogin { STARTED, SUCCESS, CANCELED, FAILED }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LineLoginFutureListener> listeners = new ArrayList<LineLoginFutureListener>();
    private ProgressOfLogin progress = ProgressOfLogin.STARTED;
    private AccessToken accessToken;
    private Throwable cause;

    synchronized void end(ProgressOfLogin result, AccessToken token, Throwable why) {
        progress = result;
        accessToken = token;
        cause = why;
        for (LineLoginFutureListener l : listeners) {
            tell(l);
        }
    }

    private void tell(final LineLoginFutureListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.loginComplete(LineLoginFuture.this);
            }
        });
    }

    public synchronized void addFutureListener(LineLoginFutureListener listener) {
        listeners.add(listener);
        if (progress != ProgressOfLogin.STARTED) {
            tell(listener);
        }
    }

    public synchronized ProgressOfLogin getProgress() {
        return progress;
    }

    public synchronized AccessToken getAccessToken() {
        return accessToken;
    }

    public synchronized Throwable getCause() {
        return cause;
    }
}

// Stand-in for the sign-in SDK's login manager (a sign-in service, not rebuilt). A login asks the
// sign-in server (the stand-in server's /Chgw/v1/login) for a token for this device's user, made
// on the first login and kept in the app's preferences; it ends cancelled when cancelNextLogin()
// was called before (the user closing the login screen), and failed when the server cannot be
// reached.
package jp.line.android.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.line.android.sdk.api.Http;
import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.model.AccessToken;

public class LineAuthManager {
    private static volatile boolean cancelNext;

    private final SharedPreferences prefs;
    private final String serverUrl;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile AccessToken token;

    public LineAuthManager(Context context, String serverUrl) {
        this.prefs = context.getSharedPreferences("linesdk", Context.MODE_PRIVATE);
        this.serverUrl = serverUrl;
    }

    /** The user closes the next login screen instead of signing in. */
    public static void cancelNextLogin() {
        cancelNext = true;
    }

    public LineLoginFuture login(Activity activity) {
        final LineLoginFuture future = new LineLoginFuture();
        if (cancelNext) {
            cancelNext = false;
            future.end(LineLoginFuture.ProgressOfLogin.CANCELED, null, null);
            return future;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject who = new JsonObject();
                    who.addProperty("mid", prefs.getString("mid", ""));
                    JsonObject issued = Http.call("POST", serverUrl + "/Chgw/v1/login", null, who.toString())
                            .getAsJsonObject();
                    AccessToken t = new AccessToken(issued.get("mid").getAsString(),
                            issued.get("accessToken").getAsString(), issued.get("refreshToken").getAsString(),
                            issued.get("expire").getAsLong());
                    prefs.edit().putString("mid", t.mid).commit();
                    token = t;
                    future.end(LineLoginFuture.ProgressOfLogin.SUCCESS, t, null);
                } catch (Exception e) {
                    future.end(LineLoginFuture.ProgressOfLogin.FAILED, null,
                            new LineSdkLoginException(LineSdkLoginError.FAILED_WEB_LOGIN, e.toString()));
                }
            }
        });
        return future;
    }

    public void logout() {
        token = null;
    }

    /** The signed-in user's access token, or null. */
    public String currentAccessToken() {
        AccessToken t = token;
        return t == null ? null : t.accessToken;
    }
}

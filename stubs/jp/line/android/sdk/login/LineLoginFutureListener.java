// Stand-in for the sign-in SDK's login callback (a sign-in service, not rebuilt).
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {
    void loginComplete(LineLoginFuture future);
}

// Stand-in for the sign-in SDK's login failure (a sign-in service, not rebuilt).
package jp.line.android.sdk.exception;

public class LineSdkLoginException extends Exception {
    public final LineSdkLoginError error;

    public LineSdkLoginException(LineSdkLoginError error, String message) {
        super(message);
        this.error = error;
    }
}

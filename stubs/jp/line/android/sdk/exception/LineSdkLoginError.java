// Stand-in for the sign-in SDK's login error kinds (a sign-in service, not rebuilt).
package jp.line.android.sdk.exception;

public enum LineSdkLoginError {
    FAILED_START_LOGIN_ACTIVITY, FAILED_A2A_LOGIN, FAILED_WEB_LOGIN, UNKNOWN
}

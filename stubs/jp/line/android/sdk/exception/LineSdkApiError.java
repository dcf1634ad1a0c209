// Stand-in for the sign-in SDK's API error kinds (a sign-in service, not rebuilt).
package jp.line.android.sdk.exception;

public enum LineSdkApiError {
    NOT_FOUND_ACCESS_TOKEN, SERVER_ERROR, ILLEGAL_RESPONSE, UNKNOWN
}

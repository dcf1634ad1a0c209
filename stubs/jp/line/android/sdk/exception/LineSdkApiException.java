// Stand-in for the sign-in SDK's API failure (a sign-in service, not rebuilt).
package jp.line.android.sdk.exception;

public class LineSdkApiException extends Exception {
    public final LineSdkApiError apiError;
    public final int httpStatusCode;
    public final LineSdkApiServerError serverError;

    public LineSdkApiException(LineSdkApiError apiError, int httpStatusCode, LineSdkApiServerError serverError,
            String message) {
        super(message);
        this.apiError = apiError;
        this.httpStatusCode = httpStatusCode;
        this.serverError = serverError;
    }

    public boolean isAccessTokenExpired() {
        return httpStatusCode == 401;
    }
}

// Stand-in for the sign-in SDK's API result (a sign-in service, not rebuilt): done once the
// request ended, with the answer or the cause of the failure; the listener hears of it then.
package jp.line.android.sdk.api;

public class ApiRequestFuture<T> {
    public enum FutureStatus { PROCESSING, SUCCESS, CANCELED, FAILED }

    private volatile FutureStatus status = FutureStatus.PROCESSING;
    private volatile T responseObject;
    private volatile Throwable cause;
    private final ApiRequestFutureListener<T> listener;

    ApiRequestFuture(ApiRequestFutureListener<T> listener) {
        this.listener = listener;
    }

    void succeed(T value) {
        responseObject = value;
        status = FutureStatus.SUCCESS;
        notifyListener();
    }

    void fail(Throwable why) {
        cause = why;
        status = FutureStatus.FAILED;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.requestComplete(this);
        }
    }

    public boolean isDone() {
        return status != FutureStatus.PROCESSING;
    }

    public FutureStatus getStatus() {
        return status;
    }

    public T getResponseObject() {
        return responseObject;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "ApiRequestFuture{status=" + status + ", response=" + responseObject + ", cause=" + cause + "}";
    }
}

// Stand-in for the sign-in SDK's API callback (a sign-in service, not rebuilt).
package jp.line.android.sdk.api;

public interface ApiRequestFutureListener<T> {
    void requestComplete(ApiRequestFuture<T> future);
}

// Stand-in for the sign-in SDK's context (a sign-in service, not rebuilt): its login manager and
// API client, sharing the signed-in user's token.
package jp.line.android.sdk;

import android.content.Context;

import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.login.LineAuthManager;

public class LineSdkContext {
    private final LineAuthManager authManager;
    private final ApiClient apiClient;

    LineSdkContext(Context context, String serverUrl) {
        authManager = new LineAuthManager(context, serverUrl);
        apiClient = new ApiClient(serverUrl, authManager);
    }

    public LineAuthManager getAuthManager() {
        return authManager;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}

/*
 * Sends push registration requests through a ServerCommunicator to a base URL set at runtime. The
 * constructor applies the default timeout, and setServerInfo later replaces both URL and timeout.
 * registerPushServer either reports an invalid-parameter error straight to the listener or posts
 * the request asynchronously.
 */
package com.linecorp.game.pushadapter.android.service;

import com.linecorp.game.commons.android.LGEnsure;
import com.google.common.base.Optional;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.network.android.service.ServerCommunicator;
import com.linecorp.game.pushadapter.android.constant.PushAdapterConstants;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class Server {
    @Nonnull
    private static final String TAG = Server.class.getName();

    /**
     * Stays empty until setServerInfo runs, and registerPushServer treats empty as not configured.
     * A null set here would make its length check throw.
     */
    private String serverUrl = "";
    private ServerCommunicator network;

    @Inject
    Server(ServerCommunicator network) {
        network.setConnectionTimeout(PushAdapterConstants.DEFAULT_SERVER_TIMEOUT);
        this.network = network;
    }

    public void setServerInfo(String serverUrl, int timeout) {
        this.serverUrl = serverUrl;
        this.network.setConnectionTimeout(timeout);
    }

    public Optional<Response> registerPushServer(boolean isHttps, String taskId, HttpReqParams params, ResultListener listener) {
        LGEnsure.logParams(TAG, "registerPushServer", "isHttps", isHttps, "txid", taskId, "httpReqParams", params);

        Optional<Response> result;
        // With no URL the listener is called before this method returns, with only the task id and
        // the error code, and the caller gets absent.
        if (serverUrl.length() == 0) {
            listener.recv(Response.create(taskId, null, PushAdapterConstants.ERROR_INVALID_PARAMETER, null));
            result = Optional.absent();
        } else {
            // A base of "base" gives "base/" followed by the push path from the constant table.
            String url = serverUrl + "/" + PushAdapterConstants.apiPath.get("push");

            result = LGEnsure.optional(
                    this.network.sendRequestAsyncPost(
                            isHttps,
                            url,
                            taskId,
                            params.getParams(),
                            params.getHeaders(),
                            params.getEntity(),
                            listener)
            );
        }
        return result;
    }
}

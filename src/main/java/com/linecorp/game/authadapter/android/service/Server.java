/*
 * Sends login-verify and merge requests to an auth server through an injected ServerCommunicator,
 * and reads cached merge responses. serverUrl holds the base URL; each request appends a path
 * looked up in AuthAdapterConstants.apiPath. Both request methods reject input lacking headers or
 * entity by sending an error Response to the listener and returning an absent Optional; otherwise
 * they post asynchronously and hand the listener to the communicator.
 */
package com.linecorp.game.authadapter.android.service;

import com.linecorp.game.authadapter.android.constant.AuthAdapterConstants;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.common.base.Optional;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.network.android.service.ServerCommunicator;

import javax.inject.Inject;

public class Server {

    private static final String TAG = LGEnsure.notNull(Server.class.getName(),"");

    private ServerCommunicator network;
    /**
     * Starts empty, so requests sent before setServerInfo or setServerUrl go to the bare API path.
     */
    private String serverUrl = "";


    @Inject
    Server(ServerCommunicator network) {
        // The communicator gets this 10000 connection timeout first; setServerInfo can later
        // replace it.
        network.setConnectionTimeout(10000L);
        this.network = network;
    }


    /**
     * Changes the timeouts on the shared communicator, so they apply to every later request this
     * Server sends, not just one.
     */
    public void setServerInfo(String serverUrl, int connectionTimeout, int asyncWaitTimeout) {
        this.serverUrl = serverUrl;
        network.setConnectionTimeout(connectionTimeout);
        network.setAsyncWaitTimeout(asyncWaitTimeout);
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getUrl() {
        return serverUrl;
    }

    /**
     * Reports the bad input to the listener with ERROR_INVALID_PARAMETER, then returns absent so
     * the caller gets no synchronous result either.
     */
    private Optional<Response> invalidParameterResponse(String txid, ResultListener listener) {
        listener.recv(Response.create(txid, null, AuthAdapterConstants.ERROR_INVALID_PARAMETER, null));
        return Optional.absent();
    }


    public Optional<Response> doLoginVerify(boolean isHttps, String txid, HttpReqParams httpReqParams, ResultListener listener) {
        LGEnsure.logParams(TAG, "doLoginVerify"
                , "httpReqParams.getHeaders()", httpReqParams.getHeaders()
                , "httpReqParams.getEntity()", httpReqParams.getEntity()
                , "serverUrl", serverUrl
                , "listener", listener
        );

        // Only headers and entity are checked; getParams is passed on even if it is null.
        if (httpReqParams.getHeaders() == null || httpReqParams.getEntity() == null) {
            return invalidParameterResponse(txid, listener);
        }

        final String url = serverUrl + AuthAdapterConstants.apiPath.get("verify");
        Log.d(TAG, "doVerify. url:" + url);

        // LGEnsure.optional wraps whatever the communicator returns for the asynchronous post.
        return LGEnsure.optional(network.sendRequestAsyncPost(isHttps, url, txid, httpReqParams.getParams(),
                httpReqParams.getHeaders(), httpReqParams.getEntity(), listener));
    }

    public Optional<Response> doMerge(boolean isHttps, String txid, HttpReqParams httpReqParams, ResultListener listener) {
        LGEnsure.logParams(TAG, "doMerge"
                , "httpReqParams.getHeaders()", httpReqParams.getHeaders()
                , "httpReqParams.getEntity()", httpReqParams.getEntity()
                , "serverUrl", serverUrl
                , "listener", listener
        );

        if (httpReqParams.getHeaders() == null || httpReqParams.getEntity() == null) {
            return invalidParameterResponse(txid, listener);
        }

        final String url = serverUrl + AuthAdapterConstants.apiPath.get("merge");
        Log.d(TAG, "doMerge url:" + url);
        return LGEnsure.optional(network.sendRequestAsyncPost(isHttps, url, txid, httpReqParams.getParams(),
                httpReqParams.getHeaders(), httpReqParams.getEntity(), listener));
    }


    /**
     * Uses the same merge URL as doMerge, together with params and entity, as the cache lookup
     * key; unlike doMerge it does no null check on the entity.
     */
    public Response getResponseFromCache(HttpReqParams httpReqParams) {
      final String urlString = serverUrl + AuthAdapterConstants.apiPath.get("merge");
      return network.getCachedDataWithKeyParams(urlString, httpReqParams.getParams(), httpReqParams.getEntity());
    }
}

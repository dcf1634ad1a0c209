/*
 * Thin client for the present HTTP API. Each request method logs its inputs and fails through the
 * listener when no server URL is set. Otherwise it builds the URL from serverUrl plus a path from
 * PresentConstants.apiPath. It then hands the URL, the params and headers, and for POSTs the
 * entity to the shared ServerCommunicator along with the caller's listener. setServerInfo must run
 * first because serverUrl starts empty. getResponseFromCache rebuilds the same URLs to read
 * earlier responses back from the communicator's cache.
 */
package com.linecorp.game.present.android.service;

import android.text.TextUtils;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.common.base.Optional;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.network.android.service.ServerCommunicator;
import com.linecorp.game.present.android.constant.PresentConstants;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class Server {

    /**
     * Names the three GET endpoints whose responses getResponseFromCache can look up.
     */
    public enum PresentCachedApiType {
        getPendingCount, getPendingList, getPresentMetaData;
    }

    @Nonnull
    private static final String TAG = Server.class.getName();

    /**
     * Empty means not configured; every request method checks for this and answers with
     * ERROR_INVALID_PARAMETER.
     */
    private String serverUrl = "";

    private final ServerCommunicator network;

    @Inject
    Server(ServerCommunicator network) {
        // Applies the default timeout at construction; setServerInfo later replaces it with the
        // caller's value.
        network.setConnectionTimeout(PresentConstants.DEFAULT_SERVER_TIMEOUT);
        this.network = network;
    }

    public void setServerInfo(@Nonnull String serverUrl, int connectionTimeout, int asyncWaitTimeout) {
        this.serverUrl = serverUrl;
        network.setConnectionTimeout(connectionTimeout);
        network.setAsyncWaitTimeout(asyncWaitTimeout);
    }

    /**
     * Delivers the error to the listener right away, inside the calling method, with a null body
     * and null exception, and returns absent instead of a Response.
     */
    private Optional<Response> invalidParameterResponse(String txid, ResultListener listener) {
        listener.recv(Response.create(txid, null, PresentConstants.ERROR_INVALID_PARAMETER, null));
        return Optional.absent();
    }

    public Optional<Response> sendPresent(boolean isHttps,
                                            final String txid,
                                            final HttpReqParams httpReqParams,
                                            final ResultListener listener) {
        LGEnsure.logParams(TAG, "sendPresent", "httpReqParams.getHeaders()", httpReqParams.getHeaders(),
                "httpReqParams.getEntity()", httpReqParams.getEntity(),
                "serverUrl", serverUrl,
                "listener", listener);

        // Checked before the URL is built, so an unset server never reaches the network.
        if (serverUrl.length() == 0) {
            return invalidParameterResponse(txid, listener);
        }

        // For serverUrl S and path entry P the request goes to S/P, so a trailing slash on S or a
        // leading slash on P would give a double slash.
        String url = serverUrl + "/" + PresentConstants.apiPath.get("sendPresent");
        // POST carrying the entity. The listener is passed through unchanged, and whatever the
        // communicator call returns is wrapped by LGEnsure.optional.
        return LGEnsure.optional(network.sendRequestAsyncPost(isHttps,
                url,
                txid,
                httpReqParams.getParams(),
                httpReqParams.getHeaders(),
                httpReqParams.getEntity(),
                listener));
    }

    public Optional<Response> acceptPresent(boolean isHttps,
                                            final String txid,
                                            final HttpReqParams httpReqParams,
                                            final ResultListener listener) {
        LGEnsure.logParams(TAG, "sendPresent", "httpReqParams.getHeaders()", httpReqParams.getHeaders(),
                "httpReqParams.getEntity()", httpReqParams.getEntity(),
                "serverUrl", serverUrl,
                "listener", listener);

        if (serverUrl.length() == 0) {
            return invalidParameterResponse(txid, listener);
        }

        String url = serverUrl + "/" + PresentConstants.apiPath.get("acceptPresent");
        return LGEnsure.optional(network.sendRequestAsyncPost(isHttps,
                url,
                txid,
                httpReqParams.getParams(),
                httpReqParams.getHeaders(),
                httpReqParams.getEntity(),
                listener));
    }

    public Optional<Response> getPendingCount(boolean isHttps,
                                               final String txid,
                                               final HttpReqParams httpReqParams,
                                               final ResultListener listener) {
        LGEnsure.logParams(TAG, "sendPresent", "httpReqParams.getHeaders()", httpReqParams.getHeaders(),
                "httpReqParams.getEntity()", httpReqParams.getEntity(),
                "serverUrl", serverUrl,
                "listener", listener);

        if (serverUrl.length() == 0) {
            return invalidParameterResponse(txid, listener);
        }

        String url = serverUrl + "/" + PresentConstants.apiPath.get("getPendingCount");
        // GET variant that sends only params and headers; the entity logged above is not sent.
        return LGEnsure.optional(network.sendRequestAsyncGet(isHttps,
                url,
                txid,
                httpReqParams.getParams(),
                httpReqParams.getHeaders(),
                listener));
    }

    public Optional<Response> getPendingList(boolean isHttps,
                                              final String txid,
                                              final HttpReqParams httpReqParams,
                                              final ResultListener listener) {
        LGEnsure.logParams(TAG, "sendPresent", "httpReqParams.getHeaders()", httpReqParams.getHeaders(),
                "httpReqParams.getEntity()", httpReqParams.getEntity(),
                "serverUrl", serverUrl,
                "listener", listener);

        if (serverUrl.length() == 0) {
            return invalidParameterResponse(txid, listener);
        }

        String url = serverUrl + "/" + PresentConstants.apiPath.get("getPendingList");
        return LGEnsure.optional(network.sendRequestAsyncGet(isHttps,
                url,
                txid,
                httpReqParams.getParams(),
                httpReqParams.getHeaders(),
                listener));
    }

    public Optional<Response> getPresentMetaData(boolean isHttps,
                                              final String txid,
                                              final String presentId,
                                              final HttpReqParams httpReqParams,
                                              final ResultListener listener) {
        LGEnsure.logParams(TAG, "sendPresent", "httpReqParams.getHeaders()", httpReqParams.getHeaders(),
                "httpReqParams.getEntity()", httpReqParams.getEntity(),
                "serverUrl", serverUrl,
                "listener", listener);

        if (serverUrl.length() == 0) {
            return invalidParameterResponse(txid, listener);
        }

        // A null or empty presentId asks for "@all" instead of a single present.
        String id = TextUtils.isEmpty(presentId) ? "@all" : presentId;

        // The id is appended with no separator. With path entry P and id "42" the URL is S/P42, so
        // P itself must end where the id should begin.
        String url = serverUrl + "/" + PresentConstants.apiPath.get("getPresentMetaData") + id;
        Log.d(TAG, "Check url:" + url);
        return LGEnsure.optional(network.sendRequestAsyncGet(isHttps,
                url,
                txid,
                httpReqParams.getParams(),
                httpReqParams.getHeaders(),
                listener));
    }

    /**
     * Get a cached Response for the given API.
     *
     * notes:
     * - The cache is looked up by the API URL together with the params and entity of httpReqParams.
     *
     * @param apiType cached API to look up
     * @param presentId present id for getPresentMetaData; empty means "@all"
     * @param httpReqParams request params used as cache keys
     * @return Response
     */
    public Response getResponseFromCache(PresentCachedApiType apiType, String presentId, @Nonnull final HttpReqParams httpReqParams) {
        // Stays empty only if apiType matched no case; each current constant sets it.
        String urlString = "";

        // Each case must build the URL exactly as the matching request method does, or the cache
        // lookup key will not match.
        switch (apiType) {
            case getPendingCount:
                urlString = serverUrl + "/" + PresentConstants.apiPath.get("getPendingCount");
                break;
            case getPendingList:
                urlString = serverUrl + "/" + PresentConstants.apiPath.get("getPendingList");
                break;
            case getPresentMetaData:
                // Same "@all" default as getPresentMetaData, so an empty id reads the all-presents
                // entry.
                String id = TextUtils.isEmpty(presentId) ? "@all" : presentId;
                urlString = serverUrl + "/" + PresentConstants.apiPath.get("getPresentMetaData") + id;
                break;
        }

        // There is no serverUrl check here, so before setServerInfo the key starts with "/". For
        // example, getPendingCount would then look up "/" followed by its path.
        return network.getCachedDataWithKeyParams(urlString, httpReqParams.getParams(), httpReqParams.getEntity());
    }
}

/*
 * Sends the ranking HTTP calls and reads their cached responses through one ServerCommunicator.
 * setServerInfo supplies the base URL and timeouts that later calls use. Each send method logs its
 * parameters and rejects a request that lacks headers or an entity by reporting an
 * invalid-parameter error. Otherwise it appends an API path, looked up by name in
 * RankingConstants.apiPath, to the base URL and posts asynchronously. getResponseFromCache builds
 * the same URLs, so its lookups match what the send methods request.
 */
package com.linecorp.game.ranking.android.service;

import com.linecorp.game.commons.android.LGEnsure;
import com.google.common.base.Optional;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.network.android.service.ServerCommunicator;
import com.linecorp.game.ranking.android.constant.RankingConstants;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class Server {

    @Nonnull private static final String TAG = Server.class.getName();

    /**
     * Empty until setServerInfo runs, so a call made before that uses a URL that begins with a
     * bare slash followed by the API path.
     */
    private String serverUrl = "";
    private ServerCommunicator network;

    /**
     * Applies the default timeout when the object is injected; setServerInfo later replaces it and
     * also sets the async wait timeout.
     */
    @Inject
    Server(ServerCommunicator serverCommunicator) {
        serverCommunicator.setConnectionTimeout(RankingConstants.DEFAULT_SERVER_TIMEOUT);
        this.network = serverCommunicator;
    }

    /**
     * Stores the base URL that every send and cache method puts in front of its API path; the two
     * timeouts are handed straight to the communicator.
     */
    public void setServerInfo(String serverUrl, int connectionTimeout, int asyncWaitTimeout) {
        this.serverUrl = serverUrl;
        this.network.setConnectionTimeout(connectionTimeout);
        this.network.setAsyncWaitTimeout(asyncWaitTimeout);
    }

    /**
     * Shared rejection path: when a listener is given, sends it a response carrying
     * RankingConstants.ERROR_INVALID_PARAMETER with null payload fields, then returns absent
     * because no request was sent.
     */
    private Optional<Response> invalidParameterResponse(String txid, ResultListener listener) {
        if (listener != null) {
            listener.recv(Response.create(txid, null, RankingConstants.ERROR_INVALID_PARAMETER, null));
        }
        return Optional.absent();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // get-ranking-meta-info
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 랭킹 정보 요청
    public Optional<Response> sendRankingMetaInfo(
            boolean isHttps,
            String txid,
            HttpReqParams httpReqParams,
            ResultListener resultListener) {

        LGEnsure.logParams(TAG, "sendRankingMetaInfo", "httpReqParams", httpReqParams);

        // Headers and entity are required; params are not checked here and are passed on
        // unchanged.
        if (httpReqParams.getHeaders() == null || httpReqParams.getEntity() == null) {
            return invalidParameterResponse(txid, resultListener);
        }

        // build url
        String url = serverUrl + "/" + RankingConstants.apiPath.get("getRankingMetaInfo");

        return LGEnsure.optional(network.sendRequestAsyncPost(
                isHttps, url, txid, httpReqParams.getParams(), httpReqParams.getHeaders(), httpReqParams.getEntity(), resultListener
        ));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // get-score
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 내 최고값 요청
    public Optional<Response> sendGetScore(
            boolean isHttps,
            String txid,
            HttpReqParams httpReqParams,
            ResultListener resultListener) {

        LGEnsure.logParams(TAG, "sendGetScore", "httpReqParams", httpReqParams);

        // Same guard as sendRankingMetaInfo, so a request without headers or entity never reaches
        // the network.
        if (httpReqParams.getHeaders() == null || httpReqParams.getEntity() == null) {
            return invalidParameterResponse(txid, resultListener);
        }

        // build url
        String url = serverUrl + "/" + RankingConstants.apiPath.get("getScore");

        // Posts to the getScore path, passing the caller's params, headers and entity through
        // unchanged.
        return LGEnsure.optional(network.sendRequestAsyncPost(
                isHttps, url, txid, httpReqParams.getParams(), httpReqParams.getHeaders(), httpReqParams.getEntity(), resultListener
        ));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // set-score
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 내 최고 갱신
    public Optional<Response> sendSetScore(
            boolean isHttps,
            String txid,
            HttpReqParams httpReqParams,
            ResultListener resultListener) {

        LGEnsure.logParams(TAG, "sendSetScore", "httpReqParams", httpReqParams);

        if (httpReqParams.getHeaders() == null || httpReqParams.getEntity() == null) {
            return invalidParameterResponse(txid, resultListener);
        }

        // build url
        String url = serverUrl + "/" + RankingConstants.apiPath.get("setScore");

        // Same posting flow as sendGetScore but with the setScore path, so the data to store must
        // already be in the entity.
        return LGEnsure.optional(network.sendRequestAsyncPost(
                isHttps, url, txid, httpReqParams.getParams(), httpReqParams.getHeaders(), httpReqParams.getEntity(), resultListener
        ));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // get-sorted-scores
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 친구 중 최고값 차순으로 정렬해서 요청
    public Optional<Response> sendGetSortedScoresData(
            boolean isHttps,
            boolean isPrev,
            int factor,
            String txid,
            HttpReqParams httpReqParams,
            ResultListener resultListener) {

        LGEnsure.logParams(TAG, "sendGetSortedScoresData", "httpReqParams", httpReqParams);

        if (httpReqParams.getHeaders() == null || httpReqParams.getEntity() == null) {
            return invalidParameterResponse(txid, resultListener);
        }

        // build url
        String url = serverUrl + "/" + (isPrev ? RankingConstants.apiPath.get("getPrevSortedScoresData") : RankingConstants.apiPath.get("getSortedScoresData"));

        // isPrev chooses between the getPrevSortedScoresData path and the getSortedScoresData
        // path.
        return LGEnsure.optional(network.sendRequestAsyncPost(
                isHttps, url, txid, httpReqParams.getParams(), httpReqParams.getHeaders(), httpReqParams.getEntity(), resultListener
        ));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Cached API Types
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public enum RankingCachedApiType {
        /**
         * In getResponseFromCache, each constant selects the apiPath key spelled the same way.
         */
        getScore,
        getSortedScoresData,
        getPrevSortedScoresData,
        getRankingMetaInfo,
    }

    // Cachable API
    public Response getResponseFromCache(
            RankingCachedApiType apiType,
            HttpReqParams httpReqParams) {

        // build url
        String url = "";
        // Rebuilds the URL that the matching send method posts to, so the cache lookup with url,
        // params and entity lines up with that request; headers take no part. A null apiType
        // throws NullPointerException at this switch.
        switch (apiType) {
            case getScore:
                url = serverUrl + "/" + RankingConstants.apiPath.get("getScore");
                break;
            case getSortedScoresData:
                url = serverUrl + "/" + RankingConstants.apiPath.get("getSortedScoresData");
                break;
            // The previous sorted scores have their own case, so they are looked up under a
            // different URL from the current sorted scores.
            case getPrevSortedScoresData:
                url = serverUrl + "/" + RankingConstants.apiPath.get("getPrevSortedScoresData");
                break;
            case getRankingMetaInfo:
                url = serverUrl + "/" + RankingConstants.apiPath.get("getRankingMetaInfo");
                break;
            default:
                break;
        }

        // Returns the communicator's Response directly instead of wrapping it in Optional as the
        // send methods do.
        return network.getCachedDataWithKeyParams(
                url, httpReqParams.getParams(), httpReqParams.getEntity()
        );
    }
}

/*
 * Builds JSON ranking requests for ranking metadata, the player's scores, score updates and sorted
 * leaderboards. It sends them through the injected Server and turns the replies into
 * ParsedResponse values. Each public request method first rejects an empty game token, and for
 * some methods other empty input, without contacting the server. It then stamps a ReqBase with
 * txid, appId, country and language, serializes it with the shared Gson into HttpReqParams with
 * per-call headers, and gives the caller's predicate to the server inside a ServerCommunicator
 * listener. The Response the server returns is parsed again into an AtomicReference, either
 * directly or through a cache lookup, and that parsed value is what the method returns. setServer
 * must run before any request method, because every request path dereferences the server field.
 */
package com.linecorp.game.ranking.android.core;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.LGSetRefOnApply;
import com.linecorp.game.commons.android.Log;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.network.android.http.domain.ReqBase;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.network.android.service.ServerCommunicator;
import com.linecorp.game.ranking.android.constant.RankingConstants;
import com.linecorp.game.ranking.android.domain.RankProfile;
import com.linecorp.game.ranking.android.domain.RankProfileWithScore;
import com.linecorp.game.ranking.android.domain.RankingMetaInfo;
import com.linecorp.game.ranking.android.domain.ReqFactor;
import com.linecorp.game.ranking.android.domain.ReqFactorWithToken;
import com.linecorp.game.ranking.android.domain.ReqGetScore;
import com.linecorp.game.ranking.android.domain.ReqGetScores;
import com.linecorp.game.ranking.android.domain.ReqPutScore;
import com.linecorp.game.ranking.android.domain.ReqScoreData;
import com.linecorp.game.ranking.android.domain.ReqScoreDataWithFactorType;
import com.linecorp.game.ranking.android.domain.ResGetRankingMetaInfo;
import com.linecorp.game.ranking.android.domain.ResGetScore;
import com.linecorp.game.ranking.android.domain.ResGetSortedScoresWithId;
import com.linecorp.game.ranking.android.domain.ResSetScore;
import com.linecorp.game.ranking.android.domain.Score;
import com.linecorp.game.ranking.android.domain.ScoreWithId;
import com.linecorp.game.ranking.android.service.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 랭킹의 코어 모듈.
 *
 */
public final class RankingCore {
    @Nonnull
    private static final String TAG = RankingCore.class.getSimpleName();
    @Nonnull
    private static final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .create();


    /**
     * Each response kind has a shared empty-data placeholder and a Gson type token. The
     * placeholder is the data a response carries when nothing is parsed. The anonymous TypeToken
     * subclass keeps the generic response type available to Gson at runtime.
     */
    private static Optional<List<RankingMetaInfo>> METADATA_ABSENT = Optional.absent();
    private static TypeToken<ResGetRankingMetaInfo> GET_RANKING_META_TYPE_TOKEN =
            new TypeToken<ResGetRankingMetaInfo>() {};
    private static Optional<List<Score>> SCORE_ABSENT = Optional.absent();
    private static TypeToken<ResGetScore> GET_SCORE_TYPE_TOKEN =
            new TypeToken<ResGetScore>() {};
    private static TypeToken<ResSetScore> SET_SCORE_TYPE_TOKEN =
            new TypeToken<ResSetScore>() {};
    private static Optional<List<ScoreWithId>> SORTED_SCORES_ABSENT = Optional.absent();
    private static TypeToken<ResGetSortedScoresWithId> GET_SORTED_SCORES_TYPE_TOKEN =
            new TypeToken<ResGetSortedScoresWithId>() {};

    /**
     * This stays null until setServer runs. It is volatile so that a server set on one thread is
     * visible to request methods called on another.
     */
    @Nullable
    private volatile Server server;
    /**
     * The constructor overwrites this value. Only getSortedScoresData reads it, and it sends the
     * token inside the request body.
     */
    private volatile String accessToken="";

    /**
     * This is an empty immutable map. makeHeaders copies it into a HashMap before adding entries,
     * and that copy is what lets put succeed.
     */
    private Map<String, String> base_headers = ImmutableMap.of();
    
    private final String appId, countryCode, acceptLanguage, serverUrl;
    private final int connectionTimeout, asyncWaitTimeout;

    RankingCore(String serverUrl, int connectionTimeout, int asyncWaitTimeout,
        String userId, String accessToken, String appId, String countryCode,
        String acceptLanguage) {
        // The access token is logged only as **** when present, so the real token never reaches
        // the log.
        LGEnsure.logParams(TAG, "new RankingCore"
                , "serverUrl",serverUrl
                , "connectionTimeout",connectionTimeout
                , "asyncWaitTimeout",asyncWaitTimeout
                , "userId",userId
                , "accessToken",accessToken == null ? null : "****"
                , "appId",appId
                , "countryCode",countryCode
                , "acceptLanguage",acceptLanguage
                , "version", RankingConstants.getVersion());
        this.appId = appId;
        this.countryCode = countryCode;
        this.acceptLanguage = acceptLanguage;
        this.accessToken = accessToken;
        this.serverUrl = serverUrl;
        this.connectionTimeout = connectionTimeout;
        this.asyncWaitTimeout = asyncWaitTimeout;
    }

    /**
     * The server receives its URL and timeouts before it is published in the volatile field.
     * Because of this order, a request on another thread cannot see a server that has not been
     * configured yet.
     */
    void setServer(Server server) {
        server.setServerInfo(serverUrl, connectionTimeout, asyncWaitTimeout);
        this.server = server;
    }

    private Map<String, String> makeHeaders(String gameToken, String commonDeviceUUID) {
        // The fixed keys are put after the base entries are copied, so they replace any base entry
        // with the same name. HashMap accepts a null token or device id as a value.
        Map<String,String> headers = new HashMap<>(base_headers);

        headers.put("X-LGApp-GameToken", gameToken);
        headers.put("Content-Type", "application/json");
        headers.put("X-Linegame-AppId",this.appId);
        headers.put("X-Linegame-DeviceId",commonDeviceUUID);
        return headers;
    }
    
    private HttpReqParams makeHttpReqParams(ReqBase reqBase
            , String gameToken 
            , String commonDeviceUUID) {
        HttpReqParams httpReqParams = new HttpReqParams();
        httpReqParams.setHeaders(makeHeaders(gameToken,commonDeviceUUID));

        // The entity is the whole request object as JSON, including the txid, appId, country and
        // language that initReqBase set.
        httpReqParams.setEntity(LGEnsure.notNull(gson.toJson(reqBase),""));
        // Only the length of the entity is logged, so tokens carried in the body do not appear in
        // the log.
        Log.d(TAG,"Entity length:"+String.valueOf(httpReqParams.getEntity()).length());

        return httpReqParams;
    }
    
    /**
     * The method mutates the given object and returns that same object, so the call can be nested
     * inline, as getRankingMetaInfo does when it builds its request.
     */
    private ReqBase initReqBase(ReqBase reqBase, String txid) {
        reqBase.setTxid(txid);
        reqBase.setAppId(this.appId);
        reqBase.setCountryCode(this.countryCode);
        reqBase.setAcceptLanguage(this.acceptLanguage);
        return reqBase;
    }

    public Optional<ParsedResponse<List<RankingMetaInfo>>> getRankingMetaInfo(
            String txid, String commonDeviceUUID, String gameToken,
            Predicate<ParsedResponse<List<RankingMetaInfo>>> on_resp) {
        LGEnsure.logParams(TAG, "getRankingMetaInfo", "txid", txid, "gameToken", gameToken == null ? null : "****", "commonDeviceUUID", commonDeviceUUID);
        //입력값 체크
        if(gameToken.length()==0) {
            ParsedResponse<List<RankingMetaInfo>> resp = ParsedResponse.create(
                RankingConstants.HTTP_CODE_EMPTY_DEFAULT, METADATA_ABSENT,
                RankingConstants.ERROR_INVALID_PARAMETER,
                "Invalid parameter.", ParsedResponse.NO_EXCEPTION
            );
            on_resp.apply(resp);
            return Optional.of(resp);
        }
        // The caller's on_resp reaches the server inside this listener. The Response the server
        // returns is also used below to build this method's return value.
        Optional<Response> resp = this.server.sendRankingMetaInfo(
                false, txid, makeHttpReqParams(initReqBase(new ReqBase(),txid), gameToken, commonDeviceUUID),
            ServerCommunicator.makeListener(
                TAG+">getRankingMetaInfo",
                RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA, txid,
                METADATA_ABSENT,
                GET_RANKING_META_TYPE_TOKEN, this.gson, true
                , on_resp
            ));
        // ref is filled by the LGSetRefOnApply listener during recv. ref.get() at the end returns
        // whatever that listener stored.
        AtomicReference<ParsedResponse<List<RankingMetaInfo>>> ref = new AtomicReference<>();
        // An absent or null reply, code 200 and ERROR_EMPTY_CACHE are parsed as they are. Any
        // other code takes the else branch, which builds the request params again and parses what
        // server.getResponseFromCache returns for this API type.
        if(!resp.isPresent() || resp.get() == null
                || resp.get().code().longValue() == 200L
                || resp.get().code().longValue() == Constants.ERROR_EMPTY_CACHE ) {
            ServerCommunicator.makeListener(TAG+">getRankingMetaInfo2",
                    RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA, txid,
                    METADATA_ABSENT,
                    GET_RANKING_META_TYPE_TOKEN, this.gson, false
                    , new LGSetRefOnApply<>(ref))
                    .recv(resp.orNull());
        } else {
            Log.d(TAG, "get response from cache========= start");
            ServerCommunicator.parsingCachedResponse(
                    TAG+ ">getRankingMetaInfo3",
                    RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA, txid,
                    METADATA_ABSENT,
                    GET_RANKING_META_TYPE_TOKEN, this.gson
                    , new LGSetRefOnApply<>(ref))
                    .recv(server.getResponseFromCache(Server.RankingCachedApiType.getRankingMetaInfo,
                        makeHttpReqParams(initReqBase(new ReqBase(),txid),gameToken,commonDeviceUUID))
                    );
            Log.d(TAG,"get response from cache========= end");
        }
        return Optional.of(ref.get());
    }

    /**
     * This follows the same flow as getRankingMetaInfo, with the factor list as the request
     * params.
     */
    public Optional<ParsedResponse<List<Score>>> getMyScore(
            String txid, String commonDeviceUUID, List<ReqFactor> factor,
            String gameToken,
            Predicate<ParsedResponse<List<Score>>> on_resp) {
        LGEnsure.logParams(TAG, "getMyScore", "txid", txid, "gameToken", gameToken == null ? null : "****", "commonDeviceUUID", commonDeviceUUID
                , "factor.size",factor==null ? -1:factor.size());
        if(gameToken.length()==0) {
            ParsedResponse<List<Score>> resp = ParsedResponse.create(
                    RankingConstants.HTTP_CODE_EMPTY_DEFAULT, SCORE_ABSENT,
                    RankingConstants.ERROR_INVALID_PARAMETER,
                    "Invalid parameter.", ParsedResponse.NO_EXCEPTION
            );
            on_resp.apply(resp);
            return Optional.of(resp);
        }

        // The same ReqGetScore object is used for the server call and for the cache lookup, so
        // both carry the same body.
        ReqGetScore reqGetScore = new ReqGetScore();
        initReqBase(reqGetScore, txid);
        reqGetScore.setParams(factor);
        Log.d(TAG, "=========call server request start=========");
        Optional<Response> resp = this.server.sendGetScore(
                false, txid, makeHttpReqParams(reqGetScore, gameToken, commonDeviceUUID),
                ServerCommunicator.makeListener(
                        TAG+">getMyScore",
                        RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA,
                        txid,
                        SCORE_ABSENT,
                        GET_SCORE_TYPE_TOKEN, this.gson, true
                        , on_resp
                ));
        Log.d(TAG, "=========call server request end=========");
        AtomicReference<ParsedResponse<List<Score>>> ref = new AtomicReference<>();
        if(!resp.isPresent() || resp.get() == null
                || resp.get().code().longValue() == 200L
                || resp.get().code().longValue() == Constants.ERROR_EMPTY_CACHE ) {
            Log.d(TAG, "get response from server response start");
            ServerCommunicator.makeListener(TAG+">getMyScore2",
                    RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA,
                    txid,
                    SCORE_ABSENT,
                    GET_SCORE_TYPE_TOKEN, this.gson, false
                    , new LGSetRefOnApply<>(ref)
            ).recv(resp.orNull());

            Log.d(TAG, "get response from server response end");
        } else {
            Log.d(TAG, "get response from cache========= start");
            ServerCommunicator.parsingCachedResponse(
                    TAG+ ">getMyScore3",
                    RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA, txid,
                    SCORE_ABSENT,
                    GET_SCORE_TYPE_TOKEN, this.gson
                    , new LGSetRefOnApply<>(ref))
                    .recv(server.getResponseFromCache(Server.RankingCachedApiType.getScore,
                        makeHttpReqParams(reqGetScore,gameToken,commonDeviceUUID))
                    );
            Log.d(TAG,"get response from cache========= end");
        }

        return Optional.of(ref.get());
    }

    /**
     * Unlike the two getters, this method has no cache branch: the returned Response is always
     * parsed directly.
     */
    public Optional<ParsedResponse<String>> setMyScore(
            String txid, String commonDeviceUUID,
            List<ReqScoreDataWithFactorType> inputScoreWithFactorType,
            String gameToken,
            Predicate<ParsedResponse<String>> on_resp) {

        LGEnsure.logParams(TAG, "setMyScore", "txid", txid, "gameToken", gameToken == null ? null : "****", "commonDeviceUUID", commonDeviceUUID
                , "inputScoreWithFactorType.size",inputScoreWithFactorType==null ? -1:inputScoreWithFactorType.size());
        // An empty score list is rejected along with an empty token. Both cases return
        // ERROR_INVALID_PARAMETER and send no request.
        if(gameToken.length()==0 || inputScoreWithFactorType.size()==0) {
            ParsedResponse<String> resp = ParsedResponse.create(
                    RankingConstants.HTTP_CODE_EMPTY_DEFAULT,
                    ParsedResponse.noData(String.class),
                RankingConstants.ERROR_INVALID_PARAMETER, "Invalid parameter.",
                ParsedResponse.NO_EXCEPTION
                );
            on_resp.apply(resp);
            return Optional.of(resp);
        }

        // Each input entry becomes a ReqScoreData holding its factor and score. Input order is
        // kept, and the list is presized to the input size.
        List<ReqScoreData> list_of_scores_with_factors =
                new ArrayList<ReqScoreData>(inputScoreWithFactorType.size());
        for(ReqScoreDataWithFactorType score_with_factor : inputScoreWithFactorType) {
            list_of_scores_with_factors.add(
                    new ReqScoreData(score_with_factor.getFactor(),score_with_factor.getScore())
            );
        }

        ReqPutScore reqPutScore = new ReqPutScore();
        initReqBase(reqPutScore, txid);
        reqPutScore.setParams(list_of_scores_with_factors);
        Optional<Response> resp;
        resp = this.server.sendSetScore(
                    true,
                    txid,
                    makeHttpReqParams(reqPutScore, gameToken, commonDeviceUUID),
                    ServerCommunicator.makeListener(
                            TAG+">setMyScore",
                            RankingConstants.RESPONSE_DONT_CONTAIN_DATA_FIELD,
                            txid,
                            ParsedResponse.noData(String.class),
                            this.SET_SCORE_TYPE_TOKEN, this.gson,
                            false
                            , on_resp
                    )
            );

        AtomicReference<ParsedResponse<String>> ref = new AtomicReference<>();
        // Parsing the returned Response a second time produces the return value. resp.orNull()
        // hands null to recv when the server returned nothing.
        ServerCommunicator.makeListener(TAG+">setMyScore2",
                    RankingConstants.RESPONSE_DONT_CONTAIN_DATA_FIELD,
                    txid,
                    ParsedResponse.noData(String.class),
                    this.SET_SCORE_TYPE_TOKEN, this.gson, false
                    , new LGSetRefOnApply<>(ref)
            ).recv(resp.orNull());

        return Optional.of(ref.get());
    }

    // 0부터 시작하는 startIndex 기준으로 count개만 잘라서 on_resp에 전달
    private Predicate<ParsedResponse<List<ScoreWithId>>> filter_before_sending_to(
            final int count, final int startIndex,
            final Predicate<ParsedResponse<List<ScoreWithId>>> on_resp
    ) {
        // The wrapper slices every response, success or error, before on_resp receives it. An
        // absent data list passes through unchanged, and httpCode, status code, message and
        // exception are copied. Each call builds a new wrapper, so the callback path and the ref
        // path slice separately.
        return new Predicate<ParsedResponse<List<ScoreWithId>>>() {
            @Override
            public boolean apply(ParsedResponse<List<ScoreWithId>> old) {
                    Optional<List<ScoreWithId>> newdata;
                    if(!old.data().isPresent()) {
                        newdata = old.data();
                    } else {
                        List<ScoreWithId> oldlist = old.data().get();
                        Log.d(TAG, "make indexed list. oldlist(size:" + oldlist.size()
                                + ") startIdx:" + startIndex + ", count:" + count);
                        // Both ends of the slice are clamped to the list. With size 10: start 3
                        // and count 4 give [3,7); start 8 and count 5 give [8,10); start 12 gives
                        // [10,10), which is empty; start -2 and count 5 give [0,3). A negative
                        // count drops the end back to fromIndex, so the slice is empty.
                        int fromIndex = Math.min(Math.max(startIndex, 0), oldlist.size());
                        // subList returns a view backed by oldlist, not a copy.
                        List<ScoreWithId> newlist
                            = oldlist.subList(fromIndex,
                            Math.max(Math.min(startIndex + count, oldlist.size()), fromIndex));
                        newdata = Optional.of(newlist);
                    }
                    ParsedResponse<List<ScoreWithId>> filtered = ParsedResponse
                            .create(old.httpCode(), newdata,
                                    old.statusCode(), old.statusMessage(), old.e());

                    on_resp.apply(filtered);

                // The wrapper returns false whatever on_resp returns.
                return false;
            }

            @Override
            public boolean equals(@Nullable Object o) {
                return super.equals(o);
            }
        };
    }

    /**
     * The server returns the full sorted list; startIndex (counted from 0) and count are applied
     * on the client by filter_before_sending_to, both for the callback and the returned value.
     * count 0 or an empty gameToken returns ERROR_RECEIVED_EMPTY_RANKING_DATA without a request.
     */
    public Optional<ParsedResponse<List<ScoreWithId>>> getSortedScoresData(
            String txid, String commonDeviceUUID,
            boolean isPrev,
            int factor, int startIndex, int count,
            String gameToken,
            Predicate<ParsedResponse<List<ScoreWithId>>> on_resp) {
        LGEnsure.logParams(TAG, "getSortedScoresData", "txid", txid, "gameToken", gameToken == null ? null : "****", "commonDeviceUUID", commonDeviceUUID
            , "isPrev", isPrev, "factor",factor, "startIndex",startIndex, "count",count );
        // Only a count of exactly 0 is rejected here. A negative count still reaches the server,
        // and the slice then comes out empty.
        if(gameToken.length()==0 || count==0) {
            ParsedResponse<List<ScoreWithId>> resp = ParsedResponse.create(
                    RankingConstants.HTTP_CODE_EMPTY_DEFAULT,
                    SORTED_SCORES_ABSENT,
                    RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA,
                    "Invalid parameter.", ParsedResponse.NO_EXCEPTION
            );
            on_resp.apply(resp);
            return Optional.of(resp);
        }

        //입력 파라메터
        ReqGetScores reqGetScores = new ReqGetScores();
        initReqBase(reqGetScores,txid);
        // This is the only request that puts the stored access token in its body, next to the
        // factor.
        reqGetScores.setParam(new ReqFactorWithToken(factor,this.accessToken));

        // isPrev and factor are passed to the server as separate arguments as well as inside the
        // body. The listener delivers data to on_resp only after filter_before_sending_to has
        // sliced it.
        Optional<Response> resp = this.server.sendGetSortedScoresData(
                true,
                isPrev,
                factor,
                txid,
                    makeHttpReqParams(reqGetScores, gameToken, commonDeviceUUID),
                ServerCommunicator.makeListener(
                        TAG + ">getSortedScoresData",
                        RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA,
                        txid,
                        SORTED_SCORES_ABSENT,
                        GET_SORTED_SCORES_TYPE_TOKEN, this.gson, true
                        , filter_before_sending_to(count, startIndex, on_resp)
                ));
        AtomicReference<ParsedResponse<List<ScoreWithId>>> ref = new AtomicReference<>();
        if(!resp.isPresent() || resp.get() == null
                || resp.get().code().longValue() == 200L
                || resp.get().code().longValue() == Constants.ERROR_EMPTY_CACHE ) {
            ServerCommunicator.makeListener(TAG+">getSortedScoresData2",
                    RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA,
                    txid,
                    SORTED_SCORES_ABSENT,
                    GET_SORTED_SCORES_TYPE_TOKEN, this.gson, false
                    , filter_before_sending_to(count, startIndex, new LGSetRefOnApply<>(ref))
                ).recv(resp.orNull());
        } else {
            Log.d(TAG, "get response from cache========= start");
            ServerCommunicator.parsingCachedResponse(
                    TAG+ ">getSortedScoresData3",
                    RankingConstants.ERROR_RECEIVED_EMPTY_RANKING_DATA, txid,
                    SORTED_SCORES_ABSENT,
                    GET_SORTED_SCORES_TYPE_TOKEN, this.gson,
                    filter_before_sending_to(count, startIndex, new LGSetRefOnApply<>(ref))
                ).recv(server.getResponseFromCache(
                    (isPrev? Server.RankingCachedApiType.getPrevSortedScoresData
                            : Server.RankingCachedApiType.getSortedScoresData),
                    makeHttpReqParams(reqGetScores, gameToken, commonDeviceUUID))
                );
            Log.d(TAG,"get response from cache========= end");
        }

        return Optional.of(ref.get());
    }

    /**
     * Joins friend profiles with sorted scores by mid, keeping the order of sortedScores. Friends
     * without a score are dropped, and a score that matches no friend is dropped unless its mid is
     * myProfile's. For example, friends A and B with scores [A:90, X:80, me:50] give [A 90, me
     * 50].
     */
    public static List<RankProfileWithScore>
    convertToRankingDataWithSortedScoresData(
        RankProfile myProfile,
        List<RankProfile> friendsList,
        List<ScoreWithId> sortedScores) {

        List<RankProfileWithScore> retList;
        // If any argument is null, the method logs the arguments and returns an empty list.
        if(myProfile==null || friendsList==null || sortedScores==null) {
            LGEnsure.logParams(TAG, "convertToRankingDataWithSortedScoresData"
                , "profile", myProfile
                , "friendsList", friendsList
                , "sortedScores", sortedScores);
            retList = new ArrayList<RankProfileWithScore>();
        } else {
            Log.d(TAG, "is called. myProfile:" + myProfile.getDisplayName()
                    + ", friendsList:" + friendsList.size() + ", sortedScores:" + sortedScores.size());
            retList = new ArrayList<RankProfileWithScore>();
            Map<String, RankProfileWithScore> match_scores_and_friends = new HashMap<>();
            for (RankProfile friend : friendsList) {
                // Every friend starts with a score of 0.0. If a mid appears twice, the map keeps
                // only the later friend profile.
                match_scores_and_friends.put(friend.getMid(), new RankProfileWithScore(friend, 0.0));
            }

            for (ScoreWithId score : sortedScores) {
                RankProfileWithScore data = match_scores_and_friends.get(score.getMid());
                if (data == null) {
                    // myProfile is added only when its mid is not also in friendsList. Otherwise
                    // the friend entry found above wins, and myProfile is not used.
                    if (score.getMid().equals(myProfile.getMid())) {
                        Log.d(TAG, "add my profile to ranking");
                        retList.add(new RankProfileWithScore(myProfile,score.getCurScoreBest().doubleValue()));
                    } else {
                        Log.d(TAG, "could not match score with a friend, listed mid: " + score.getMid());
                    }
                } else {
                    // The stored object is updated and then added. A mid repeated in sortedScores
                    // therefore adds the same object twice, and both copies hold the later score.
                    data.setCurScoreBest(score.getCurScoreBest());
                    retList.add(data);
                }
            }
            Log.d(TAG, "convertToRankingDataWithSortedScoresData finished. retList.size:" + retList.size());
        }
        return retList;
    }
}

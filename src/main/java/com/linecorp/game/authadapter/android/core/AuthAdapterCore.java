/*
 * Stores login credentials (MID, access token, refresh token, expiry) encrypted in a private
 * SharedPreferences file, and uses them to call a game server through an injected Server. verify
 * sends an AES-encrypted "mid,accessToken" string and captures the game token from the reply.
 * getMergeData packs several API calls into one merge request keyed by API path, then parses each
 * per-path result back into a map keyed by request name. The volatile gameToken field is written
 * by verify and by merge responses that include verify, and later request headers read it. The
 * constructor must run first, then setServer, then stored auth info; both network calls refuse to
 * send while the authorization state is 0.
 */
package com.linecorp.game.authadapter.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.linecorp.game.authadapter.android.constant.AuthAdapterConstants;
import com.linecorp.game.authadapter.android.domain.AuthInfo;
import com.linecorp.game.authadapter.android.domain.InnerFriendsList;
import com.linecorp.game.authadapter.android.domain.InnerPendingCount;
import com.linecorp.game.authadapter.android.domain.InnerPresentMeta;
import com.linecorp.game.authadapter.android.domain.InnerProfile;
import com.linecorp.game.authadapter.android.domain.InnerRankingMetaInfo;
import com.linecorp.game.authadapter.android.domain.InnerResBase;
import com.linecorp.game.authadapter.android.domain.InnerResError;
import com.linecorp.game.authadapter.android.domain.InnerResGetRankingMetaInfo;
import com.linecorp.game.authadapter.android.domain.InnerResGetScore;
import com.linecorp.game.authadapter.android.domain.InnerResGetSortedScoresWithId;
import com.linecorp.game.authadapter.android.domain.InnerResPendingCount;
import com.linecorp.game.authadapter.android.domain.InnerResPresentMetaData;
import com.linecorp.game.authadapter.android.domain.InnerScore;
import com.linecorp.game.authadapter.android.domain.InnerScoreWithId;
import com.linecorp.game.authadapter.android.domain.ReqGetFriends;
import com.linecorp.game.authadapter.android.domain.ReqMergeData;
import com.linecorp.game.authadapter.android.domain.ReqPresentMeta;
import com.linecorp.game.authadapter.android.domain.ReqVerifyData;
import com.linecorp.game.authadapter.android.domain.ResGetVerify;
import com.linecorp.game.authadapter.android.domain.ResMerge;
import com.linecorp.game.authadapter.android.domain.VerifyData;
import com.linecorp.game.authadapter.android.service.Server;
import com.linecorp.game.authadapter.android.util.HttpUtils;
import com.linecorp.game.commons.android.AES128;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.LGSetRefOnApply;
import com.linecorp.game.commons.android.LGTxid;
import com.linecorp.game.commons.android.Log;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.network.android.http.domain.ReqBase;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.network.android.service.ServerCommunicator;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AuthAdapterCore {

    @Nonnull
    private static final String TAG = AuthAdapterCore.class.getSimpleName();
    /**
     * Every AES128 encrypt and decrypt of the stored MID and tokens passes this same value, so
     * values already on the device were written with it and are read back with it.
     */
    private static final int ENCRYPTION_SEED = 75007600;
    /**
     * Name of the private preferences file that holds the keys "MID", "accessToken",
     * "refreshToken" and "expiresDate".
     */
    private static final String PREF_AUTH_ADAPTER_CORE = "AuthAdapter_Prefs";

    /**
     * 인증 토큰 갱신 epoch 시간 기준 72시간 이하일 때만 로그인 갱신할 수 있음
     */
    private static final Integer REFRESH_TIME_THRESHOLD = 72;

    /**
     * Static and reassigned by every constructor, so all instances share the file opened by the
     * most recent one. Every accessor checks it for null first and falls back to 0 or "".
     */
    @Nullable
    private static SharedPreferences prefs_loginAuth;

    /**
     * Stays null until setServer is called. verify, getMergeData and setServerUrl dereference it
     * without a check, so setServer must come first.
     */
    @Nullable
    private volatile Server server;
    /**
     * Starts empty and is replaced by verify response data or by the "gameToken" header of a merge
     * that included verify. Later calls read it when they build headers. It is volatile so that
     * writes made inside listener callbacks are visible to callers on other threads.
     */
    private volatile String gameToken = "";

    ///////////////////////////////////////////////////////////////////////////
    // web client params
    ///////////////////////////////////////////////////////////////////////////
    private final String appId;
    private final String countryCode;
    private final String acceptLanguage;
    private final String serverUrl;
    /**
     * The URL and both timeouts are only handed to the Server in setServer; this class never
     * applies them itself.
     */
    private final int connectionTimeout;
    private final int asyncWaitTimeout;
    /**
     * The application context, not the caller's context, is what every AES128 call receives, so no
     * Activity reference is held.
     */
    private final Context applicationContext;

    /**
     * The constructor replaces this with four headers, and makeHeaders copies it for each verify
     * request.
     */
    private Map<String, String> base_headers = ImmutableMap.of();

    ///////////////////////////////////////////////////////////////////////////
    // static
    ///////////////////////////////////////////////////////////////////////////
    @Nonnull private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();


    //verify
    private static Optional<VerifyData> VERIFYDATA_ABSENT = Optional.<VerifyData>absent();
    /**
     * Tells the verify listeners to deserialize the response body as ResGetVerify.
     */
    private static TypeToken<ResGetVerify> VERIFY_TYPE_TOKEN = new TypeToken<ResGetVerify>() {};

    /**
     * Used only by the cache listener, which reports missing response parts as absent data rather
     * than as an error map.
     */
    private static Optional<Map<String,Object>> MERGE_DATA_ABSENT = Optional.<Map<String,Object>>absent();
    /**
     * Used to read 403 bodies as a generic map. Gson turns JSON numbers inside Object maps into
     * Double, which is why the listener casts statusCode to Double.
     */
    private static final @Nonnull Type merge_error_response_map_type = new TypeToken<Map<String,Object>>() {}.getType();

    private static final @Nonnull JsonObject empty_json_object = gson.fromJson("", JsonObject.class);

    /**
     * Target type for flattening a request object into string pairs for a query string.
     */
    private static final @Nonnull Type mapStringStringType =
        new TypeToken<Map<String,String>>() {}.getType();

    /**
     * Fallback returned by toMapStringString when Gson produces null.
     */
    private static final Map<String, String> _empty_ssmap = ImmutableMap.of();
    /**
     * Per-entry headers placed inside each POST sub-request of a merge body. They are separate
     * from the headers of the outer HTTP request.
     */
    private static final Map<String, String> default_post_headers = ImmutableMap.of("Content-Type", "application/json");

    /** these APIs should be used with POST http method **/
    private static final Set<String> post_reqs = new HashSet<>(Arrays.asList("verify", "getScore", "getScores", "getPrevScores", "getRankingMeta"));

    /**
     * Top-level shape of a merge response: one JSON object per API path, and each object is then
     * read as ResMerge.
     */
    private static final @Nonnull Type merge_resp_body_type_token =
        new TypeToken<Map<String, JsonObject>>() {}.getType();

    ///////////////////////////////////////////////////////////////////////////
    // initializer
    ///////////////////////////////////////////////////////////////////////////
    AuthAdapterCore(String serverUrl, Integer connectionTimeout, Integer asyncWaitTimeout,
                    Context context, String appId, String countryCode, String acceptLanguage) {
        // The static preferences handle is set before anything else, so getAuthorizationState
        // works on this and every other instance right after construction.
        prefs_loginAuth = context.getSharedPreferences(PREF_AUTH_ADAPTER_CORE, Context.MODE_PRIVATE);
        LGEnsure.logParams(TAG, "<constructor> AuthAdapterCore", "serverUrl", serverUrl,
                "connectionTimeout", connectionTimeout, "asyncWaitTimeout", asyncWaitTimeout,
                "context", context, "appId", appId, "countryCode", countryCode,
                "acceptLanguage", acceptLanguage, "version", AuthAdapterConstants.getVersion());

        // Guava's ImmutableMap.of rejects null values, so appId, countryCode and acceptLanguage
        // must be non-null or construction throws.
        this.base_headers = ImmutableMap.of("X-LGServer-AppId",appId,
                "X-LGServer-CountryCode", countryCode,
                "X-LGServer-AcceptLanguage", acceptLanguage,
                "Content-Type", "application/json");

        this.appId = appId;
        this.countryCode = countryCode;
        this.acceptLanguage = acceptLanguage;

        this.serverUrl = serverUrl;
        // The Integer parameters are unboxed here, so a null timeout throws NullPointerException.
        this.connectionTimeout = connectionTimeout;
        this.asyncWaitTimeout = asyncWaitTimeout;
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * Pushes the URL and timeouts into the server before storing it, so the server is configured
     * by the time any request can reach it.
     */
    void setServer(Server server) {
        server.setServerInfo(serverUrl, connectionTimeout, asyncWaitTimeout);
        this.server = server;
    }

    /**
     * Builds verify request headers from a mutable copy of base_headers plus token, app id and
     * device id. Content-Type is written again with the same value it already had.
     */
    private Map<String,String> makeHeaders(String gameToken, String commonDeviceUUID) {
        Map<String,String> headers = new HashMap<>(base_headers);
        headers.put("X-LGApp-GameToken", gameToken);
        headers.put("X-Linegame-AppId", appId);
        headers.put("X-Linegame-DeviceId", commonDeviceUUID);
        // default request header
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * The body is the Gson JSON of the fully initialised ReqBase, with a null result replaced by
     * an empty string.
     */
    private HttpReqParams makeHttpReqParams(ReqBase reqBase, String gameToken, String commonDeviceUUID) {
        final HttpReqParams httpReqParams = new HttpReqParams();
        // header
        httpReqParams.setHeaders(makeHeaders(gameToken, commonDeviceUUID));
        // body
        httpReqParams.setEntity( LGEnsure.notNull(gson.toJson(reqBase), ""));
        Log.d(TAG, "Entity:" + httpReqParams.getEntity());
        return httpReqParams;
    }

    /**
     * Mutates the given request in place and returns the same object, which is why callers can
     * cast the result back to their subtype.
     */
    private ReqBase initReqBase(ReqBase reqBase, String txid){
        reqBase.setTxid(txid);
        reqBase.setAppId(appId);
        reqBase.setCountryCode(countryCode);
        reqBase.setAcceptLanguage(acceptLanguage);
        return reqBase;
    }

    /**
     * Wraps a callback so that any response carrying VerifyData first stores its game token, with
     * null stored as "". A response without data leaves the previous token unchanged. Either way
     * the wrapped callback runs, and its return value is passed through.
     */
    private Predicate<ParsedResponse<VerifyData>> addSetGameToken(final Predicate<ParsedResponse<VerifyData>> in){
        return new Predicate<ParsedResponse<VerifyData>>() {
            @Override
            public boolean apply(ParsedResponse<VerifyData> pr) {
                Optional<VerifyData> ovd = pr.data();
                if (!ovd.isPresent()) {
                    return in.apply(pr);
                }
                else {
                    VerifyData vd = ovd.get();
                    gameToken = LGEnsure.notNull(vd.getGameToken(), "");
                    return in.apply(pr);
                }
            }
        };
    }

    /**
     * Sends one verify request. on_resp receives the result through the server's listener, and the
     * same immediate response is then replayed into a second listener so the return value matches
     * what the callback saw.
     */
    public Optional<ParsedResponse<VerifyData>> verify( final String commonDeviceUUID,
                                                        final Predicate<ParsedResponse<VerifyData>> on_resp){
        LGEnsure.logParams(TAG, "verify", "appId", appId,
                "commonDeviceUUID", commonDeviceUUID);

        ParsedResponse<VerifyData> resp = null;
        // State 0 means nothing is stored or the stored MID could not be decrypted. No request is
        // sent; a synthetic ERROR_INVALID_LOGGED_STATE response goes both to on_resp and to the
        // caller.
        if (getAuthorizationState() == 0) {
            Log.e(TAG, "You should do login first!");
            resp = ParsedResponse.create(
                    AuthAdapterConstants.HTTP_CODE_EMPTY_DEFAULT,
                    AuthAdapterCore.VERIFYDATA_ABSENT,
                    AuthAdapterConstants.ERROR_INVALID_LOGGED_STATE,
                    "Invalid parameter.", ParsedResponse.NO_EXCEPTION);
            on_resp.apply(resp);

            return Optional.of(resp);
        }

        String txid = LGTxid.get();

        ReqVerifyData reqVerifyData = new ReqVerifyData();
        reqVerifyData = (ReqVerifyData)initReqBase(reqVerifyData, txid);
        // reqStr is the hex AES ciphertext of "mid,accessToken" from getEncryptVerifyInfo. It is
        // "" when the stored values cannot be read and null when the cipher step fails.
        reqVerifyData.setReqStr(getEncryptVerifyInfo(appId));

        // The headers carry whatever gameToken was held before this call. The listener wraps
        // on_resp so a successful reply updates gameToken before the caller is notified.
        Optional<Response> insta_raw_resp =
                server.doLoginVerify(true, txid,
                        makeHttpReqParams(reqVerifyData, gameToken, commonDeviceUUID),
                        ServerCommunicator.makeListener(
                                TAG+">verify",
                                AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA,
                                txid,
                                AuthAdapterCore.VERIFYDATA_ABSENT,
                                AuthAdapterCore.VERIFY_TYPE_TOKEN,
                                gson,
                                false,
                                addSetGameToken(on_resp)));

        // Second pass over the same immediate response. It stores the parsed result in ref for the
        // return value and writes the same game token again.
        AtomicReference<ParsedResponse<VerifyData>> ref = new AtomicReference<>();
        ResultListener resultListener = ServerCommunicator.makeListener(
                TAG + ">verify2",
                AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA,
                txid,
                AuthAdapterCore.VERIFYDATA_ABSENT,
                AuthAdapterCore.VERIFY_TYPE_TOKEN,
                gson,
                false,
                addSetGameToken(new LGSetRefOnApply<>(ref)));

        resultListener.recv(insta_raw_resp.orNull());
        return Optional.of(ref.get());
    }

    /**
     * Performs one merge request. It checks login state and input, builds per-path sub-requests,
     * sends them, and then produces a return value either from the live response or from the
     * server's cache.
     */
    public Optional<ParsedResponse<Map<String,Object>>> getMergeData(
        final String txid,
        final String commonDeviceUUID,
        final Map<String,Object> inMap,
        final Predicate<ParsedResponse<Map<String,Object>>> on_resp){
        LGEnsure.logParams(TAG, "getMergeData", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "inMap", inMap);

        // The error goes in the "error" key of a map, which is the same key a successful parse
        // fills, so callers read both outcomes the same way.
        if (getAuthorizationState() == 0) {
            Log.e(TAG, "You should do login first!");
            Map<String, Object> dstParsed = new HashMap<>();
            InnerResError innerResError = InnerResError.create(
                    AuthAdapterConstants.ERROR_INVALID_LOGGED_STATE.intValue(),
                    "Invalid logged state.");
            dstParsed.put("error", innerResError);

            ParsedResponse<Map<String, Object>> resp = ParsedResponse.create(
                    AuthAdapterConstants.HTTP_CODE_EMPTY_DEFAULT,
                    LGEnsure.optional(dstParsed),
                    AuthAdapterConstants.ERROR_INVALID_LOGGED_STATE,
                    "Invalid logged state.", ParsedResponse.NO_EXCEPTION);
            on_resp.apply(resp);

            return Optional.of(resp);
        }

        // An empty input would produce an empty merge body, so the request is refused with
        // ERROR_INVALID_PARAMETER before any network call.
        if (inMap.isEmpty()) {
            Log.e(TAG, "You should check your input parameter!");
            Map<String, Object> dstParsed = new HashMap<>();
            InnerResError innerResError = InnerResError.create(
                    AuthAdapterConstants.ERROR_INVALID_PARAMETER.intValue(),
                    "Invalid parameter.");
            dstParsed.put("error", innerResError);

            ParsedResponse<Map<String, Object>> resp = ParsedResponse.create(
                    AuthAdapterConstants.HTTP_CODE_EMPTY_DEFAULT,
                    LGEnsure.optional(dstParsed),
                    AuthAdapterConstants.ERROR_INVALID_PARAMETER,
                    "Invalid parameter.", ParsedResponse.NO_EXCEPTION);
            on_resp.apply(resp);

            return Optional.of(resp);
        }

        // Keys of the result are API paths, or raw request keys for custom entries. The server URL
        // is passed along only for logging.
        Map<String, ReqMergeData> reqMergeData = makeReqMergeData(server.getUrl(), inMap);
        // True when the caller put a "verify" entry in inMap, because makeReqMergeData files it
        // under the verify API path. In that case the request may go out without a stored game
        // token, but the reply must carry a new one in its headers.
        boolean includeVerify = reqMergeData.keySet().contains(AuthAdapterConstants.apiPath.get("verify"));

        // When includeVerify is false and no game token is held, these params come back with no
        // headers and no entity.
        HttpReqParams httpReqParams = makeHttpReqParams(txid, includeVerify, commonDeviceUUID, reqMergeData);

        LGEnsure.logParams(TAG, "getMergeData", "txid", txid,
                "includeVerify", includeVerify, "on_resp", on_resp);

        // request
        final AtomicReference<RawAndParsed> holder_for_parsed_value_if_common =
                new AtomicReference<>(new RawAndParsed());

        Log.d(TAG, "=========call server request start=========");

        // This listener delivers the live result to on_resp. On success it also stores the
        // response in the holder and, when includeVerify is set, updates gameToken.
        final Optional<Response> insta_raw_resp =
            server.doMerge(true, txid, httpReqParams,
                makeMergeResultListener(holder_for_parsed_value_if_common, includeVerify, on_resp));

        Log.d(TAG, "=========call server request end=========");

        Log.i(TAG, "check! holder_for_parsed_value_if_common.get().raw:" + holder_for_parsed_value_if_common.get().raw.toString());
        Log.i(TAG, "check! holder_for_parsed_value_if_common.get().parsed:" + holder_for_parsed_value_if_common.get().parsed.toString());

        // reference for return parsed data
        Log.i(TAG, "[1]ref is called!!!! create ref.");
        final AtomicReference<ParsedResponse<Map<String,Object>>> ref = new AtomicReference();
        Log.i(TAG, "[2]makes listener for return value. ref:" + ref);
        // Chooses the source of the return value. Example: code 500 reads the cached response for
        // the same params; code 200 or ERROR_EMPTY_CACHE replays the immediate response through a
        // fresh merge listener. When no response is present at all, nothing is replayed and ref
        // stays null.
        if (insta_raw_resp.isPresent() && insta_raw_resp.get() != null
                && insta_raw_resp.get().code().longValue() != 200L
                && insta_raw_resp.get().code().longValue() != Constants.ERROR_EMPTY_CACHE) {
            // the server did not answer with a usable response, so read the cached one
            Log.d(TAG, "get response from cache========= start");

            // The cache listener always returns false and never stores a game token; it only fills
            // ref through LGSetRefOnApply.
            parsingCachedResponseListener(new LGSetRefOnApply<>(ref)).recv(server.getResponseFromCache(httpReqParams));

            Log.d(TAG, "get response from cache========= end");
            Log.i(TAG, "[3]ref is called!!!! ref:" + ((ref.get() != null) ? "has data." : "didn't have data."));
        } else {
            // use the response from the server
            Log.d(TAG, "get response from server response start");

            // The replay reuses the same holder and includeVerify flag. On this path the caller's
            // on_resp has already been called by the first listener, and this second listener
            // writes only into ref.
            ResultListener resultListener = makeMergeResultListener(holder_for_parsed_value_if_common, includeVerify, new LGSetRefOnApply<>(ref));
            if (insta_raw_resp.isPresent()) {
                resultListener.recv(insta_raw_resp.get());
            }

            Log.d(TAG, "get response from server response end");

            Log.i(TAG, "[4]ref is called!!!! ref:" + ((ref.get() != null) ? "has data." : "didn't have data."));
        }

        // ref is still null here when neither the cache listener nor the replay applied a
        // response.
        return LGEnsure.optional(ref.get());
    }

    /**
     * Checks a merge response in a fixed order: status 200, then response data, body, headers and,
     * when includeVerify is set, the gameToken header. The first failure delivers an error map and
     * returns false. Only a fully valid response is parsed, stored in the holder, delivered and
     * answered with true.
     */
    private ResultListener makeMergeResultListener(
            final AtomicReference<RawAndParsed> holder,
            final boolean includeVerify,
            final Predicate<ParsedResponse<Map<String,Object>>> on_resp){

        return new ResultListener(){
            @Override
            public boolean recv(final Response data) {
                final String txid = data.txid();
                final Long responseCode = data.code();
                HttpResData resp = data.httpResData();

                LGEnsure.logParams(TAG, "makeMergeResultListener>recv", "txid", txid,
                        "responseCode", responseCode, "on_resp", on_resp);

                // Every non-200 code ends here with return false, before any body parsing.
                if (200L != responseCode.longValue()) {
                    Log.i(TAG, ">>>>>> recv data:" + data);
                    Log.i(TAG, ">>>>>> recv resp:" + resp);
                    // A 403 with a body is read as a map. Example:
                    // {"statusCode":3,"statusMessage":"x"} gives 3.0, then 3L, and that code and
                    // message go on the ParsedResponse. The "error" entry always reports an
                    // expired access token, whatever the body said.
                    if (403L == responseCode.longValue()
                            && !TextUtils.isEmpty(resp.body())) {
                        // A 403 body without a numeric statusCode makes the Double cast throw
                        // inside the callback.
                        Map<String,Object> orgParsed = gson.fromJson(resp.body(),
                            merge_error_response_map_type);

                        Long statusCode = ((Double)orgParsed.get("statusCode")).longValue();
                        String statusMessage = (String)orgParsed.get("statusMessage");

                        Map<String, Object> dstParsed = new HashMap<>();
                        InnerResError innerResError = InnerResError.create(
                                AuthAdapterConstants.ERROR_EXPIRED_ACCESS_TOKEN,
                                AuthAdapterConstants.ERROR_MSG_EXPIRED_ACCESS_TOKEN);
                        dstParsed.put("error", innerResError);

                        on_resp.apply(
                                ParsedResponse.create(responseCode,
                                        LGEnsure.optional(dstParsed),
                                        statusCode,
                                        statusMessage,
                                        ParsedResponse.NO_EXCEPTION));
                    }
                    else {
                        // Other non-200 codes, and a 403 with an empty body, are reported as a
                        // default-data error through ServerCommunicator.httpNotOk with the raw
                        // response attached.
                        Log.d(TAG, ">>>> error.");
                        Map<String, Object> dstParsed = new HashMap<>();
                        InnerResError innerResError = InnerResError.create(
                                AuthAdapterConstants.ERROR_GET_UESR_DEFAULT_DATA,
                                AuthAdapterConstants.ERROR_MSG_GET_UESR_DEFAULT_DATA);
                        dstParsed.put("error", innerResError);

                        ServerCommunicator.httpNotOk(responseCode,
                                TAG+">makeMergeResultListener.",
                                LGEnsure.optional(dstParsed),
                                on_resp, data);
                    }
                    return false;
                }

                // From here the code is 200, but any missing part of the response still ends the
                // call with ERROR_RECEIVED_EMPTY_DATA under "error".
                if (resp == null) {
                    Log.e(TAG, "HTTP_OK, but received httpResData null.");
                    Map<String, Object> dstParsed = new HashMap<>();
                    InnerResError innerResError = InnerResError.create(
                            AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA.intValue(),
                            "Received an empty response data.");
                    dstParsed.put("error", innerResError);

                    on_resp.apply(ParsedResponse.create(responseCode,
                            LGEnsure.optional(dstParsed),
                            AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA,
                            "Received an empty response data.",
                            ParsedResponse.NO_EXCEPTION));
                    return false;
                }
                String resp_body = resp.body();
                if (resp_body == null) {
                    Log.e(TAG, "HTTP_OK, but received httpResData.getResBody is null.");
                    Map<String, Object> dstParsed = new HashMap<>();
                    InnerResError innerResError = InnerResError.create(
                            AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA.intValue(),
                            "Received an empty response data body.");
                    dstParsed.put("error", innerResError);

                    on_resp.apply(ParsedResponse.create(
                            responseCode,
                            LGEnsure.optional(dstParsed),
                            AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA,
                            "Received an empty response data body.",
                            ParsedResponse.NO_EXCEPTION));
                    return false;
                }

                Map<String,List<String>> resp_headers = resp.headers();
                if (resp_headers == null) {
                    Log.e(TAG, "HTTP_OK, but received httpResData.getResHeaders is null.");
                    Map<String, Object> dstParsed = new HashMap<>();
                    InnerResError innerResError = InnerResError.create(
                            AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA.intValue(),
                            "Received an empty response data headers.");
                    dstParsed.put("error", innerResError);

                    on_resp.apply(ParsedResponse.create(
                            responseCode,
                            LGEnsure.optional(dstParsed),
                            AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA,
                            "Received an empty response data headers.",
                            ParsedResponse.NO_EXCEPTION));
                    return false;
                }

                // A merge that includes verify must return its new token in a "gameToken" header;
                // the map lookup is an exact key match. Only the first header value is used. When
                // the header is missing, the body is not parsed and gameToken keeps its old value.
                if (includeVerify) {
                    List<String> resGameToken = resp_headers.get("gameToken");
                    if ((resGameToken == null || resGameToken.isEmpty())) {
                        Log.d(TAG, "getMergeData>recv (empty!!!)resGameToken:" + resGameToken);
                        Map<String, Object> dstParsed = new HashMap<>();
                        InnerResError innerResError = InnerResError.create(
                                AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA.intValue(),
                                "Received an empty gameToken.");
                        dstParsed.put("error", innerResError);

                        on_resp.apply(ParsedResponse.create(
                                responseCode,
                                LGEnsure.optional(dstParsed),
                                AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA,
                                "Received an empty gameToken.",
                                ParsedResponse.NO_EXCEPTION));
                        return false;
                    } else {
                        gameToken = LGEnsure.assertNotNull(resGameToken.get(0));
                    }
                }
                Log.d(TAG, "getMergeData>recv includeVerify:" + includeVerify);
                Log.d(TAG, "getMergeData>recv gameToken:" + (TextUtils.isEmpty(gameToken) ? "empty" : "set"));
                // parseMergeData returns a mutable map prefilled with every known key, so adding
                // txid here cannot fail.
                Map<String,Object> parsed = parseMergeData(resp_body);
                parsed.put("txid", data.txid());
                Log.i(TAG, "getMergeData> parse end");

                // Status code 0 and an empty message mark a successful parse on the
                // ParsedResponse.
                RawAndParsed rap = new RawAndParsed(data, ParsedResponse.create(
                        responseCode, LGEnsure.optional(parsed), 0L,
                        "", ParsedResponse.NO_EXCEPTION));
                Log.i(TAG, "getMergeData> holder set begin");
                // The holder is written before the callback runs, so anything that reads the
                // holder from inside or after the callback sees this response.
                holder.set(rap);
                Log.i(TAG, "getMergeData> holder set end. apply begin.");
                on_resp.apply(rap.parsed);
                Log.i(TAG, "getMergeData> apply end. ");
                return true;
            }
        };
    }

    /**
     * Reads a cached merge response. Unlike the live listener it does not check the status code,
     * reports missing parts as absent data instead of an error map, only logs the cached gameToken
     * header without storing it, and returns false even after a successful parse.
     */
    private ResultListener parsingCachedResponseListener(
            final Predicate<ParsedResponse<Map<String,Object>>> on_resp){
        return new ResultListener(){
            @Override
            public boolean recv(final Response data) {
                final String txid = data.txid();
                final Long responseCode = data.code();
                HttpResData resp = data.httpResData();

                LGEnsure.logParams(TAG, "parsingCachedResponseListener>recv", "txid", txid,
                        "responseCode", responseCode, "on_resp", on_resp);

                if (resp == null) {
                    Log.e(TAG, "Received httpResData null.");
                    on_resp.apply(ParsedResponse.create(responseCode,
                            MERGE_DATA_ABSENT,
                            AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA,
                            "Received an empty response data.",
                            ParsedResponse.NO_EXCEPTION));
                    return false;
                }
                String resp_body = resp.body();
                if (resp_body == null) {
                    Log.e(TAG, "Received httpResData.getResBody is null.");
                    on_resp.apply(ParsedResponse.create(
                            responseCode,
                            MERGE_DATA_ABSENT,
                            AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA,
                            "Received an empty response data body.",
                            ParsedResponse.NO_EXCEPTION));
                    return false;
                }

                Map<String,List<String>> resp_headers = resp.headers();
                if (resp_headers == null) {
                    Log.e(TAG, "Received httpResData.getResHeaders is null.");
                    on_resp.apply(ParsedResponse.create(
                            responseCode,
                            MERGE_DATA_ABSENT,
                            AuthAdapterConstants.ERROR_RECEIVED_EMPTY_DATA,
                            "Received an empty response data headers.",
                            ParsedResponse.NO_EXCEPTION));
                    return false;
                }
                else{
                    List<String> resGameToken = resp_headers.get("gameToken");
                    if ((resGameToken == null || resGameToken.isEmpty())) {
                        Log.d(TAG, "parsingCachedResponseListener>recv (empty!!!)resGameToken:" + resGameToken);
                    } else {
                        Log.d(TAG, "parsingCachedResponseListener>recv cached gameToken received.");
                    }
                }
                Map<String,Object> parsed = parseMergeData(resp_body);
                parsed.put("txid", data.txid());
                Log.i(TAG, "parsingCachedResponseListener> parse end");
                on_resp.apply(ParsedResponse.create(
                        responseCode, LGEnsure.optional(parsed), 0L,
                        "", ParsedResponse.NO_EXCEPTION));
                Log.i(TAG, "parsingCachedResponseListener> apply end. ");
                return false;
            }
        };
    }

    /**
     * Gson's getAsJsonObject throws IllegalStateException when the value does not serialize to a
     * JSON object, for example a bare String. POST request values must therefore be objects or
     * maps.
     */
    private JsonObject toJsonObject(Object in) {
        return LGEnsure.notNull(gson.toJsonTree(in).getAsJsonObject(), empty_json_object);
    }

    /**
     * Flattens an object's fields through a JSON tree into string pairs. Fields that are JSON
     * objects or arrays cannot become String values and make Gson throw.
     */
    private Map<String,String> toMapStringString(Object in) {
        Map<String, String> res =gson.fromJson(gson.toJsonTree(in), mapStringStringType);
        return LGEnsure.notNull(res, _empty_ssmap);
    }

    /**
     * Sends the decrypted stored access token, which is "" when nothing is stored.
     */
    private Map<String,String> access_token_headers() {
        return ImmutableMap.of("X-Line-ChannelToken", getAccessToken());
    }

    /**
     * Takes the locale, app id and request id from the given request's own fields, not from this
     * instance. Any null field makes ImmutableMap.of throw.
     */
    private Map<String,String> make_get_headers(ReqBase req) {
        return ImmutableMap.of("X-LGServer-AcceptLanguage", req.getAcceptLanguage(),
                               "X-LGServer-AppId",          req.getAppId(),
                               "X-LGServer-CountryCode",    req.getCountryCode(),
                               "X-LGServer-RequestID",      req.getTxid());
    }

    /**
     * The key of element of the inMap is same with the key of AuthAdapterConstants.apiPath
     *
     * @param inMap request values keyed like AuthAdapterConstants.apiPath
     * @return the map like the apiPath and ReqMergeData
     * @see com.linecorp.game.authadapter.android.constant.AuthAdapterConstants
     */
    private Map<String, ReqMergeData> makeReqMergeData(
            String serverUrl,
            Map<String,Object> inMap) {

        // Each inMap entry becomes at most one sub-request. The key chooses how the value is
        // turned into a method, body, headers and queries.
        LGEnsure.logParams(TAG, "makeReqMergeData", "serverUrl", serverUrl, "inMap", inMap);
        // Prefix for the query strings of the GET friends requests. getPresentMeta sets an empty
        // query instead.
        final String inQueryStartChar = "?";

        Map<String, ReqMergeData> output = new HashMap<>();

        // the input is same with the key of AuthAdapterConstants.apiPath
        for ( Map.Entry<String,Object> kv : inMap.entrySet() ) {
            String request_key = kv.getKey();
            Object request_value = kv.getValue();

            // For keys that have no API path, this value is the text "no path for <key>". It is
            // only logged, because the custom branch at the end files the entry under the raw
            // request key.
            String apiPath = LGEnsure.notNull(
                    AuthAdapterConstants.apiPath.get(request_key),
                    "no path for " + request_key);
            Log.d(TAG, "reqKey :" + request_key + ", apiPath:" + apiPath);

            // A null value produces no sub-request. The key then keeps its empty default in the
            // parsed result, because parseMergeData starts from a full default map.
            if (request_value == null) {
                Log.d(TAG, "reqKey :" + request_key + ", value empty.");
                continue;
            }

            ReqMergeData request_data = new ReqMergeData();

            // POST entries send the value itself as the JSON body, with only a Content-Type
            // header, filed under the API path.
            if (post_reqs.contains(request_key)) {
                request_data.setMethod("POST");
                request_data.setBody(toJsonObject(request_value));
                request_data.setHeaders(toJsonObject(default_post_headers));
                output.put(apiPath, request_data);
                continue;
            }
            // getProfile requires a String; it is only compared with the saved accessToken, which is sent in the headers.
            if( "getProfile".equals(request_key) ){
                if(request_value instanceof String) {
                    request_data.setMethod("GET");
                    String inputAccessToken = LGEnsure.notNull((String)request_value, "");
                    if(inputAccessToken.length() == 0){
                        Log.d(TAG, "merge getProfile inputAccessToken is empty!");
                    }else if(inputAccessToken.equals(getAccessToken())){
                        Log.d(TAG, "merge getProfile inputAccessToken is same with the saved token.");
                    }
                    request_data.setHeaders(toJsonObject(access_token_headers()));
                    output.put(apiPath, request_data);
                }
                continue;
            }
            // Only a ReqGetFriends value is accepted. Its fields become "?" followed by HttpUtils'
            // parameter string, and the stored access token goes in the headers.
            if( "getFriends".equals(request_key) ){
                if( request_value instanceof ReqGetFriends ) {
                    request_data.setMethod("GET");
                    // query string built from the request object's fields
                    request_data.setQueries(inQueryStartChar + HttpUtils.makeParamString(toMapStringString(request_value)));
                    request_data.setHeaders(toJsonObject(access_token_headers()));
                    output.put(apiPath, request_data);
                }
                continue;
            }

            // Built exactly like getFriends but filed under its own API path, so both can go in
            // one merge.
            if( "getChannelFriends".equals(request_key) ){
                if( request_value instanceof ReqGetFriends ) {
                    request_data.setMethod("GET");
                    // query string built from the request object's fields
                    request_data.setQueries(inQueryStartChar + HttpUtils.makeParamString(toMapStringString(request_value)));
                    request_data.setHeaders(toJsonObject(access_token_headers()));
                    output.put(apiPath, request_data);
                }
                continue;
            }

            // The content id is appended to the API path to form the map key. Example: contentId
            // "abc" gives apiPath + "abc", while a null or empty id gives apiPath + "@all".
            // generateKey maps these suffixed paths back to "getPresentMeta".
            if ("getPresentMeta".equals(request_key)) {
                if( request_value instanceof ReqPresentMeta ) {
                    request_data.setMethod("GET");
                    ReqPresentMeta reqPresentMeta = (ReqPresentMeta) request_value;
                    String content_id;
                    if( reqPresentMeta.getContentId() != null && reqPresentMeta.getContentId().length() > 0){
                        content_id = reqPresentMeta.getContentId();
                    }else{
                        content_id = "@all";
                    }

                    request_data.setHeaders(toJsonObject(make_get_headers(reqPresentMeta)));
                    request_data.setQueries("");
                    output.put(apiPath + content_id, request_data);
                }
                continue;
            }

            // Any ReqBase is accepted. Only the locale and request-id headers are sent, with no
            // body or query.
            if ("getPendingCount".equals(request_key)) {
                if( request_value instanceof ReqBase ) {
                    request_data.setMethod("GET");
                    request_data.setHeaders(toJsonObject(make_get_headers((ReqBase) request_value)));
                    output.put(apiPath, request_data);
                }
                continue;
            }
            // any other key is treated as a custom request

            Log.i(TAG, "custom query put into merge with request key: " + request_key);
            // you should make a valid request
            Map<String, Object> raw = (Map<String, Object>) request_value;
            // A custom value must be a Map with METHOD, QUERIES (Strings) and BODY, HEADERS
            // (objects). A non-map value fails the cast, and a missing entry fails assertNotNull.
            // The entry is filed under the caller's own key, not under an API path.
            request_data.setMethod(LGEnsure.assertNotNull((String)raw.get("METHOD")));
            request_data.setBody(LGEnsure.assertNotNull(toJsonObject(LGEnsure.assertNotNull(raw.get("BODY")))));
            request_data.setHeaders(LGEnsure.assertNotNull(toJsonObject(LGEnsure.assertNotNull(raw.get("HEADERS")))));
            request_data.setQueries(LGEnsure.assertNotNull((String)raw.get("QUERIES")));

            output.put( request_key, request_data );
        }

        return output;
    }


    /**
     * Builds the outer merge request. Its headers carry the game token, app id and device id but
     * not the X-LGServer locale headers, and its body is the JSON of the path-to-ReqMergeData map.
     */
    private HttpReqParams makeHttpReqParams(
            String txid, boolean include_verify,
            String commonDeviceUUID,
            Map<String, ReqMergeData> /* by URL */ reqMergeData) {
        Log.d(TAG, "is called. inMap:" + reqMergeData);
        HttpReqParams httpReqParams = new HttpReqParams();

        // A merge containing verify is still built with an empty token. Without verify and without
        // a token, no headers or body are set at all.
        if (!include_verify &&
            (gameToken == null || gameToken.length() == 0)) {
            Log.e(TAG, " GameToken is null. You should do verifing at once.");
        } else {
            httpReqParams.setHeaders(ImmutableMap.of(
                "X-LGApp-GameToken", gameToken,
                "X-Linegame-AppId", appId,
                "X-Linegame-DeviceId", commonDeviceUUID,
                "Content-Type", "application/json" ));

            String strJsonBody = LGEnsure.assertNotNull(gson.toJson(reqMergeData));
            Log.d(TAG, "strJsonBody:" + strJsonBody);
            httpReqParams.setEntity(strJsonBody);
        }

        return httpReqParams;
    }

    /**
     * The key value for the Map object that is created by parseMargeData
     *
     * @param merge_resp_key URI path strings
     * @return The key value from the Map of the AuthAdapterConstants.apiPath
     * @see com.linecorp.game.authadapter.android.constant.AuthAdapterConstants
     */
    private @Nullable  String generateKey(String merge_resp_key){
        // Reverse lookup of an API path to its request name through apiPath's inverse view. A
        // suffixed present path misses here and falls to the prefix checks below.
        String key = AuthAdapterConstants.apiPath.inverse().get(merge_resp_key);
        if (key == null){
            // post processing for presentMeta
            if (merge_resp_key.length() >= 8 && "/Present".equals(merge_resp_key.substring(0,8))) {
                if( merge_resp_key.length() >= 22 && AuthAdapterConstants.apiPath.get("getPresentMeta").equals(merge_resp_key.substring(0,22)) ){
                    return "getPresentMeta";
                }
                else if( AuthAdapterConstants.apiPath.get("getPendingCount").equals(merge_resp_key) ){
                    return "getPendingCount";
                }
            }

        }
        return key;
    }

    private final @Nullable <U, V extends InnerResBase & HasData<U> >
    U
    parseExtract(ResMerge resMerge, Class<V> klass, U defaultValue){
        // Converts the Class to a TypeToken so that both overloads share one implementation.
        return parseExtract(resMerge, TypeToken.get(klass), defaultValue);
    }

    private final @Nullable <U, V extends InnerResBase & HasData<U> > U parseExtract(
            final ResMerge resp,
            final TypeToken<V> tt,
            U defaultValue){

        // A non-200 entry code gives the default. So does a statusCode that rounds to anything but
        // 0: example, 0.4 rounds to 0 and the data is returned, while 1.0 gives the default. The
        // data may itself be null.
        if( resp.getCode() != 200 ) { return defaultValue; }
        V innerRes = gson.fromJson(resp.getData(), tt.getType());
        if (innerRes == null || Math.round(innerRes.getStatusCode()) != 0L) { return defaultValue; }
        return innerRes.getData();
    }

    /**
     * Built once at class load. It holds an empty typed value for every known request name plus an
     * "error" of code 0, so every parsed result has all keys even when they were not requested.
     */
    private static final Map<String,Object> _empty_parsed_map;
    static{
        List<InnerScore> myScore = ImmutableList.of();
        List<InnerScoreWithId> sortedScores = ImmutableList.of();
        List<InnerScoreWithId> prevScores = ImmutableList.of();
        List<InnerRankingMetaInfo> rankingMeta = ImmutableList.of();
        InnerProfile profile = InnerProfile.create("", "", "", "");
        InnerFriendsList friends = InnerFriendsList.createEmpty();
        InnerFriendsList gameFriends = InnerFriendsList.createEmpty();
        List<InnerPresentMeta<String>> presentMeta = ImmutableList.of();
        InnerResPendingCount pendingCount = new InnerResPendingCount();
        InnerResError error = InnerResError.create(0, "");

        Map<String, Object> firstPart = ImmutableMap.of( "getScore", myScore,
                "getScores", sortedScores,
                "getPrevScores", prevScores,
                "getRankingMeta", rankingMeta,
                "getProfile", profile);

        Map<String, Object> secondPart = ImmutableMap.of("getFriends", friends,
                "getChannelFriends", gameFriends,
                "getPresentMeta", presentMeta,
                "getPendingCount", pendingCount,
                "error", error);

        Map<String, Object> raw =
                ImmutableMap.<String, Object>builder()
                        .putAll(firstPart)
                        .putAll(secondPart)
                        .build();
        _empty_parsed_map = raw;

    }

    private Map<String,Object> parseMergeData(String inJsonStr) {
        // Copied into a HashMap because the default map is immutable and entries are overwritten
        // below.
        Map<String,Object> parsed_map = new HashMap<>(AuthAdapterCore._empty_parsed_map);
        Map<String,JsonObject> body =
            gson.fromJson(inJsonStr, AuthAdapterCore.merge_resp_body_type_token);
        for (Map.Entry<String,JsonObject> kv : body.entrySet()) {
            String merge_resp_key = kv.getKey();
            if (merge_resp_key == null) {
                Log.d(TAG, "skipped a null key while parsing merge data");
                continue;
            }
            JsonObject value = kv.getValue();
            // Each per-path object is read as ResMerge, which carries a code and a data object.
            ResMerge inner_resp = gson.fromJson(value, ResMerge.class);

            String key = generateKey(merge_resp_key);
            if (key == null || key.length() == 0) {
                Log.d(TAG, "skipping entry with empty key.");
                continue;
            }
            int code = inner_resp.getCode();
            // The JsonObject replaces the typed empty default, so for a failed entry the caller
            // gets a different value type under the same key.
            if (inner_resp.getCode() != 200) {
                Log.d(TAG, "bad return code (" + code + ") for key: " + key);
                // code가 200이 아닐 때 key로 빈 json object 를 넣어준다.
                parsed_map.put( key, new JsonObject() );
                continue;
            }


            if ("getScore".equals(key)) {
                parsed_map.put( key,
                        parseExtract(
                            inner_resp,
                            InnerResGetScore.class,
                            ImmutableList.<InnerScore>of()));
                continue;
            }

            if ("getScores".equals(key)) {
                parsed_map.put( key,
                        parseExtract(
                            inner_resp,
                            InnerResGetSortedScoresWithId.class,
                            ImmutableList.<InnerScoreWithId>of()));
                continue;
            }

            if ("getPrevScores".equals(key)) {
                parsed_map.put( key,
                        parseExtract(
                            inner_resp,
                            InnerResGetSortedScoresWithId.class,
                            ImmutableList.<InnerScoreWithId>of()));
                continue;
            }

            if ("getRankingMeta".equals(key)){
                        parsed_map.put( key,
                        parseExtract(
                            inner_resp,
                            InnerResGetRankingMetaInfo.class,
                            ImmutableList.<InnerRankingMetaInfo>of()));
                continue;
            }

            // Profile and friends data are deserialized whole from the entry data. No inner
            // statusCode is checked, unlike the parseExtract cases.
            if ("getProfile".equals(key)) {
                parsed_map.put(key,
                        (inner_resp.getCode() == 200)
                                ? (Object) gson.fromJson(inner_resp.getData(), InnerProfile.type)
                                : InnerProfile.create("", "", "", ""));
                continue;
            }

            if ("getFriends".equals(key)) {
                parsed_map.put(key,
                        (inner_resp.getCode() == 200)
                                ? (Object) gson.fromJson(inner_resp.getData(), InnerFriendsList.type)
                                : InnerFriendsList.createEmpty()
                );
                continue;
            }

            if ("getChannelFriends".equals(key)) {
                parsed_map.put(key,
                        (inner_resp.getCode() == 200)
                                ? (Object) gson.fromJson(inner_resp.getData(), InnerFriendsList.type)
                                : InnerFriendsList.createEmpty()
                );
                continue;
            }

            // Present metadata is first read with its sourceData and text left as JsonObject, then
            // flattened into string maps by parsePresentMeta.
            if ("getPresentMeta".equals(key)) {
                List<InnerPresentMeta<JsonObject>> empty = ImmutableList.of();
                List<InnerPresentMeta<JsonObject>> raw =
                    (inner_resp.getCode() == 200)
                        ? parseExtract(inner_resp, new TypeToken<InnerResPresentMetaData<JsonObject>>(){}, empty)
                        : empty;
                parsed_map.put(key, parsePresentMeta(raw));
                continue;
            }

            // Reads statusCode, txid and statusMessage directly from the data; a missing field
            // makes get return null and the call throw. A nonzero status gives a response with
            // both counts set to 0.0. Example: status 2.0 keeps its message and txid but reports
            // user 0.0 and admin 0.0.
            if ("getPendingCount".equals(key)) {
                if( inner_resp.getCode() == 200 ) {

                    JsonObject rsp = inner_resp.getData();
                    float statusCode = rsp.get("statusCode").getAsFloat();
                    String txid = rsp.get("txid").getAsString();
                    String statusMessage = rsp.get("statusMessage").getAsString();

                    if (statusCode != 0) {
                        InnerResPendingCount resPendingCount = new InnerResPendingCount();
                        resPendingCount.setTxid(txid);
                        resPendingCount.setStatusCode((double)statusCode);
                        resPendingCount.setStatusMessage(statusMessage);
                        InnerPendingCount innerPendingCount = new InnerPendingCount();
                        innerPendingCount.setUser(0.0);
                        innerPendingCount.setAdmin(0.0);
                        resPendingCount.setData(innerPendingCount);

                        parsed_map.put(key, resPendingCount);
                    } else {
                        parsed_map.put(key,
                                gson.fromJson(inner_resp.getData(), InnerResPendingCount.class)
                        );
                    }

                    continue;

                }else {
                    parsed_map.put(key, new InnerResPendingCount());
                }

                continue;
            }

            // Any name that has a path but no case above, such as "verify", is stored as the raw
            // data JsonObject.
            Log.d(TAG, "unhandled case. key:" + key + ", value:" + inner_resp.getData());
            parsed_map.put(key, inner_resp.getData());
        }
        // Always reset to code 0, so "error" reports no merge-level failure even when individual
        // entries failed.
        parsed_map.put("error", InnerResError.create(0, ""));
        return parsed_map;
    }

    /**
     * Copies the scalar fields of each present entry and converts sourceData and text into flat
     * string maps. Each value is printed as JSON text and parsed again by parseBodyStr.
     */
    private List<InnerPresentMeta<Map<String, String>>>
            parsePresentMeta(List<InnerPresentMeta<JsonObject>> from){
        List<InnerPresentMeta<Map<String, String>>> to = new ArrayList<>(from.size());

        for (InnerPresentMeta<JsonObject> meta : from) {
            InnerPresentMeta<Map<String, String>> newmeta = new InnerPresentMeta<>();
            newmeta.setContentId(meta.getContentId());
            newmeta.setDuplicateMinimumIntervalMinutes(meta.getDuplicateMinimumIntervalMinutes());
            newmeta.setSourceType(meta.getSourceType());
            newmeta.setValid(meta.getValid());

            Log.d(TAG, "from.sourceData:" + meta.getSourceData());
            String sourceDataStr = "";
            if (meta.getSourceData() != null) {
                sourceDataStr = String.valueOf(meta.getSourceData());
            }
            Log.d(TAG, "sourceDataStr:" + sourceDataStr + ", length:" + sourceDataStr.length());

            // A null value, an empty text or the two-character text "\"\"" gives an empty map
            // instead of being parsed.
            if(TextUtils.isEmpty(sourceDataStr) || "\"\"".equals(sourceDataStr)) {
                newmeta.setSourceData(new HashMap<String, String>());
            }
            else {
                newmeta.setSourceData(parseBodyStr(sourceDataStr));
            }

            Log.d(TAG, "from.text:" + meta.getText());
            String textStr = "";
            if (meta.getText() != null) {
                textStr = String.valueOf(meta.getText());
            }
            Log.d(TAG, "textStr:" + textStr + ", length:" + textStr.length());
            if(TextUtils.isEmpty(textStr) || "\"\"".equals(textStr)) {
                newmeta.setText(new HashMap<String, String>());
            }
            else {
                newmeta.setText(parseBodyStr(textStr));
            }
            to.add(newmeta);
        }

        return to;
    }


    /**
     * Requires a JSON object whose values are primitives. Example: {"k":"v","n":3} gives k→"v" and
     * n→"3". A non-object root fails the cast, and a nested object, array or null value makes
     * getAsString throw.
     */
    public static HashMap<String, String> parseBodyStr(String json) {

        JsonParser parser = new JsonParser();
        JsonObject object = (JsonObject) parser.parse(json);

        Set<Map.Entry<String, JsonElement>> set = object.entrySet();
        Iterator<Map.Entry<String, JsonElement>> iterator = set.iterator();
        HashMap<String, String> map = new HashMap<String, String>();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = iterator.next();
            String key = entry.getKey();

            JsonElement value = entry.getValue();

            map.put(key, value.getAsString());

        }
        return map;

    }

    /**
     * Stores auth and session information to the global preference and common data class.
     *
     * @param mid MID
     * @param accessToken to get userprofile (issued by LINE Platform)
     * @param refreshToken to get another accessToken
     * @param expiresDate Expire time when token will be expired
     * @return Return success or fail flag.
     */
    public boolean setAuthInfo(
                String mid,
                String accessToken,
                String refreshToken,
                Date expiresDate){
        // Only mid and expiresDate go to the parameter log. A null string argument throws on its
        // length check; an empty one returns false without writing anything.
        LGEnsure.logParams(TAG, "setAuthInfo", "mid", mid,
                "expiresDate", expiresDate);

        if(prefs_loginAuth == null) { Log.e(TAG, "prefs_loginAuth null!"); return false; }
        if(mid.length() <= 0) { return false; }
        if(accessToken.length() <= 0) { return false; }
        if(refreshToken.length() <= 0) { return false; }
        if(expiresDate == null) { return false; }

        // All three encryptions finish before any value is put. If one throws, the commit in the
        // catch block writes nothing new, and the previous values stay intact.
        SharedPreferences.Editor editor = prefs_loginAuth.edit();
        Boolean retVal = false;
        try{
            // 프리퍼런스의 데이터에 일괄 AES128 처리
            String encMID = AES128.encrypt(applicationContext, ENCRYPTION_SEED, mid);
            String encAccessToken = AES128.encrypt(applicationContext, ENCRYPTION_SEED, accessToken);
            String encRefreshToken = AES128.encrypt(applicationContext, ENCRYPTION_SEED, refreshToken);
            Log.d(TAG, encMID + ", " + encAccessToken + ", " + encRefreshToken);

            editor.putString("MID", encMID);
            editor.putString("accessToken", encAccessToken);
            editor.putString("refreshToken", encRefreshToken);
            retVal = true;
        }catch (Exception e){
            Log.e(TAG, "Could not store auth info. e:" + e.toString());
            editor.commit();
            return false;
        }
        // The expiry is stored as plain epoch milliseconds, and only after the encrypted values
        // have been put.
        editor.putLong("expiresDate", expiresDate.getTime());
        editor.commit();
        return retVal;
    }


    /**
     * Stores auth and session information to the global preference and common data class.
     *
     * @param input AuthInfo package data
     * @return Return success or fail flag.
     * @see AuthInfo
     */
    public boolean setAuthInfo(AuthInfo input){
        // Unlike the other overload, this one does not check the input for empty or null values;
        // the expiry is already a long in milliseconds.
        LGEnsure.logParams(TAG, "setAuthInfo", "input", input);

        if(prefs_loginAuth == null) { Log.e(TAG, "prefs_loginAuth null!"); return false; }

        SharedPreferences.Editor editor = prefs_loginAuth.edit();
        Boolean retVal = false;
        try{
            // 프리퍼런스의 데이터에 일괄 AES128 처리
            String encMID = AES128.encrypt(applicationContext, ENCRYPTION_SEED, input.getMid());
            String encAccessToken = AES128.encrypt(applicationContext, ENCRYPTION_SEED, input.getAccessToken());
            String encRefreshToken = AES128.encrypt(applicationContext, ENCRYPTION_SEED, input.getRefreshToken());
            Log.d(TAG, encMID + ", " + encAccessToken + ", " + encRefreshToken);

            editor.putString("MID", encMID);
            editor.putString("accessToken", encAccessToken);
            editor.putString("refreshToken", encRefreshToken);
            retVal = true;
        }catch (Exception e){
            Log.e(TAG, "Could not store auth info. e:" + e.toString());
            editor.commit();
            return false;
        }
        editor.putLong("expiresDate", input.getExpiresDate());
        editor.commit();
        return retVal;
    }

    /**
     * Return authorization state.
     *
     * @return integer number of state. (0: NONE, 1: LINE, 2: GUEST)
     */
    public int getAuthorizationState() {
        // Returns 0 when preferences are missing, no MID is stored, or decryption throws.
        // Otherwise the result depends on the decrypted MID: example, "t123" gives 2, while "u123"
        // or "T123" gives 1.
        if (prefs_loginAuth == null) { Log.e(TAG, "prefs_loginAuth null!"); return 0; }

        String encMID = prefs_loginAuth.getString("MID", "");
        if( encMID.length() <= 0 ){ return 0; }

        String decMID;
        try {
            decMID = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encMID);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        // 첫글자가 t면 GUEST
        return decMID.startsWith("t") ? 2 : 1;
    }

    /**
     * Return authorization state as string readable format.
     *
     * @return string of authorization state.
     */
    public String getStrAuthorizationState() {
        // Any value other than 1 or 2 maps to "NONE".
        int authState = getAuthorizationState();

        String retState;
        switch (authState)
        {
            case 2:
                retState = "GUEST";
                break;
            case 1:
                retState = "LINE";
                break;
            default:
                retState = "NONE";
                break;
        }

        return retState;
    }

    /**
     * Return accessToken as string format.
     *
     * @return string of accessToken.
     */
    public String getAccessToken() {
        // Returns "" when preferences are missing, nothing is stored, the value was cleared by
        // resetStoredAuthInfo, or decryption throws.
        if (prefs_loginAuth == null) { Log.e(TAG, "prefs_loginAuth null!"); return ""; }

        String strRetVal = "";

        String encAccessToken = prefs_loginAuth.getString("accessToken", "");

        try {
            if(encAccessToken.length() > 0){ strRetVal = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encAccessToken); }
        }catch (Exception e){
            Log.e(TAG, "Could not decrypt data. e:" + e.toString());
        }

        return strRetVal;
    }

    /**
     * Return MID as string format.
     *
     * @return string of MID.
     */
    public String getMID() {
        // Returns "" under the same conditions as getAccessToken: missing preferences, no stored
        // value, a cleared value, or a decryption failure.
        if (prefs_loginAuth == null) { Log.e(TAG, "prefs_loginAuth null!"); return ""; }
        String strRetVal = "";

        String encMID = prefs_loginAuth.getString("MID", "");

        try {
            if(encMID.length() > 0){ strRetVal = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encMID); }
        }catch (Exception e){
            Log.e(TAG, "Could not decrypt data. e:" + e.toString());
        }

        return strRetVal;
    }

    /**
     * Return refreshToken as string format.
     *
     * @return string of refreshToken.
     */
    public String getRefreshToken() {
        // Returns "" under the same conditions as getAccessToken: missing preferences, no stored
        // value, a cleared value, or a decryption failure.
        if (prefs_loginAuth == null) { Log.e(TAG, "prefs_loginAuth null!"); return ""; }
        String strRetVal = "";

        String encRefreshToken = prefs_loginAuth.getString("refreshToken", "");
        try {
            if(encRefreshToken.length() > 0){ strRetVal = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encRefreshToken); }
        }catch (Exception e){
            Log.e(TAG, "Could not decrypt data. e:" + e.toString());
        }

        return strRetVal;
    }

    /**
     * Return expire date as long epoch format.
     *
     * @return long epoch format.
     */
    public long getExpiresDate(){
        // Returns 0 when nothing was stored or after resetStoredAuthInfo.
        long retVal = 0;
        if (prefs_loginAuth == null) { Log.e(TAG, "prefs_loginAuth null!"); return retVal; }
        retVal = prefs_loginAuth.getLong("expiresDate",0);
        return retVal;
    }

    /**
     * Clear all stored data.
     */
    public void resetStoredAuthInfo() {
        // Writes empty strings and a 0 expiry instead of removing the keys. The readers treat an
        // empty value as absent, so getAuthorizationState becomes 0 and checkExpiresDate reports
        // true.
        LGEnsure.logParams(TAG, "resetStoredAuthInfo");

        if (prefs_loginAuth == null) { Log.e(TAG, "prefs_loginAuth null!"); }
        else {
            SharedPreferences.Editor editor = prefs_loginAuth.edit();
            editor.putString("MID", "");
            editor.putString("accessToken", "");
            editor.putString("refreshToken", "");
            editor.putLong("expiresDate", 0);
            editor.commit();
            Log.d(TAG, "is finished.");
        }
    }

    /**
     * Check refresh time is needed or not
     *
     * @return Returns true when refresh is needed
     */
    public boolean checkExpiresDate() {
        Log.d(TAG, "is called");
        Boolean retBoolean = false;
        Date dateNow = new Date(System.currentTimeMillis());
        Date dateExpiresDate = new Date(getExpiresDate());

        Log.d(TAG, "Current date:" + dateNow.toString() + ", expires date:" + dateExpiresDate.toString());

        // Milliseconds left before expiry; this is negative once the expiry has passed, or when it
        // is stored as 0.
        Long ldiff = dateExpiresDate.getTime() - dateNow.getTime();
        // 72*60*60*1000 is 259,200,000, which fits in an int. Example: 100 hours left is
        // 360,000,000, so the result is false; 10 hours left, or an expiry of 0, gives true.
        if (ldiff <= REFRESH_TIME_THRESHOLD*60*60*1000) { // 3일 뒤에 만료될 정보는 재갱신
            Log.d(TAG, "Need to refresh!!! now:" + dateNow.getTime() + ", expires:" + dateExpiresDate.getTime() + ", ldiff:"+ldiff);
            retBoolean = true;
        }

        Log.d(TAG, "return value is :" + retBoolean);
        Log.d(TAG, "is finished");

        return retBoolean;
    }

    /**
     * Read internally stored encryption information and returns encrypted information.
     *
     * @param appId Application ID
     * @return Returns encrypted information.
     */
    @Nullable
    public String getEncryptVerifyInfo(String appId) {
        // Builds "mid,accessToken" from the decrypted stored values; a missing value just leaves
        // its side empty, as in ",token". Returns "" when decryption or key derivation fails, and
        // null when the cipher step fails.
        Log.d(TAG, "is called. appId:" + appId);
        if (prefs_loginAuth == null) { Log.e(TAG, "prefs_loginAuth null!"); return ""; }

        String encryptInfo;
        try {
            String encMID = prefs_loginAuth.getString("MID", "");
            String encAccessToken = prefs_loginAuth.getString("accessToken", "");

            String decMID = "";
            String decAccessToken = "";
            if(encMID.length() > 0){ decMID = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encMID); }
            if(encAccessToken.length() > 0){ decAccessToken = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encAccessToken); }

            String strTemp = decMID + "," + decAccessToken;
            encryptInfo = strTemp;
        }catch (Exception e){
            Log.e(TAG, "Could not decrypt data. e:" + e.toString());
            return "";
        }

        String key ;
        try {
            // The key text comes from the appId through AES128, and its UTF-8 bytes form the AES
            // key.
            key = AES128.generate16ByteKey(appId);
        }
        catch(Exception e){
            Log.e(TAG, "Could not decrypt data. e:" + e.toString());
            return "";
        }

        byte[] original = null;
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            // A plain "AES" transformation uses the provider's default mode and padding.
            Cipher cipher = Cipher.getInstance("AES");
            if (cipher != null) {
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                original = cipher.doFinal(encryptInfo.getBytes("UTF-8"));
            }
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            Log.e(TAG, "UnsupportedEncodingException. e:" + e.toString());
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
            Log.e(TAG, "NoSuchAlgorithmException. e:" + e.toString());
        }catch (NoSuchPaddingException e){
            e.printStackTrace();
            Log.e(TAG, "NoSuchPaddingException. e:" + e.toString());
        }catch (IllegalBlockSizeException e){
            e.printStackTrace();
            Log.e(TAG, "IllegalBlockSizeException. e:" + e.toString());
        }catch (BadPaddingException e){
            e.printStackTrace();
            Log.e(TAG, "BadPaddingException. e:" + e.toString());
        }catch (InvalidKeyException e){
            e.printStackTrace();
            Log.e(TAG, "InvalidKeyException. e:" + e.toString());
        }

        String strRetVal  = (original != null)? byteArrayToHex(original) : null;

        return strRetVal;
    }

    @Deprecated
    private String generate16byteKey(String key){
        // Keys of 16 or more characters are cut to their first 16. Shorter keys are repeated:
        // example, "abcde" gives three copies plus "a", "abcdeabcdeabcdea". An empty key throws
        // ArithmeticException on the division.
        if(key.length() >= 16) return LGEnsure.assertNotNull(key.substring(0,16));

        StringBuilder rtn = new StringBuilder();
        for(int i = 0; i < 16/key.length(); i++){
            rtn.append(key);
        }
        rtn.append(key.subSequence(0, 16%key.length()));
        return LGEnsure.assertNotNull(rtn.toString());
    }


    @Nullable
    private static String byteArrayToHex(byte[] ba) {

        // Null or empty input gives null, not "".
        if (ba == null || ba.length == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        for (int x = 0; x < ba.length; x++) {
            // Masking to 0..255 and keeping the last two characters always yields two hex digits.
            // Example: 0x0A gives "0a", and (byte)0xF3 gives 243, then "0f3", then "f3".
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }

    /**
     * Return the member variable with the game server token.
     *
     * @return Return game token.
     */
    public String getGameToken() {
        // Returns "" until a verify or a merge that included verify has stored a token.
        return gameToken;
    }

    /**
     * Set server address.
     *
     * @param serverUrl You can set the server address manually.
     */
    public void setServerUrl(String serverUrl) {
        // Only the server's URL changes; the final serverUrl field keeps its constructor value,
        // and the log always shows that value as "old".
        Log.d(TAG, "called setServerUrl. old:" + this.serverUrl + ", new:" + serverUrl);
        server.setServerUrl(serverUrl);
    }

    /**
     * Pairs a raw merge response with its parse. The no-argument form is the placeholder the merge
     * holder starts with: code -1, absent data and HTTP_CODE_EMPTY_DEFAULT, so readers never see
     * null.
     */
    private final static class RawAndParsed {
        public final @Nullable Response raw;
        public final @Nullable ParsedResponse<Map<String, Object>> parsed;

        public RawAndParsed() {
            this.raw = Response.create("", null, -1L, null);
            this.parsed = ParsedResponse.create(AuthAdapterConstants.HTTP_CODE_EMPTY_DEFAULT, Optional.<Map<String,Object>>absent(), -1L, "", ParsedResponse.NO_EXCEPTION);
        }

        public RawAndParsed(Response raw, ParsedResponse<Map<String, Object>> parsed) {
            this.raw = raw;
            this.parsed = parsed;
        }
    }
}

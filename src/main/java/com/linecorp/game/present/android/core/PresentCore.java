/*
 * Sends the present operations (send, count and list pending, read metadata, accept) to a Server
 * and turns each Response into a ParsedResponse. Each public method first checks its required
 * strings; if one is empty, it builds an invalid-parameter result, passes it to the callback and
 * returns it without calling the server. Otherwise it builds headers, gives the Server a callback
 * listener, then parses the returned Response again on the calling thread into an AtomicReference,
 * so the result is also returned. The read operations switch to the Server's cache when the code
 * is neither 200 nor the empty-cache code. setServer must run before any request.
 */
package com.linecorp.game.present.android.core;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.LGSetRefOnApply;
import com.linecorp.game.commons.android.Log;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.network.android.service.ServerCommunicator;
import com.linecorp.game.present.android.constant.PresentConstants;
import com.linecorp.game.present.android.domain.PendingCount;
import com.linecorp.game.present.android.domain.PendingList;
import com.linecorp.game.present.android.domain.PresentMeta;
import com.linecorp.game.present.android.domain.ReqAcceptPresent;
import com.linecorp.game.present.android.domain.ReqSendPresent;
import com.linecorp.game.present.android.domain.ResAcceptPresent;
import com.linecorp.game.present.android.domain.ResPendingCount;
import com.linecorp.game.present.android.domain.ResPendingList;
import com.linecorp.game.present.android.domain.ResPresentMetaData;
import com.linecorp.game.present.android.domain.ResSendPresent;
import com.linecorp.game.present.android.service.Server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The root of Present Sdk Objects.
 * This provide all present app logic operations.
 */
public final class PresentCore {

  /**
   * Base log tag; each listener name appends ">" and the operation, such as
   * "PresentCore>sendPresent".
   */
  @Nonnull
  private static final String TAG = PresentCore.class.getSimpleName();

  /**
   * Shared by every instance. HTML escaping is off, so characters such as <, > and & in ids go
   * into request bodies as written rather than as unicode escapes.
   */
  @Nonnull
  private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

  /**
   * Each type token keeps the full response type at runtime so gson can parse into it; each
   * operation reuses its own token for every parse.
   */
  private static TypeToken<ResSendPresent> SEND_PRESENT_TYPE_TOKEN = new TypeToken<ResSendPresent>() {};

  private static TypeToken<ResPendingCount> GET_PENDING_COUNT_TYPE_TOKEN = new TypeToken<ResPendingCount>() {};

  /**
   * Empty data for metadata results. It is used for rejected parameters and goes to the metadata
   * listeners where the other operations pass ParsedResponse.noData.
   */
  private static com.google.common.base.Optional<List<PresentMeta<JsonElement>>> METADATA_ABSENT
      = com.google.common.base.Optional.absent();

  /**
   * JsonElement keeps each meta's payload as a raw JSON tree instead of binding it to a class.
   */
  private static TypeToken<ResPresentMetaData<JsonElement>> GET_PRESENT_METADATA_TYPETOKEN = new TypeToken<ResPresentMetaData<JsonElement>>() {};

  private static TypeToken<ResPendingList> GET_PENDING_LIST_TYPE_TOKEN = new TypeToken<ResPendingList>() {};

  private static TypeToken<ResAcceptPresent> ACCEPT_PRESENT_TYPE_TOKEN = new TypeToken<ResAcceptPresent>() {};

  /**
   * Null until setServer runs, and every request dereferences it. Volatile makes a server set on
   * one thread visible to requests made on another.
   */
  @Nullable
  private volatile Server server;

  /**
   * Headers common to every request, replaced once by the constructor. It is immutable, so
   * makeHeaders copies it before adding per-request entries.
   */
  private Map<String, String> base_headers = ImmutableMap.of();
  private final String serverUrl, appId;
  private final int connectionTimeout, asyncWaitTimeout;

  /**
   * Package-private; PresentModule builds the single instance. All arguments are logged together
   * with the SDK version.
   */
  PresentCore(final String serverUrl, final int connectionTimeout, final int asyncWaitTimeout, final String appId,
      final String countryCode, final String acceptLanguage) {

    LGEnsure.logParams(TAG, "new PresentCore"
                 , "serverUrl",          serverUrl
                 , "connectionTimeout",  connectionTimeout
                 , "asyncWaitTimeout",   asyncWaitTimeout
                 , "appId",              appId
                 , "countryCode",        countryCode
                 , "acceptLanguage",     acceptLanguage
                 , "version",            PresentConstants.getVersion()
                 );

    // Guava's ImmutableMap.of rejects null values, so a null appId, countryCode or acceptLanguage
    // throws NullPointerException here.
    base_headers = ImmutableMap.of(
        "X-LGServer-AppId",           appId,
        "X-LGServer-CountryCode",     countryCode,
        "X-LGServer-AcceptLanguage",  acceptLanguage,
        PresentConstants.HTTP_CONTENT_TYPE_KEY, PresentConstants.HTTP_CONTENT_TYPE_VALUE
    );

    this.serverUrl = serverUrl;
    this.connectionTimeout = connectionTimeout;
    this.asyncWaitTimeout  = asyncWaitTimeout;
    this.appId = appId;
  }

  /**
   * Passes the stored URL and timeouts to the server before assigning the field, so a request only
   * sees the server after it has been configured.
   */
  void setServer(Server server) {
    server.setServerInfo(this.serverUrl, this.connectionTimeout, this.asyncWaitTimeout);
    this.server = server;
  }

  // Keeps auth tokens out of the logs while still showing whether one was given.
  private static String maskSecret(@Nullable String secret) {
    // Example: null gives "null", "" gives "", and "abc" gives "****", so the log shows a missing
    // or empty token but never the token's text.
    return (secret == null || secret.length() == 0) ? String.valueOf(secret) : "****";
  }

  /**
   * Starts from a mutable copy, so per-request values never touch the shared base map. appId is
   * sent twice, as X-LGServer-AppId from the base set and as X-Linegame-AppId here. A null txid,
   * token or device id is kept as a null header value.
   */
  private Map<String, String> makeHeaders(String txid, String gameToken, String commonDeviceId) {

    final Map<String, String> headers = new HashMap<>(base_headers);
    headers.put("X-LGServer-RequestID",           txid);
    headers.put("X-LGApp-GameToken",              gameToken);
    headers.put("X-Linegame-AppId",               appId);
    headers.put("X-Linegame-DeviceId",            commonDeviceId);

    return headers;

  }

  /**
   * Builds new params on each call that carry only the headers; callers then add a body or query
   * params to their own copy.
   */
  private HttpReqParams makeHttpReqParams(String txid, String gameToken, String commonDeviceId) {

    final HttpReqParams httpReqParams = new HttpReqParams();

    httpReqParams.setHeaders(makeHeaders(txid, gameToken, commonDeviceId));

    return httpReqParams;

  }

  /**
   * Sends the request and returns absent if the server gives no Response right away. Otherwise it
   * parses that Response a second time with a listener whose only action is to store the
   * ParsedResponse in a local reference, and returns that.
   */
  private static com.google.common.base.Optional<ParsedResponse<String>> sendPresentFastHack(
      String txid, HttpReqParams httpReqParams, ServerCommunicator.Listener response_listener, Server server)
  {
    com.google.common.base.Optional<Response> resp = server.sendPresent(false, txid, httpReqParams, response_listener);
    if (!resp.isPresent()) {
      LGEnsure.logParams(TAG, "sendPresent>fast", "resp", "absent");
      return com.google.common.base.Optional.absent();
    }

    final AtomicReference<ParsedResponse<String>> fastAppliedParsedResponseRef = new AtomicReference<>();
    ServerCommunicator.Listener resp_parser =
      ServerCommunicator.makeListener(
        TAG + ">sendPresent"
      , PresentConstants.ERROR_RECEIVED_EMPTY_DATA
      , txid
      , ParsedResponse.noData(String.class)
      , SEND_PRESENT_TYPE_TOKEN
      , gson
      , false
      , new LGSetRefOnApply<>(fastAppliedParsedResponseRef)
      );
    // recv runs on this thread; the next line reads what the LGSetRefOnApply sink stored, and
    // Optional.of needs that value to be non-null.
    resp_parser.recv(resp.get());
    return com.google.common.base.Optional.of(fastAppliedParsedResponseRef.get());

  }

  /**
   * SendPresent - send a present to another user
   * @param txid request id to send server
   * @param commonDeviceUUID device uuid for identification
   * @param gameToken user's game token
   * @param contentId presentId to send
   * @param toUser present receiver userId
   * @param on_resp response callback
   * @return Optional<ParsedResponse<String>>
   */
  public com.google.common.base.Optional<ParsedResponse<String>>
      sendPresent(
          String txid
        , String commonDeviceUUID
        , String gameToken
        , String contentId
        , String toUser
        , Predicate<ParsedResponse<String>> on_resp)
  {

    // Logs every input, with the game token masked.
    LGEnsure.logParams(TAG, "sendPresent"
        , "txid",             txid
        , "gameToken",        maskSecret(gameToken)
        , "commonDeviceUUID", commonDeviceUUID
        , "contentId",        contentId
        , "toUser",           toUser
        , "on_resp",          on_resp
    );

    // txid and commonDeviceUUID are not checked, and a null argument throws NullPointerException
    // on length() instead of giving this result. Example: toUser "" gives code
    // HTTP_CODE_EMPTY_DEFAULT with error ERROR_INVALID_PARAMETER.
    if (gameToken.length() == 0 || contentId.length() == 0 || toUser.length() == 0) {
      ParsedResponse<String> resp =
        ParsedResponse.create(
            PresentConstants.HTTP_CODE_EMPTY_DEFAULT
          , ParsedResponse.noData(String.class)
          , PresentConstants.ERROR_INVALID_PARAMETER
          , "Invalid parameter."
          , ParsedResponse.NO_EXCEPTION
        );
      // The callback runs on the caller's thread before sendPresent returns, and the same object
      // is also returned.
      on_resp.apply(resp);
      return com.google.common.base.Optional.of(resp);
    }

    // The device UUID goes out in the X-Linegame-DeviceId header.
    HttpReqParams httpReqParams = makeHttpReqParams(txid, gameToken, commonDeviceUUID);
    ReqSendPresent reqBody = new ReqSendPresent();

    reqBody.setContentId(contentId);
    reqBody.setTo(toUser);
    // The request body is the JSON of a ReqSendPresent that holds the content id and the receiver.
    httpReqParams.setEntity(LGEnsure.notNull(gson.toJson(reqBody), ""));

    Log.d(TAG, "Entity:" + httpReqParams.getEntity());
    // This listener, which gives the result to on_resp, goes to the server. Its flag is false, as
    // in acceptPresent, while the read operations pass true.
    ServerCommunicator.Listener callbackListener =
      ServerCommunicator.makeListener(
        TAG + ">sendPresent"
        , PresentConstants.ERROR_RECEIVED_EMPTY_DATA
        , txid
        , ParsedResponse.noData(String.class)
        , SEND_PRESENT_TYPE_TOKEN
        , gson
        , false
        , on_resp
     );

    // Returns the parse of the immediate Response, or absent when the server returned none.
    return sendPresentFastHack(txid, httpReqParams, callbackListener, server);

  }

  /**
   * getPendingCount - get count of presents pending for a receiver to accept
   * @param txid request id to send server
   * @param commonDeviceUUID device uuid for identification
   * @param gameToken user's game token
   * @param on_resp response callback
   * @return com.google.common.base.Optional<ParsedResponse<PendingCount>>
   */
  public com.google.common.base.Optional<ParsedResponse<PendingCount>>
      getPendingCount(String txid, String commonDeviceUUID, String gameToken, Predicate<ParsedResponse<PendingCount>> on_resp) {

    LGEnsure.logParams(TAG, "getPendingCount"
                 , "txid",              txid
                 , "gameToken",         maskSecret(gameToken)
                 , "commonDeviceUUID",  commonDeviceUUID
                 , "on_resp",           on_resp
                 );

    // Only the token is required; an empty txid or device id is sent unchanged.
    if (gameToken.length() == 0) {

      ParsedResponse<PendingCount> resp = ParsedResponse.create(PresentConstants.HTTP_CODE_EMPTY_DEFAULT,
        ParsedResponse.noData(PendingCount.class), PresentConstants.ERROR_INVALID_PARAMETER, "Invalid parameter.", ParsedResponse.NO_EXCEPTION);
      on_resp.apply(resp);
      return com.google.common.base.Optional.of(resp);

    }

    // No body or query params; the headers alone identify the caller.
    HttpReqParams httpReqParams = makeHttpReqParams(txid, gameToken, commonDeviceUUID);

    // This listener goes to the server with on_resp. Its true flag is the same argument that the
    // parsers below set to false with the local-cache note.
    final ServerCommunicator.Listener callbackListener =
      ServerCommunicator.makeListener(
        TAG + ">getPendingCount"
        , PresentConstants.ERROR_RECEIVED_EMPTY_DATA
        , txid
        , ParsedResponse.noData(PendingCount.class)
        , GET_PENDING_COUNT_TYPE_TOKEN
        , gson
        , true
        , on_resp
      );

    com.google.common.base.Optional<Response> resp = server.getPendingCount(false, txid, httpReqParams, callbackListener);

    //////// check cached response. ////////
   final AtomicReference<ParsedResponse<PendingCount>>
     ref = new AtomicReference<ParsedResponse<PendingCount>>();

    // A missing or null response, or code 200 or 6003, is parsed directly; any other code falls
    // back to the locally cached response. An absent response is parsed as null.
    if ( !resp.isPresent() ||
        (resp.get() == null ||
         resp.get().code() == 200 ||
         resp.get().code().longValue() == Constants.ERROR_EMPTY_CACHE)) {
      // Same settings as the listener above, except the flag is false and the sink stores the
      // result in ref instead of calling on_resp.
      ServerCommunicator.Listener response_parser =
          ServerCommunicator.makeListener(
              TAG + ">getPendingCount2"
              , PresentConstants.ERROR_RECEIVED_EMPTY_DATA
              , txid
              , ParsedResponse.noData(PendingCount.class)
              , GET_PENDING_COUNT_TYPE_TOKEN
              , gson
              , false // do not use local cache.
              , new LGSetRefOnApply<>(ref)
          );
      response_parser.recv(resp.orNull());

    } else {
      // The cached branch runs only for a present Response whose code is neither 200 nor the
      // empty-cache code.
      Log.d(TAG, "get response from cache========= start");

      // parsingCachedResponse takes no cache flag; like the other parser, it stores the result in
      // ref.
      ServerCommunicator.Listener response_parser =
        ServerCommunicator.parsingCachedResponse(
            TAG + ">getPendingCount3"
          , PresentConstants.ERROR_RECEIVED_EMPTY_DATA
          , txid
          , ParsedResponse.noData(PendingCount.class)
          , GET_PENDING_COUNT_TYPE_TOKEN
          , gson
          , new LGSetRefOnApply<>(ref)
      );
      // The cache lookup uses this API type, an empty key and new params built from the same txid,
      // token and device id as the request.
      response_parser.recv(server.getResponseFromCache(Server.PresentCachedApiType.getPendingCount, "",
          makeHttpReqParams(txid, gameToken, commonDeviceUUID)));
      Log.d(TAG, "get response from cache========= end");
    }

    //////////////////////////////////////////////////////////////////////////
    return com.google.common.base.Optional.of(ref.get());

  }

  /**
   * getPresentMetadata - get present metadata to show contentId matches meta
   * @param txid request id to send server
   * @param commonDeviceUUID common device_uuid for identification.
   * @param gameToken user's game token
   * @param presentId extract metadata presents
   * @param on_resp response callback
   * @return com.google.common.base.Optional<ParsedResponse<List<PresentMeta<JsonElement>>>>
   */
  public com.google.common.base.Optional<ParsedResponse<List<PresentMeta<JsonElement>>>>
      getPresentMetadata(
          String txid
          , String commonDeviceUUID
          , String gameToken
          , String presentId
          , Predicate<ParsedResponse<List<PresentMeta<JsonElement>>>> on_resp)
  {

    LGEnsure.logParams(TAG, "getPresentMetadata"
        , "txid",             txid
        , "gameToken",        maskSecret(gameToken)
        , "commonDeviceUUID", commonDeviceUUID
        , "presentId",        presentId
        , "on_resp",          on_resp
    );

    // Unlike the other operations, this checks txid but not the id, so an empty presentId passes
    // and is sent and used as the cache key.
    if (txid.length() == 0 || gameToken.length() == 0) {

      ParsedResponse<List<PresentMeta<JsonElement>>> resp = ParsedResponse.create(PresentConstants.HTTP_CODE_EMPTY_DEFAULT,
          METADATA_ABSENT, PresentConstants.ERROR_INVALID_PARAMETER, "Invalid parameter.", ParsedResponse.NO_EXCEPTION);
      on_resp.apply(resp);
      return com.google.common.base.Optional.of(resp);

    }

    // Same shape as getPendingCount's server listener, with METADATA_ABSENT as the empty data.
    final ServerCommunicator.Listener response_listener =
      ServerCommunicator.makeListener(
          TAG + ">getPresentMeta"
        , PresentConstants.ERROR_RECEIVED_EMPTY_DATA
        , txid
        , METADATA_ABSENT
        , GET_PRESENT_METADATA_TYPETOKEN
        , gson
        , true
        , on_resp
    );

    // Built after the listener here; neither depends on the other, so the order makes no
    // difference.
    HttpReqParams httpReqParams = makeHttpReqParams(txid, gameToken, commonDeviceUUID);

    // presentId goes to the server as its own argument, separate from the params.
    com.google.common.base.Optional<Response> resp = server.getPresentMetaData(false, txid, presentId, httpReqParams, response_listener);


    //////// check cached response. ////////
    final AtomicReference<ParsedResponse<List<PresentMeta<JsonElement>>>>
        ref = new AtomicReference<ParsedResponse<List<PresentMeta<JsonElement>>>>();

    // Same branch rule as getPendingCount: parse directly on absent, 200 or empty-cache, otherwise
    // read from the cache.
    if ( !resp.isPresent() ||
        (resp.get() == null ||
            resp.get().code() == 200 ||
            resp.get().code().longValue() == Constants.ERROR_EMPTY_CACHE)) {
      ServerCommunicator.Listener response_parser =
          ServerCommunicator.makeListener(
              TAG + ">getPresentMetaData2"
              , PresentConstants.ERROR_RECEIVED_EMPTY_DATA
              , txid
              , METADATA_ABSENT
              , GET_PRESENT_METADATA_TYPETOKEN
              , gson
              , false // do not use local cache.
              , new LGSetRefOnApply<>(ref)
          );
      response_parser.recv(resp.orNull());

    } else {
      Log.d(TAG, "get response from cache========= start");

      ServerCommunicator.Listener response_parser =
          ServerCommunicator.parsingCachedResponse(
              TAG + ">getPresentMetaData3"
              , PresentConstants.ERROR_RECEIVED_EMPTY_DATA
              , txid
              , METADATA_ABSENT
              , GET_PRESENT_METADATA_TYPETOKEN
              , gson
              , new LGSetRefOnApply<>(ref)
          );
      // presentId is the cache key, so each present's metadata is cached and looked up on its own.
      response_parser.recv(server.getResponseFromCache(Server.PresentCachedApiType.getPresentMetaData, presentId,
          makeHttpReqParams(txid, gameToken, commonDeviceUUID)));
      Log.d(TAG, "get response from cache========= end");
    }

    //////////////////////////////////////////////////////////////////////////
    return com.google.common.base.Optional.of(ref.get());

  }

  /**
   * getPendingList - get a receiver's present lists
   * @param txid request id to send server
   * @param commonDeviceUUID common device_uuid for identification.
   * @param gameToken user's game token
   * @param startIdx starting point of this list. (it's included in result)
   * @param count List size
   * @param on_resp response callback
   * @return com.google.common.base.Optional<ParsedResponse>
   */
   public com.google.common.base.Optional<ParsedResponse<PendingList>>
      getPendingList(String txid, String commonDeviceUUID, String gameToken, int startIdx, int count, Predicate<ParsedResponse<PendingList>> on_resp) {

      LGEnsure.logParams(TAG, "getPendingList"
          , "txid",             txid
          , "gameToken",        maskSecret(gameToken)
          , "commonDeviceUUID", commonDeviceUUID
          , "startIdx",         startIdx
          , "count",            count
          , "on_resp",          on_resp
      );

      // Only the token is checked; the paging values are never rejected, only left out.
      if (gameToken.length() == 0) {
        ParsedResponse<PendingList> resp = ParsedResponse.create(PresentConstants.HTTP_CODE_EMPTY_DEFAULT,
          ParsedResponse.noData(PendingList.class), PresentConstants.ERROR_INVALID_PARAMETER, "Invalid parameter.", ParsedResponse.NO_EXCEPTION);
        on_resp.apply(resp);
        return com.google.common.base.Optional.of(resp);

      }

      HttpReqParams httpReqParams = makeHttpReqParams(txid, gameToken, commonDeviceUUID);

      /**
       *  optional parameter. for now, can't check it parameter is omitted or not so, accept it both cases.
       *  send start: (startIdx), count: (count) on URL
       */
      if (startIdx >= 0 && count > 0) {
        // Example: startIdx 0 and count 20 send start=0 and count=20. startIdx -1 or count 0 sends
        // neither, which the else branch logs as fetching all.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("start", Integer.toString(startIdx));
        parameters.put("count", Integer.toString(count));
        httpReqParams.setParams(parameters);
      } else {
        Log.d(TAG, "get All PendingList! startIdx:"+ startIdx + ", count:"+ count );
      }

      // The flag is true, as in the other read operations.
      final ServerCommunicator.Listener callbackListener =
        ServerCommunicator.makeListener(
          TAG + ">getPendingList",
          PresentConstants.ERROR_RECEIVED_EMPTY_DATA,
          txid,
          ParsedResponse.noData(PendingList.class),
          GET_PENDING_LIST_TYPE_TOKEN,
          gson,
          true,
          on_resp
      );

      com.google.common.base.Optional<Response> resp =
        server.getPendingList(false, txid, httpReqParams, callbackListener);

      //////// check cached response. ////////

      final AtomicReference<ParsedResponse<PendingList>>
          ref = new AtomicReference<ParsedResponse<PendingList>>();
      // Same branch rule as getPendingCount and getPresentMetadata.
      if ( !resp.isPresent() ||
          (resp.get() == null ||
              resp.get().code() == 200 ||
              resp.get().code().longValue() == Constants.ERROR_EMPTY_CACHE)) {
        ServerCommunicator.Listener response_parser =
            ServerCommunicator.makeListener(
                TAG + ">getPendingList2",
                PresentConstants.ERROR_RECEIVED_EMPTY_DATA,
                txid,
                ParsedResponse.noData(PendingList.class),
                GET_PENDING_LIST_TYPE_TOKEN,
                gson,
             false, // do not use local cache.
              new LGSetRefOnApply<>(ref)
          );
        response_parser.recv(resp.orNull());

      } else {
        Log.d(TAG, "get response from cache========= start");
        ServerCommunicator.Listener response_parser =
            ServerCommunicator.parsingCachedResponse(
                TAG + ">getPendingList3",
                PresentConstants.ERROR_RECEIVED_EMPTY_DATA,
                txid,
                ParsedResponse.noData(PendingList.class),
                GET_PENDING_LIST_TYPE_TOKEN,
                gson,
                new LGSetRefOnApply<>(ref)
            );
        // Unlike the other cached lookups, this reuses httpReqParams, so the start and count
        // params set above are part of what the cache lookup receives.
        response_parser.recv(server.getResponseFromCache(Server.PresentCachedApiType.getPendingList, "", httpReqParams));
        Log.d(TAG, "get response from cache========= end");
      }

      //////////////////////////////////////////////////////////////////////////

      return com.google.common.base.Optional.of(ref.get());

  }

  /**
   * acceptPresent - extract received present from a receiver and give to him/her
   * @param txid request id to send server
   * @param commonDeviceUUID common device_uuid for identification.
   * @param gameToken user's game token
   * @param receivedPresentId present id to accept
   * @param on_resp response callback
   * @return com.google.common.base.Optional<ParsedResponse>
   */
  public com.google.common.base.Optional<ParsedResponse<String>>
      acceptPresent(String txid, String commonDeviceUUID, String gameToken, String receivedPresentId,
      Predicate<ParsedResponse<String>> on_resp) {

        LGEnsure.logParams(TAG, "acceptPresent"
            , "txid",               txid
            , "gameToken",          maskSecret(gameToken)
            , "commonDeviceUUID",   commonDeviceUUID
            , "receivedPresentId",  receivedPresentId
            , "on_resp",            on_resp
        );

        // Both the token and the present id must be non-empty; txid is not checked.
        if (gameToken.length() == 0 || receivedPresentId.length() == 0) {
          ParsedResponse<String> resp = ParsedResponse.create(PresentConstants.HTTP_CODE_EMPTY_DEFAULT,
              ParsedResponse.noData(String.class), PresentConstants.ERROR_INVALID_PARAMETER, "Invalid parameter.", ParsedResponse.NO_EXCEPTION);
          on_resp.apply(resp);
          return com.google.common.base.Optional.of(resp);

        }

        HttpReqParams httpReqParams = makeHttpReqParams(txid, gameToken, commonDeviceUUID);

        ReqAcceptPresent reqBody = new ReqAcceptPresent();
        reqBody.setId(receivedPresentId);
        // The request body is the JSON of a ReqAcceptPresent holding only the id to accept.
        httpReqParams.setEntity(LGEnsure.notNull(gson.toJson(reqBody), ""));

        Log.d(TAG, "Entity:" + httpReqParams.getEntity());
        final ServerCommunicator.Listener callbackListener =
          ServerCommunicator.makeListener(
            TAG + ">acceptPresent"
            , PresentConstants.ERROR_RECEIVED_EMPTY_DATA
            , txid
            , ParsedResponse.noData(String.class)
            , ACCEPT_PRESENT_TYPE_TOKEN
            , gson
            , false
            , on_resp
        );

      // Works like sendPresentFastHack, written inline: absent from the server returns absent;
      // otherwise resp is parsed again into ref.
      com.google.common.base.Optional<Response> resp = server.acceptPresent(false, txid, httpReqParams, callbackListener);
      if (!resp.isPresent()) {
        LGEnsure.logParams(TAG, "acceptPresent>fast", "resp", "absent");
        return com.google.common.base.Optional.absent();
      }

        final AtomicReference<ParsedResponse<String>>
            ref = new AtomicReference<ParsedResponse<String>>();

      final ServerCommunicator.Listener response_parser =
        ServerCommunicator.makeListener(
          TAG + ">acceptPresent",
          PresentConstants.ERROR_RECEIVED_EMPTY_DATA,
          txid,
          ParsedResponse.noData(String.class),
          ACCEPT_PRESENT_TYPE_TOKEN,
          gson,
          false,
          new LGSetRefOnApply<>(ref)
      );

      // recv must finish on this thread so that ref is set before Optional.of below, which rejects
      // null.
      response_parser.recv(resp.get());

    return com.google.common.base.Optional.of(ref.get());

  }
}

/*
 * Bridges a Unity game and the LGCore SDK: Unity calls call_native with a JSON envelope, and the
 * activity routes it by serviceId to a dedicated handler or to NativeSDKCaller for any other
 * serviceId. Each reply goes back through UnityPlayer.UnitySendMessage as a hand-built JSON string
 * holding serviceId, status, registTime, an optional isCache flag and RstMsg. The static lgCoreAPI
 * is created by the "init" request, and every handler except addListener, getAggregatedInfo and
 * setClientInfoToPush checks it for null before use. unityPojo holds the routing data of the
 * latest request and is shared by the handlers and the LGCore listener. Lifecycle callbacks
 * forward pause, resume, dispose and billing results to lgCoreAPI, while two flags carry home-key
 * and back-key state into onPause, onActivityResult and onResume.
 */
package com.linecorp.lgunityplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.linecorp.common.android.scc.impl.SCCLaunchUriManager;
import com.linecorp.game.authadapter.android.domain.InnerResError;
import com.linecorp.game.commons.android.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linecorp.lgapi.ext.CallByExternal;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGNpush;
import com.linecorp.lgcore.api.LGCoreAPI;
import com.linecorp.lgcore.api.LGCoreAPIFactory;
import com.linecorp.lgcore.enums.LGCoreActivityResult;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.model.LGAggregateRequest;
import com.linecorp.lgcore.model.LGCoreInfoModel;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.model.LGProductInfoModel;
import com.linecorp.lgcore.model.LGPushRegisterModel;
import com.linecorp.lgcore.model.MergeData;
import com.linecorp.lgcore.util.LGCoreUtil;
import com.linecorp.lgunityplugin.domain.AggregateInfoModel;
import com.linecorp.lgunityplugin.domain.NotiResult;
import com.linecorp.lgunityplugin.domain.SendMessageToUnityPojo;
import com.linecorp.lgunityplugin.nativeCaller.NativeSDKCaller;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import jp.naver.common.android.billing.google.GoogleConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses Unity's player activity so that the game's own Unity view runs inside it and reaches
 * call_native through Unity's Java bridge.
 */
public class LGCSDKUnityPluginActivity extends UnityPlayerActivity {
    public static final String TAG = "LGCSDKUnityPluginActivity";
    /**
     * Static, so a single LGCore API instance is shared by every instance of this activity in the
     * process; it stays null until a successful "init" request creates it in doInit.
     */
    private static LGCoreAPI lgCoreAPI = null;
    /**
     * Source of notification ids for both setNotification methods; incrementAndGet means the first
     * notification gets id 2, and each later one gets a fresh id, so posted notifications do not
     * replace each other.
     */
    static AtomicInteger atomicInteger = new AtomicInteger(1);

    /**
     * Fallback dispatcher for every serviceId that call_native does not handle itself; it is
     * created in onCreate with packageName and CallByExternal.class and is always called with
     * lgCoreAPI as its first argument.
     */
    private NativeSDKCaller nativeSDKCaller;
    /**
     * Fully qualified class name string handed to the NativeSDKCaller constructor in onCreate.
     */
    private String packageName = "com.linecorp.lgcore.LGCore";
    /**
     * Login data saved by onGameStart on success; makeAggrReqStrFromReqStr compares its
     * verifyToken with the one the game sends before it adds the verify command.
     */
    private LGLoginData lgLoginData = null;
    /**
     * Set to true by a back key press or by onUserLeaveHint, passed to lgCoreAPI.pause in onPause,
     * read by onActivityResult, and cleared in the next onResume.
     */
    private boolean bShouldSccPaused = false;
    /**
     * Set by onActivityResult when the welcome view is cancelled by the home key while no one is
     * logged in; onResume consumes it by calling login once and resetting it to false.
     */
    private boolean bShouldCallLoginAgain = false;
    /**
     * Built in onCreate from LGCReservedAPIs.cacheSupportedAPIs; a serviceId in this set gets
     * ",\"isCache\":true" added to its generic reply in call_native.
     */
    private Set<String> cacheSupportedAPISet = null;
    /**
     * Routing data of the most recent call_native request (serviceId, game object, callback,
     * registTime); each new request overwrites it, so handlers and listener callbacks always reply
     * to the latest caller.
     */
    private SendMessageToUnityPojo unityPojo = null;

    /**
     * Single Gson instance used to serialize every SDK result into the RstMsg field and to parse
     * the product list and aggregate request.
     */
    private Gson gson = new Gson();

    /**
     * Passed to LGCoreAPIFactory.createInstance in doInit; each callback turns an SDK event into
     * one Unity message whose serviceId is the callback's own name, such as "onGamePause".
     */
    private LGCoreListener lgCoreListener = new LGCoreListener() {

        // Builds the reply by string concatenation, so command, status and rstMsg go in unquoted
        // and rstMsg must already be valid JSON text, while serviceId is quoted but not escaped.
        private void sendMessageToUnity(String serviceId, String command, int status, String rstMsg) {
            if (unityPojo != null) {
                Log.i(TAG, "sendMessageToUnity[0] is called. serviceId:" + serviceId + ",command:" + command + ", status:" + status);
                // Events go to the game object and callback of the latest call_native request and
                // reuse that request's registTime, not a time of the event itself.
                UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                        "{\"serviceId\":\"" + serviceId + "\"" +
                                ",\"command\":" + command +
                                ",\"status\":" + status +
                                ",\"registTime\":" + unityPojo.getRegistTime() +
                                ",\"RstMsg\":" + rstMsg + "}");
            } else {
                Log.i(TAG, "sendMessageToUnity[1] is called. serviceId:" + serviceId + ",command:" + command + ", status:" + status);
                // Before any call_native request has set unityPojo, events go to the fixed object
                // "LGUnityGameObject" and method "callbackProcess", stamped with the current time
                // in milliseconds.
                UnityPlayer.UnitySendMessage("LGUnityGameObject", "callbackProcess",
                        "{\"serviceId\":\"" + serviceId + "\"" +
                                ",\"command\":" + command +
                                ",\"status\":" + status +
                                ",\"registTime\":" + System.currentTimeMillis() +
                                ",\"RstMsg\":" + rstMsg + "}");
            }
        }

        // Picks the payload by status: a success code sends rstData, any other code sends errJson,
        // so the one picked must be non-null for its toString call.
        private void sendMessageToUnityWhenCommonMethod(String serviceId, int command, int status, JSONObject errJson, JSONObject rstData) {
            if (status == LGCoreStatus.STAT_SUCCESS.getCode()) {
                Log.i(TAG, "sendMessageToUnityWhenCommonMethod[0][SUCCESS] is called. serviceId:" + serviceId + ",command:" + command + ", status:" + status);
                sendMessageToUnity(serviceId, String.valueOf(command), status, rstData.toString());
            } else {
                Log.i(TAG, "sendMessageToUnityWhenCommonMethod[1][FAILURE] is called. serviceId:" + serviceId + ",command:" + command + ", status:" + status);
                sendMessageToUnity(serviceId, String.valueOf(command), status, errJson.toString());
            }
        }

        // On success, stores the login data for later verifyToken checks and sends it to Unity as
        // JSON; any other status sends an empty object "{}" as RstMsg.
        @Override
        public void onGameStart(int command, int status, LGLoginData data) {
            Log.e(TAG, "onGameStart is called. command:" + command + ", status:" + status);
            JSONObject logindataJson = null;

            if (status == LGCoreStatus.STAT_SUCCESS.getCode()) {
                Log.d(TAG, "Get login data. data(profile):" + data.profile());
                Log.d(TAG, "Get login data. data:" + data);

                if (data != null) {
                    Log.d(TAG, "mid:" + data.profile().mid);
                    Log.d(TAG, "verifyToken is set:" + !TextUtils.isEmpty(data.verifyToken()));

                }
                // Only a successful start replaces lgLoginData, so a failed onGameStart leaves the
                // previous login data in place for makeAggrReqStrFromReqStr.
                lgLoginData = data;
                Log.i(TAG, "================== data:" + lgLoginData.profile());

                try {
                    // If the following code work correctly, LGCIDProfile's key/value like profile.mid is shown
                    // Otherwise, profile node and  mid/key and value will be shown
                    logindataJson = new JSONObject(gson.toJson(data));
                    Log.i(TAG, "================== data[2]:" + logindataJson.toString() + ", ------- profile(json):" + gson.toJson(data.profile()));
                    // Replaces the profile node of the serialized login data with a JSON object
                    // built from a separate Gson serialization of data.profile(); if this throws,
                    // logindataJson keeps the first serialization without the replaced profile.
                    logindataJson.put("profile", new JSONObject(gson.toJson(data.profile())));
                } catch (JSONException e) {
                    // Sometimes JSONException occures beacause of abnormal LGCIDProfile data.
                    Log.e(TAG, "abnormal input data is came from LGCore.");
                }

                Log.i(TAG, "================== data[3]:" + logindataJson);
            }
            Log.i(TAG, "check data:" + gson.toJson(data).toString());
            // logindataJson stays null when the status is not success or when the first JSONObject
            // parse failed, and in both cases RstMsg is "{}".
            sendMessageToUnity("onGameStart", String.valueOf(command), status,
                    logindataJson != null ? logindataJson.toString() : new JSONObject().toString());
        }

        // Like onGameResume, onGameRestart, onGameExit, onInAppBillingResult and onNoticeResult,
        // this only tags the event with its name and hands the status and both payloads to
        // sendMessageToUnityWhenCommonMethod.
        @Override
        public void onGamePause(int command, int status, JSONObject errJson, JSONObject rstData) {
            Log.e(TAG, "onGamePause is called. command:" + command + ", status:" + status);
            sendMessageToUnityWhenCommonMethod("onGamePause", command, status, errJson, rstData);
        }

        @Override
        public void onGameResume(int command, int status, JSONObject errJson, JSONObject rstData) {
            Log.e(TAG, "onGameResume is called. command:" + command + ", status:" + status);
            sendMessageToUnityWhenCommonMethod("onGameResume", command, status, errJson, rstData);
        }

        @Override
        public void onGameRestart(int command, int status, JSONObject errJson, JSONObject rstData) {
            Log.e(TAG, "onGameRestart is called. command:" + command + ", status:" + status);
            sendMessageToUnityWhenCommonMethod("onGameRestart", command, status, errJson, rstData);

        }

        @Override
        public void onGameExit(int command, int status, JSONObject errJson, JSONObject rstData) {
            Log.e(TAG, "onGameExit is called. command:" + command + ", status:" + status);
            sendMessageToUnityWhenCommonMethod("onGameExit", command, status, errJson, rstData);

        }

        @Override
        public void onInAppBillingResult(int command, int status, JSONObject errJson, JSONObject rstData) {
            Log.e(TAG, "onInAppBillingResult is called. command:" + command);
            sendMessageToUnityWhenCommonMethod("onInAppBillingResult", command, status, errJson, rstData);
        }

        @Override
        public void onNoticeResult(int command, int status, JSONObject errJson, JSONObject rstData) {
            Log.e(TAG, "onNoticeResult is called. command:" + command);
            sendMessageToUnityWhenCommonMethod("onNoticeResult", command, status, errJson, rstData);
        }
    };

    /**
     * Resets both lifecycle flags, builds the native dispatcher and the cache-supported set, and
     * saves the launch URI; lgCoreAPI is not created here but by the "init" request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "=====[onCreate]===== is start.");
        super.onCreate(savedInstanceState);
        bShouldSccPaused = false;
        bShouldCallLoginAgain = false;

        nativeSDKCaller = new NativeSDKCaller(packageName, CallByExternal.class);
        cacheSupportedAPISet =
                new HashSet<String>(Arrays.asList(LGCReservedAPIs.cacheSupportedAPIs));

        // Hands the data URI of the launching intent to SCCLaunchUriManager; getData returns null
        // when the activity was not started with a URI.
        SCCLaunchUriManager.save(getApplicationContext(), getIntent().getData());

        Log.d(TAG, "=====[onCreate]===== is ended. version:" + LGCReservedAPIs.getVersion());
    }

    /**
     * Entry point called from Unity with a JSON string; it needs serviceId, gameObjectName,
     * callbackName, registTime and request, for example
     * {"serviceId":"login","gameObjectName":"Obj","callbackName":"OnResult","registTime":123,"request":"{}"}.
     */
    public void call_native(String aParam) {
        Log.d(TAG, new StringBuilder().append("call_native - aParam : ").append(aParam).toString());
        try {
            JSONObject sJson = new JSONObject(aParam);
            String serviceId = sJson.getString("serviceId");
            String gameObjectName = sJson.getString("gameObjectName");
            String callbackName = sJson.getString("callbackName");
            // registTime must be numeric, since getLong throws JSONException for a value it cannot
            // convert; the value is stored in unityPojo as a string and echoed back unchanged.
            long registTime = sJson.getLong("registTime");
            // unityPojo is replaced before "request" is read, so even when that field is missing
            // and the catch below runs, later listener events are routed to this caller.
            unityPojo = new SendMessageToUnityPojo(serviceId, gameObjectName, callbackName, String.valueOf(registTime));
            String request = sJson.getString("request");
            Log.d(TAG, new StringBuilder().append("request:").append(request).toString());
            // if call "init" API, do not check lgCoreAPI(LGCore component) instance.
            if("init".equals(serviceId)){
                Log.d(TAG, new StringBuilder().append("init : ").append(aParam).toString());
                // The init request must carry appId, configKey, connectionTimeout and
                // gcmProjectNumber as strings; a missing key throws JSONException and no init
                // reply is sent.
                JSONObject sRequest = new JSONObject(request);
                String appId = sRequest.getString("appId");
                String configKey = sRequest.getString("configKey");
                String connectionTimeout = sRequest.getString("connectionTimeout");
                String gcmProjectNumber = sRequest.getString("gcmProjectNumber");
                doInit(appId, configKey, connectionTimeout, gcmProjectNumber);
            } else if("addListener".equals(serviceId)) {
                Log.d(TAG, new StringBuilder().append("addListener : ").append(aParam).toString());
                // Dispatched without a lgCoreAPI check because doAddListener only replies success;
                // the listener itself was already handed to LGCore in doInit.
                doAddListener();
            } else if("login".equals(serviceId)) {
                Log.d(TAG, new StringBuilder().append("login : ").append(aParam).toString());
                doLogin();
            } else if("loginWithoutView".equals(serviceId)) {
                // The isLine flag is read from the nested request JSON and must be a boolean or a
                // string that getBoolean accepts as one.
                JSONObject sRequest = new JSONObject(request);
                boolean isLine = sRequest.getBoolean("isLine");
                Log.d(TAG, new StringBuilder().append("loginWithoutView : ").append(aParam).toString());
                doLoginWithoutView(isLine);
            } else if("leadLineLogin".equals(serviceId)) {
                Log.d(TAG, new StringBuilder().append("leadLineLogin : ").append(aParam).toString());
                doLeadLineLogin();
            } else if("deleteAuthInfo".equals(serviceId)) {
                JSONObject sRequest = new JSONObject(request);
                boolean isLine = sRequest.getBoolean("isLine");
                Log.d(TAG, new StringBuilder().append("deleteAuthInfo : ").append(aParam).toString());
                doDeleteAuthInfo(isLine);
            } else if("getAggregatedInfo".equals(serviceId)) {
                Log.d(TAG, new StringBuilder().append("getAggregatedInfo : ").append(request).toString());
                // The raw request string is passed unparsed, because makeAggrReqStrFromReqStr
                // decodes it with Gson into AggregateInfoModel.
                doGetAggregatedInfo(request);
            } else if("showNotice".equals(serviceId)){
                JSONObject sRequest = new JSONObject(request);
                boolean requestToServer = sRequest.getBoolean("requestToServer");
                Log.d(TAG, new StringBuilder().append("showNotice : ").append(aParam).toString());
                doShowNotice(requestToServer);
            } else if("getNotice".equals(serviceId)){
                JSONObject sRequest = new JSONObject(request);
                boolean requestToServer = sRequest.getBoolean("requestToServer");
                Log.d(TAG, new StringBuilder().append("getNotice : ").append(aParam).toString());
                doGetNotice(requestToServer);
            } else if("setLANLanguageCode".equals(serviceId)){
                JSONObject sRequest = new JSONObject(request);
                String languageCode = sRequest.getString("languageCode");
                Log.d(TAG, new StringBuilder().append("setLANLanguageCode : ").append(aParam).toString());
                doSetLANLanguageCode(languageCode);
            } else if("setClientInfoToPush".equals(serviceId)) {
                Log.d(TAG, new StringBuilder().append("getRegistrationId : ").append(aParam).toString());
                doSetClientInfoToPush();
            } else if("getProductsInfo".equals(serviceId)) {
                JSONObject sRequest = new JSONObject(request);
                List<String> reqProductIds = new ArrayList<String>();
                Log.d(TAG, new StringBuilder().append("getProductsInfo :")
                        .append(request)
                        .append(", [1] reqProductIds:")
                        .append(reqProductIds.toString()).toString());
                // The products value is read as a string and parsed by Gson as a JSON array of
                // strings, e.g. ["p1","p2"] gives a list of two product ids; the empty list
                // created above is only used in the first log line.
                reqProductIds = gson.fromJson(
                        sRequest.getString("products"),
                        new TypeToken<ArrayList<String>>(){}.getType());
                Log.d(TAG, new StringBuilder().append("getProductsInfo :")
                        .append(request)
                        .append(", [2] reqProductIds:")
                        .append(reqProductIds.toString()).toString());
                doGetProductsInfo(reqProductIds);
            } else if("setCacheExpirationTimeInterval".equals(serviceId)) {
                JSONObject sRequest = new JSONObject(request);
                // timeInterval arrives as a string and is turned into a long in
                // doSetCacheLifeTimeInterval.
                String timeInterval = sRequest.getString("timeInterval");
                Log.d(TAG, new StringBuilder().append("setCacheLifeTimeInterval : ").append(aParam).toString());
                doSetCacheLifeTimeInterval(timeInterval);
            } else {
                // Every serviceId not handled above goes through NativeSDKCaller with the raw
                // request string and the current unityPojo; a null result is treated as a call
                // with no return value.
                Object result = nativeSDKCaller.callNativeSDK(lgCoreAPI, serviceId, request, unityPojo);
                // Status defaults to success and is changed below only for getUserDefaultInfo with
                // an expired access token.
                int status = LGCoreStatus.STAT_SUCCESS.getCode();

                if (result == null) {
                    Log.d(TAG, new StringBuilder().append("======serviceId[")
                                                  .append(serviceId)
                                                  .append(" is void function] result:")
                                                  .append(result).toString());
                    // For a null result the reply is success with an empty RstMsg "{}" and no
                    // isCache flag, even for a serviceId in cacheSupportedAPISet.
                    UnityPlayer.UnitySendMessage(gameObjectName, callbackName,
                            new StringBuilder().append("{\"serviceId\":\"")
                                               .append(serviceId).append("\"")
                                               .append(",\"status\":")
                                               .append(status)
                                               .append(",\"registTime\":")
                                               .append(registTime)
                                               .append(",\"RstMsg\":")
                                               .append(new JSONObject().toString())
                                               .append("}")
                                               .toString());
                } else {
                    // Only getUserDefaultInfo is cast to MergeData here, and only its
                    // expired-access-token error code turns the status into failure; every other
                    // result keeps success whatever it contains.
                    if ((("getUserDefaultInfo").equals(serviceId)) &&
                            ((MergeData) result).error().code() == LGCoreErrorCode.LGCORE_ERROR_EXPIRED_ACCESS_TOKEN.getCode()) {
                        status = LGCoreStatus.STAT_FAILURE.getCode();
                    }
                    Log.d(TAG, new StringBuilder().append("======result:").append(result).toString());
                    Log.d(TAG, "======result(toString):" + result.toString());
                    Log.d(TAG, "======result(json):" + gson.toJson(result).toString());

                    // This string is related to client's input string. So, I declared as string
                    String cacheKeyValueStr = "";

                    // Check "isCache" has to be sent to Unity layer.
                    if (cacheSupportedAPISet.contains(serviceId)) {
                        // The leading comma lets this fragment sit between registTime and RstMsg,
                        // and an empty string leaves the JSON unchanged for APIs without cache
                        // support.
                        cacheKeyValueStr = ",\"isCache\":true";
                    }

                    String resultJson = gson.toJson(result).toString();

                    // Example reply for a cached API:
                    // {"serviceId":"getUserDefaultInfo","status":<code>,"registTime":123,"isCache":true,"RstMsg":<Gson
                    // JSON of result>}.
                    UnityPlayer.UnitySendMessage(
                            gameObjectName, callbackName,
                            new StringBuilder().append("{\"serviceId\":\"")
                                               .append(serviceId)
                                               .append("\"")
                                               .append(",\"status\":")
                                               .append(status)
                                               .append(",\"registTime\":")
                                               .append(registTime)
                                               .append(cacheKeyValueStr)
                                               .append(",\"RstMsg\":")
                                               .append(resultJson)
                                               .append("}").toString());
                }
            }
        } catch (JSONException e) {
            // A missing or malformed field ends the call here with only a log entry, and no reply
            // is sent to Unity.
            Log.e(TAG, "[call_native] JSONException", e);
        }
    }

    /**
     * Creates the shared lgCoreAPI and replies with LGCore's info model on success; it must run
     * before the handlers that check lgCoreAPI, which otherwise answer with failure.
     */
    private void doInit(final String appId, final String configKey, final String connectionTimeout, final String gcmProjectNumber) {
        // This function is called firstly by client.
        Log.d(TAG, "doInit. registTime: " + unityPojo.getRegistTime());
        Log.d(TAG, "doInit. appId: " + appId +
                        ",configKey: " + configKey +
                        ",connectionTimeout: " + connectionTimeout +
                        ",gcmProjectNumber: " + gcmProjectNumber);
        // appId, configKey and connectionTimeout must be non-empty, while gcmProjectNumber may be
        // empty and is passed on as it is.
        if (!TextUtils.isEmpty(appId) &&
                !TextUtils.isEmpty(configKey) &&
                !TextUtils.isEmpty(connectionTimeout)) {

            // connectionTimeout must be a decimal int string for Integer.parseInt; calling init
            // again replaces the static lgCoreAPI with a new instance and a new listener binding.
            lgCoreAPI = LGCoreAPIFactory.createInstance(this,
                                                        appId,
                                                        Integer.parseInt(connectionTimeout),
                                                        configKey,
                                                        gcmProjectNumber,
                                                        lgCoreListener);

            // Make sure lgcore is initialized
            LGCoreInfoModel lgCoreInfoModel = LGCore.getInstance().getLGCoreInfo();

            Log.i(TAG, "lgCoreAPI is created.");
            Log.i(TAG, "lgCoreInfoModel:" + lgCoreInfoModel.toString());
            Log.i(TAG, "appId:" + lgCoreInfoModel.appId());
            // RstMsg carries the Gson serialization of the LGCoreInfoModel read right after
            // creation, so the game gets its app info in the init reply.
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + gson.toJson(lgCoreInfoModel).toString() + "}");

        } else {
            // This case is abnormal situation.
            // Client has to call init correctly.
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        }
    }

    /**
     * Always replies success with an empty RstMsg and calls nothing in LGCore, whether or not init
     * has run.
     */
    private void doAddListener() {
        Log.i(TAG, "doAddListener is called(Do nothing!).");
        UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                        ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                        ",\"registTime\":" + unityPojo.getRegistTime() +
                        ",\"RstMsg\":" + new JSONObject().toString() + "}");
    }

    /**
     * Fails at once with an empty RstMsg when init has not run; otherwise starts LGCore's login
     * with this activity.
     */
    private void doLogin() {
        if (lgCoreAPI == null) {
            Log.e(TAG, "doLogin. Do nothing! lgCoreAPI is empty." + unityPojo.getRegistTime());
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");

        } else {
            Log.d(TAG, "doLogin. registTime: " + unityPojo.getRegistTime());
            // The success reply that follows only reports that login was started; the login data
            // itself is sent later by onGameStart through the listener.
            lgCoreAPI.login(this);
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        }
    }

    /**
     * Same pattern as doLogin, with isLine forwarded to loginWithoutView; the reply again reports
     * only that the call was made.
     */
    private void doLoginWithoutView(boolean isLine) {
        if (lgCoreAPI == null) {
            Log.e(TAG, "doLoginWithoutView. Do nothing! lgCoreAPI is empty." + unityPojo.getRegistTime());
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        } else {
            Log.d(TAG, "doLoginWithoutView. isLine :" + isLine + ", registTime: " + unityPojo.getRegistTime());
            lgCoreAPI.loginWithoutView(this, isLine);
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        }
    }

    /**
     * Same null check and immediate success reply as doLogin, starting leadLineLogin instead.
     */
    private void doLeadLineLogin() {
        if (lgCoreAPI == null) {
            Log.e(TAG, "doLeadLineLogin. Do nothing! lgCoreAPI is empty." + unityPojo.getRegistTime());
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        } else  {
            Log.d(TAG, "doLeadLineLogin. registTime: " + unityPojo.getRegistTime());
            lgCoreAPI.leadLineLogin(this);
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        }
    }

    /**
     * Deletes the stored auth info for the chosen account kind and echoes isLine back to Unity,
     * because deleteAuthInfo returns no data of its own.
     */
    private void doDeleteAuthInfo(boolean isLine) {
        if (lgCoreAPI == null) {
            Log.e(TAG, "doDeleteAuthInfo. Do nothing! lgCoreAPI is empty." + unityPojo.getRegistTime());
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        } else {
            Log.d(TAG, "doDeleteAuthInfo. registTime: " + unityPojo.getRegistTime());
            lgCoreAPI.deleteAuthInfo(isLine);

            // This is very strange case. I have to return pojo type info to Unity, but
            // this API does not return any pojo type data.
            Map<String, Boolean> ret = new HashMap<String, Boolean> ();
            // Serializes as {"isLine":true} or {"isLine":false}, which becomes the RstMsg of the
            // reply.
            ret.put("isLine", isLine);

            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + gson.toJson(ret).toString() +
                            "}");
        }
    }

    /**
     * Turns the game's aggregate request into the JSON string LGCore expects, adding one builder
     * step per command option; it returns "" when no option is given or when the verify tokens
     * differ, and the caller treats "" as failure.
     */
    private String makeAggrReqStrFromReqStr(String request) {
        String aggregateRequestStr;

        Log.d(TAG, "makeAggregateRequestModelStr:" + request);
        // convert string to pojo
        AggregateInfoModel aggregateInfoModel = gson.fromJson(request, AggregateInfoModel.class);

        if (TextUtils.isEmpty(aggregateInfoModel.getAggregateCommandOption()) == false) {
            // Options are split on commas with no trimming, so "verify,getScore" yields
            // {"verify","getScore"}, while " getScore" with a space matches nothing; repeated
            // options collapse in the set.
            Log.d(TAG, "aggregateInfoModel:" + aggregateInfoModel.toString());
            // if aggrgeate commandoption is not empty, parse txid and verifytoken. Then, make a json string for LGCore.
            Set<String> commandOptionSet = new HashSet<String> (Arrays.asList(aggregateInfoModel.getAggregateCommandOption().split(",")));
            String txid = aggregateInfoModel.getTxid();

            Log.i(TAG, ">>>>>> check txid:" + txid);

            // Every aggregate request carries the txid from the game, even when no other option
            // matches.
            LGAggregateRequest lgAggReq = new LGAggregateRequest().withTxid(txid);

            if (commandOptionSet.contains("verify")) {
                Log.i(TAG, ">>>>>> check contains(verify)");

                // The verify command is added only when both tokens are non-empty and equal; if
                // either is empty, verify is silently dropped and the rest of the request is still
                // built.
                if (TextUtils.isEmpty(aggregateInfoModel.getVerifyToken()) == false &&
                        TextUtils.isEmpty(lgLoginData.verifyToken()) == false) {
                    // Differing tokens abort the whole aggregate request by returning "", which
                    // doGetAggregatedInfo answers with a failure status.
                    if (aggregateInfoModel.getVerifyToken().equals(lgLoginData.verifyToken()) == false) {
                        Log.e(TAG, "Different verifyToken!!");
                        return "";
                    } else {
                        Log.d(TAG, "Same verifyToken");
                        lgAggReq = lgAggReq.withVerify();
                    }
                }
            }

            // getScore wraps the single factor in a one-element list, so only one score factor can
            // be asked for per request.
            if (commandOptionSet.contains("getScore")) {
                Log.i(TAG, ">>>>>> check contains(getScore)");
                List<Integer> factorList = new ArrayList<Integer>();
                factorList.add(aggregateInfoModel.getFactor());
                lgAggReq = lgAggReq.withMyScore(factorList);
            }

            // getScores and getPrevScores share the same factor, start and display values from the
            // model, so both rankings are read with the same paging.
            if (commandOptionSet.contains("getScores")) {
                Log.i(TAG, ">>>>>> check contains(getScores)");
                lgAggReq = lgAggReq.withRanking(aggregateInfoModel.getFactor(), aggregateInfoModel.getStart(), aggregateInfoModel.getDisplay());
            }

            if (commandOptionSet.contains("getPrevScores")) {
                Log.i(TAG, ">>>>>> check contains(getPrevScores)");
                lgAggReq = lgAggReq.withPrevRanking(aggregateInfoModel.getFactor(), aggregateInfoModel.getStart(), aggregateInfoModel.getDisplay());
            }

            if (commandOptionSet.contains("getRankingMeta")) {
                Log.i(TAG, ">>>>>> check contains(getRankingMeta)");
                lgAggReq = lgAggReq.withRankingMeta();
            }

            if (commandOptionSet.contains("getPendingCount")) {
                Log.i(TAG, ">>>>>> check contains(getPendingCount)");
                lgAggReq = lgAggReq.withPresentPendingCount();
            }

            // getPresentMeta is the only option that uses contentId from the request model.
            if (commandOptionSet.contains("getPresentMeta")) {
                Log.i(TAG, ">>>>>> check contains(getPresentMeta)");
                lgAggReq = lgAggReq.withPresentMeta(aggregateInfoModel.getContentId());
            }

            // Profile API
            if (commandOptionSet.contains("getProfile")) {
                Log.i(TAG, ">>>>>> check contains(getProfile)");
                lgAggReq = lgAggReq.withProfile();
            }

            // Friends API
            if (commandOptionSet.contains("getFriends")) {
                // getFriends and getChannelFriends share the same start and display values from
                // the model.
                Log.i(TAG, ">>>>>> check contains(getFriends)");
                lgAggReq = lgAggReq.withFriends(aggregateInfoModel.getStart(), aggregateInfoModel.getDisplay());
            }

            // Friends API
            if (commandOptionSet.contains("getChannelFriends")) {
                Log.i(TAG, ">>>>>> check contains(getChannelFriends)");
                lgAggReq = lgAggReq.withSameChannelFriends(aggregateInfoModel.getStart(), aggregateInfoModel.getDisplay());
            }

            // Everything is prepared. Make a json string
            aggregateRequestStr = lgAggReq.toJson();

            // All matched options are chained on one builder, so their order in the option string
            // does not change the result.
            Log.i(TAG, "arregateRequestStr:" + aggregateRequestStr);
        }else {
            Log.e(TAG, "getAggrecateCommandOption is empty!!");
            // An empty option string sends no request to LGCore and makes the caller reply with
            // failure.
            aggregateRequestStr = "";
        }

        return aggregateRequestStr;
    }

    /**
     * Builds the aggregate request, calls LGCore through NativeSDKCaller under
     * "getAggregatedInfo", and always flags the reply with isCache true.
     */
    private void doGetAggregatedInfo(String request) {
        Log.d(TAG, "doGetAggregatedInfo. registTime: " + unityPojo.getRegistTime());

        // 다음 함수를 호출해서 LGCore에서 사용할 데이터(request) 생성
        String arregateRequestStr = makeAggrReqStrFromReqStr(request);

        // An empty string comes from a missing command option or a verifyToken mismatch, and both
        // give a failure reply with "{}".
        if (TextUtils.isEmpty(arregateRequestStr)) {
            Log.e(TAG, "doGetAggregatedInfo. arregateRequestStr is empty!");
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        } else {
            Log.i(TAG, "doGetAggregatedInfo. arregateRequestStr:" + arregateRequestStr);
            Object result = nativeSDKCaller.callNativeSDK(lgCoreAPI, "getAggregatedInfo", arregateRequestStr, unityPojo);

            Log.i(TAG, "doGetAggregatedInfo. result:" + result);

            // The result is cast to MergeData and its error() is read without a check, so the
            // dispatcher must return a MergeData for this serviceId.
            MergeData mergeData = (MergeData) result;

            // This string is related to client's input string. So, I declared as string
            String cacheKeyValueStr = ",\"isCache\":true"; // Aggregate is always supported by Cache;

            InnerResError checkError = mergeData.error();

            // Only the expired-access-token code gives failure, and then RstMsg is the serialized
            // error rather than the whole result; any other error code is sent as success with the
            // full MergeData.
            if (checkError.code() == LGCoreErrorCode.LGCORE_ERROR_EXPIRED_ACCESS_TOKEN.getCode()) {
                UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                        "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                                ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                                ",\"registTime\":" + unityPojo.getRegistTime() +
                                cacheKeyValueStr +
                                ",\"RstMsg\":" + gson.toJson(checkError).toString() +
                                "}");
            } else {
                UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                        "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                                ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                                ",\"registTime\":" + unityPojo.getRegistTime() +
                                cacheKeyValueStr +
                                ",\"RstMsg\":" + gson.toJson(result).toString() +
                                "}");
            }
        }
    }

    /**
     * Fails with "{}" before init; otherwise calls showNotice and replies success, with later
     * notice events delivered by onNoticeResult.
     */
    private void doShowNotice(boolean requestToServer) {
        if (lgCoreAPI == null) {
            Log.e(TAG, "doShowNotice. Do nothing! lgCoreAPI is empty." + unityPojo.getRegistTime());
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        } else {
            Log.d(TAG, "doShowNotice. registTime: " + unityPojo.getRegistTime());
            lgCoreAPI.showNotice(requestToServer);
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        }
    }

    /**
     * Same pattern as doShowNotice, calling getNotice; the reply only confirms that the call was
     * made.
     */
    private void doGetNotice(boolean requestToServer) {
        if (lgCoreAPI == null) {
            Log.e(TAG, "doGetNotice. Do nothing! lgCoreAPI is empty." + unityPojo.getRegistTime());
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        } else {
            Log.d(TAG, "doGetNotice. registTime: " + unityPojo.getRegistTime());
            lgCoreAPI.getNotice(requestToServer);
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        }
    }

    /**
     * Forwards the language code string unchanged to LGCore after the usual null check on
     * lgCoreAPI.
     */
    private void doSetLANLanguageCode(String languageCode) {
        if (lgCoreAPI == null) {
            Log.e(TAG, "doSetLANLanguageCode. Do nothing! lgCoreAPI is empty." + unityPojo.getRegistTime());
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        } else {
            Log.d(TAG, "doSetLANLanguageCode. registTime: " + unityPojo.getRegistTime());
            lgCoreAPI.setLANLanguageCode(languageCode);
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        }
    }

    /**
     * Registers this device's push id with LGCore through NativeSDKCaller and always replies
     * success, whatever the dispatcher returns.
     */
    private void doSetClientInfoToPush() {
        // The device id comes from LGNpush, and LGPushRegisterModel wraps it before Gson turns it
        // into the request string.
        LGPushRegisterModel lgPushRegisterModel = LGPushRegisterModel.create(LGNpush.getNPushDeviceId());
        Log.i(TAG, "lgPushRegisterModel:" + gson.toJson(lgPushRegisterModel));
        Object result = nativeSDKCaller.callNativeSDK(lgCoreAPI, "setClientInfoToPush", gson.toJson(lgPushRegisterModel), unityPojo);
        // A null dispatcher result is serialized by Gson as the JSON literal null in RstMsg.
        UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                        ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                        ",\"registTime\":" + unityPojo.getRegistTime() +
                        ",\"RstMsg\":" + gson.toJson(result).toString() + "}");
    }

    /**
     * An empty id list, or a call before init, is answered with a failure and "[]" without calling
     * LGCore. Otherwise the fetched product list is serialized as RstMsg.
     */
    private void doGetProductsInfo(List<String> request) {
        Log.d(TAG, "doGetProductsInfo. registTime: " + unityPojo.getRegistTime());
        // Starts as an empty list so that the failure reply below serializes RstMsg as "[]".
        List<LGProductInfoModel> result = new ArrayList<LGProductInfoModel>();

        if (request.size() == 0 || lgCoreAPI == null) {
            Log.e(TAG, "doGetProductsInfo. reqProductIds is empty!");
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + gson.toJson(result).toString() + "}");
        } else {
            Log.i(TAG, "doGetProductsInfo. reqProductIds:" + request.toString());
            // getProductsInfo returns the product list directly, so the success reply can be sent
            // in the same call without waiting for a listener event.
            result = lgCoreAPI.getProductsInfo(request);
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + gson.toJson(result).toString() + "}");
        }
    }

    /**
     * Fails with "{}" before init; otherwise passes the interval as a long to
     * setCacheLifeTimeInterval.
     */
    private void doSetCacheLifeTimeInterval(String timeInterval) {
        if (lgCoreAPI == null) {
            Log.e(TAG, "doSetCacheLifeTimeInterval. Do nothing! lgCoreAPI is empty." + unityPojo.getRegistTime());
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_FAILURE.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        } else {
            Log.d(TAG, "doSetCacheLifeTimeInterval. registTime: " + unityPojo.getRegistTime());
            // timeInterval must be a decimal long string, since Long.parseLong throws
            // NumberFormatException on anything else.
            lgCoreAPI.setCacheLifeTimeInterval(Long.parseLong(timeInterval));
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
                    "{\"serviceId\":\"" + unityPojo.getServiceId() + "\"" +
                            ",\"status\":" + LGCoreStatus.STAT_SUCCESS.getCode() +
                            ",\"registTime\":" + unityPojo.getRegistTime() +
                            ",\"RstMsg\":" + new JSONObject().toString() + "}");
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart is started.");

        super.onStart();
        Log.d(TAG, "onStart is ended. lgCoreAPI:" + lgCoreAPI);
    }

    /**
     * Passes bShouldSccPaused to LGCore, so a pause caused by the home key (onUserLeaveHint) or a
     * back key press is reported as such; the flag is cleared only in the next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause is started.");
        if (lgCoreAPI == null) {
            Log.e(TAG, "onPause. Do nothing! lgCoreAPI is empty.");
        } else {
            lgCoreAPI.pause(this, bShouldSccPaused);
        }
    }

    /**
     * Only logs the current state; login is not repeated here but in onResume, which runs after
     * onRestart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart is started. lgCoreAPI:" + lgCoreAPI);

        Log.i(TAG, "onRestart. bShouldCallLoginAgain:" + bShouldCallLoginAgain);

        Log.d(TAG, "=====[onRestart]===== is ended. version:" + LGCReservedAPIs.getVersion());
    }

    /**
     * Only marks the back key in bShouldSccPaused and returns the super call, so Unity's normal
     * key handling still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "keyCode:" + keyCode);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                bShouldSccPaused = true;
                Log.d(TAG, "onKeyDown. keyCode(back):" + keyCode + ", bShouldSccPaused:" + bShouldSccPaused);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the user leaves the activity, for example with the home key, before onPause;
     * setting the flag here lets onPause report the leave to LGCore.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d(TAG, "onUserLeaveHint is started. bShouldSccPaused:" + bShouldSccPaused);

        if (bShouldSccPaused == false) {
            bShouldSccPaused = true;
            Log.d(TAG, "set bShouldSccPaused:" + bShouldSccPaused);
        }
    }

    /**
     * Clears the pause flag, resumes LGCore, and repeats login once if onActivityResult asked for
     * it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume is started. bShouldSccPaused:" + bShouldSccPaused);

        // Clearing happens after onActivityResult has read the flag, because Android delivers
        // activity results before onResume.
        if (bShouldSccPaused) {
            bShouldSccPaused = false;
        }


        if (lgCoreAPI == null) {
            Log.e(TAG, "onResume. Do nothing! lgCoreAPI is empty.");
        } else {

            // Resume is always passed to LGCore when it exists, before any repeated login.
            lgCoreAPI.resume(this);

            // Set only by onActivityResult for a home-key cancel with no login, and reset first so
            // that a later resume does not log in again.
            if (bShouldCallLoginAgain == true) {
                bShouldCallLoginAgain = false;
                Log.d(TAG, "Do login and change bShouldCallLoginAgain status to :" + bShouldCallLoginAgain);

                // This case typically happens when the welcome view(This is not SNS or Game term view) activity was deleted by home key input
                lgCoreAPI.login(this);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop is started.");
    }

    /**
     * Disposes LGCore before the Unity activity tears down; the static reference itself is kept.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy is started.");
        if (lgCoreAPI == null) {
            Log.e(TAG, "onDestroy. Do nothing! lgCoreAPI is empty.");
        } else {
            lgCoreAPI.dispose();
        }
        super.onDestroy();
    }

    /**
     * Routes purchase results to LGCore billing, and for the welcome view decides whether onResume
     * must start login again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult is called. requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        // The purchase request code comes from GoogleConfig and is checked before the welcome-view
        // code.
        if (requestCode == GoogleConfig.requestCodePurchase) {
            if (lgCoreAPI == null) {
                Log.e(TAG, "onActivityResult. Do nothing! lgCoreAPI is empty.");
            } else {
                // This case is for IAB
                lgCoreAPI.sendBillingResult(requestCode, resultCode, data);
            }
        } else if (requestCode == LGCoreActivityResult.WELCOME_VIEW_RET.getCode()) {
            Log.i(TAG, "check previous status. bShouldSccPaused:" + bShouldSccPaused);
            // A cancelled welcome view counts as a home-key exit only when bShouldSccPaused was
            // set by onUserLeaveHint or the back key; a plain cancel leaves bShouldCallLoginAgain
            // unchanged.
            if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "WelcomeView/TermView activity was deleted by home key action.");
                if (bShouldSccPaused) {
                    Log.d(TAG, "The user pushed home key on welcomeView activity.");
                    if (LGCore.getInstance() != null) {
                        // authorization state 0 means no login
                        if (LGCore.getInstance().getLGLogin().getAuthAdapterCore().getAuthorizationState() == 0) {
                            // In this case, just keep status until onResume is called.
                            bShouldCallLoginAgain = true;
                            Log.i(TAG, "No login status. bShouldCallLoginAgain:" + bShouldCallLoginAgain);
                        }
                    }
                }
            } else if (resultCode == RESULT_OK) {
                Log.i(TAG, "WelcomeView/TermView activity was finished by the user action(push back key or agreement button.");
            }
        }
    }

    /**
     * Posts a push notification from a NotiResult: it wakes the screen, builds a deep-link URI
     * from appId and trackId, and uses the old Notification fields API.
     */
    @Deprecated
    public static void setNotification(NotiResult notiResult, Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when the notification
        // is shown.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NPush Demo");

        // The lock releases itself after 5000 ms, so no release call is needed.
        wl.acquire(5000);


        // Properties are loaded from the app's assets on every call, so appId and push.title
        // reflect the files packaged with the app.
        LGCoreUtil.getInstance().loadProperties(context.getApplicationContext().getAssets());

        String appId = LGCoreUtil.getInstance().getProperty("appId", "LGSDKTEST");
        notiResult.setUri(appId + "://?trtype=push&trid=");

        String title = LGCoreUtil.getInstance().getProperty("push.title", "");
        String payload = notiResult.getPayload();

        /*
        lgcore.properties 파일에 push.title 항목을 추가할 수 있게 하되, 항목이 명시되지 않았다면 app_name를 사용하기 위해 빈문자열이 들어갈 수 있도록 설정
         */

        Log.d(TAG, " title:" + title);
        Log.d(TAG, "uriPath:" + notiResult.getUri());
        Log.d(TAG, "payload:" + notiResult.getPayload());
        Log.d(TAG, "trackId:" + notiResult.getTrackId());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(notiResult.getUri() + notiResult.getTrackId()));
        // Uses request code 0 and flags 0 for the PendingIntent that opens the deep link when the
        // notification is tapped.
        PendingIntent content = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification noti = new Notification();

        Resources res = context.getResources();

        Log.d(TAG, context.getPackageName() + ":drawable/ic_stat");
        Log.d(TAG, " check title:" + title);

        // An empty push.title falls back to the app's app_name string resource.
        if (title.isEmpty() == true) {
            int id = res.getIdentifier("app_name", "string", context.getPackageName());
            title = context.getString(id);
            Log.d(TAG, " re-set title:" + title);
        }

        // The small icon is found by name as drawable ic_stat in the app's own package.
        noti.icon = res.getIdentifier(context.getPackageName() + ":drawable/ic_stat", null, null);

        // DEFAULT_ALL turns on the default sound, vibration and lights.
        noti.defaults = Notification.DEFAULT_ALL;

        // FLAG_AUTO_CANCEL removes the notification when tapped, and FLAG_SHOW_LIGHTS asks for the
        // LED.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.flags |= Notification.FLAG_SHOW_LIGHTS;

        noti.setLatestEventInfo(context, title, payload, content);

        // Each call takes a new id from the shared counter, so several pushes appear side by side.
        notiMgr.notify(atomicInteger.incrementAndGet(), noti);
    }

    /**
     * Same notification flow as the deprecated overload, taking trackId from the intent extras and
     * building the notification with NotificationCompat.Builder.
     */
    public static void setNotification(Context context, Intent intent, String payload) {
        // Create a FULL_WAKE_LOCK. This enables screen on to show a notification.

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NPush Demo");

        // The wake lock times out after 5000 ms on its own.
        wl.acquire(5000);

        // trackId stays empty unless the intent extras carry one
        String trackId = "";

        if (intent.getExtras().toString().length() > 0) {
            trackId = intent.getExtras().getString("trackId");
        }

        LGCoreUtil.getInstance().loadProperties(context.getApplicationContext().getAssets());

        String appId = LGCoreUtil.getInstance().getProperty("appId", "LGSDKTEST");
        // Gives the same URI prefix as the deprecated overload, with "LGSDKTEST" used when appId
        // is not set.
        String prefixUri = appId + "://?trtype=push&trid=";

        /*
        lgcore.properties 파일에 push.title 항목을 추가할 수 있게 하되, 항목이 명시되지 않았다면 app_name를 사용하기 위해 빈문자열이 들어갈 수 있도록 설정
         */
        String title = LGCoreUtil.getInstance().getProperty("push.title", "");

        Log.d(TAG, " title:" + title);
        Log.d(TAG, "uriPath:" + prefixUri);
        Log.d(TAG, "payload:" + payload);
        Log.d(TAG, "trackId:" + trackId);

        Intent pushDisplayIntent = new Intent(Intent.ACTION_VIEW);
        pushDisplayIntent.setData(Uri.parse(prefixUri + trackId));
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take on this intent's
        // extras instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, pushDisplayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);

        Resources res = context.getResources();

        Log.d(TAG, context.getPackageName() + ":drawable/ic_stat");
        Log.d(TAG, " check title:" + title);

        // The title falls back to the app_name string resource when push.title is empty or
        // missing.
        if(title.isEmpty() == true) {
            int id = res.getIdentifier("app_name", "string", context.getPackageName());
            title = context.getString(id);
            Log.d(TAG, " re-set title:" + title);
        }

        // The icon resource is found by name, as in the deprecated overload.
        notiBuilder.setSmallIcon(res.getIdentifier(context.getPackageName() + ":drawable/ic_stat", null, null));
        notiBuilder.setTicker(title);
        notiBuilder.setWhen(System.currentTimeMillis());
        // The badge number is always 99, whatever number of pushes has arrived.
        notiBuilder.setNumber(99);
        notiBuilder.setContentTitle(title);
        // BigTextStyle shows the whole payload when the notification is expanded, while
        // setContentText gives the one-line preview.
        notiBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(payload));
        notiBuilder.setContentText(payload);
        notiBuilder.setContentIntent(pendingIntent);
        // Only sound and vibration defaults are set here, unlike DEFAULT_ALL in the deprecated
        // overload, and auto-cancel removes the notification on tap.
        notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        notiBuilder.setAutoCancel(true);

        // Shares atomicInteger with the deprecated overload, so ids stay distinct across both
        // methods.
        notiMgr.notify(atomicInteger.incrementAndGet(), notiBuilder.build());
    }
}

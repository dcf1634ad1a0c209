/*
 * Central entry point of the game SDK. One process-wide LGCore instance, built by createInstance,
 * wires together the login, notice (lgLan), device check (lgLitmus), in-app billing, social graph,
 * ranking, present and push components, and reports outcomes through a single LGCoreListener.
 * Login and purchase calls start asynchronous checks on a cached thread pool. Their results come
 * back through lgLitmusListener and lgLanListener, which pause, resume, exit or restart the game,
 * and when the checks are clear they continue the login or call doPurchase. Login data is kept in
 * the shared CacheHelper under the key LoginInfo, and the methods here read and write it only
 * while holding loginDataLock. Static fields (app id, phase, UUID, cache helper, restart flag)
 * outlive dispose(), while the activity flags belong to each instance and decide what pause and
 * resume do.
 */
package com.linecorp.lgcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;

import com.linecorp.game.authadapter.android.domain.InnerResError;
import com.linecorp.game.cache.android.CacheHelper;
import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.LGTxid;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.commons.android.UUIDManager;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.reflect.TypeToken;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.present.android.domain.PendingCount;
import com.linecorp.game.present.android.domain.PendingList;
import com.linecorp.game.present.android.domain.PresentMeta;
import com.linecorp.game.ranking.android.domain.RankingMetaInfo;
import com.linecorp.game.ranking.android.domain.Score;
import com.linecorp.game.ranking.android.domain.ScoreWithId;
import com.linecorp.lgapi.ext.CallByExternal;
import com.linecorp.lgcore.api.LGCoreAPI;
import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreErrorMsg;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.enums.LGLanCommand;
import com.linecorp.lgcore.enums.LGLitmusStatus;
import com.linecorp.lgcore.enums.LGLoginType;
import com.linecorp.lgcore.ext.LGAuth;
import com.linecorp.lgcore.ext.LGPresent;
import com.linecorp.lgcore.ext.LGPush;
import com.linecorp.lgcore.ext.LGRanking;
import com.linecorp.lgcore.lan.LGLan;
import com.linecorp.lgcore.listener.LGChannelAPIListener;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.listener.LGLanListener;
import com.linecorp.lgcore.listener.LGLitmusListener;
import com.linecorp.lgcore.login.LGLogin;
import com.linecorp.lgcore.model.InternalAggregateRequestHelper;
import com.linecorp.lgcore.model.LGAcceptPresentModel;
import com.linecorp.lgcore.model.LGAggregateRequest;
import com.linecorp.lgcore.model.LGCoreInfoModel;
import com.linecorp.lgcore.model.LGErrorResponse;
import com.linecorp.lgcore.model.LGGetFriendsRequestModel;
import com.linecorp.lgcore.model.LGGetProfilesRequestModel;
import com.linecorp.lgcore.model.LGGetScoreModel;
import com.linecorp.lgcore.model.LGGetSortedScoreModel;
import com.linecorp.lgcore.model.LGInAppBillingModel;
import com.linecorp.lgcore.model.LGLanBoardModel;
import com.linecorp.lgcore.model.LGLanReadConfirmModel;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.model.LGNeloModel;
import com.linecorp.lgcore.model.LGPendingListModel;
import com.linecorp.lgcore.model.LGProductInfoModel;
import com.linecorp.lgcore.model.LGPushRegisterModel;
import com.linecorp.lgcore.model.LGReservationClientModel;
import com.linecorp.lgcore.model.LGReservationServerModel;
import com.linecorp.lgcore.model.LGReserveReqModel;
import com.linecorp.lgcore.model.LGSendMessageModel;
import com.linecorp.lgcore.model.LGSendPresentModel;
import com.linecorp.lgcore.model.LGSetScoreModel;
import com.linecorp.lgcore.model.LGTxidModel;
import com.linecorp.lgcore.model.LGUserDefaultInfoModel;
import com.linecorp.lgcore.model.MergeData;
import com.linecorp.lgcore.util.LGCoreUtil;
import com.linecorp.lgcore.util.LGLocaleUtil;
import com.linecorp.lgcore.util.LGNetworkUtil;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import javax.annotation.Nullable;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;
import jp.naver.common.android.billing.BillingListener;
import jp.naver.common.android.billing.BillingResult;
import jp.naver.common.android.billing.BillingShopApiHandler;
import jp.naver.common.android.billing.PurchaseInfo;
import jp.naver.common.android.billing.ReservationResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LGCoreAPI with a private constructor, so instances come only from createInstance,
 * which disposes the previous instance before building a new one and keeps the current one in
 * sInstance.
 */
public class LGCore implements LGCoreAPI {

    private static final String TAG = "LGCore"; //$NON-NLS-1$

    // object lock
    private static final Object sInstanceLock = new Object[0];

    /**
     * A single Gson shared by every method and listener here; Gson instances are thread-safe, so
     * executor threads and the UI thread can serialize error responses with it at the same time.
     */
    private static final Gson gson = new Gson();

    /**
     * Runs only from createInstance while sInstanceLock is held. The listener must be stored
     * before initialize() because initialize reports its failures through it, and
     * setActivityToResourceUtil runs first so an Activity context is registered before initialize
     * posts work with LGResourceUtil.getActivity(). lgLitmusListener, lgLanListener,
     * billingListener and billingShopApiHandler are field initializers, and those run before the
     * constructor body, so they already exist when initialize hands them to the components.
     */
    private LGCore(final Context context, final LGCoreListener lgCoreListener) {
        this.lgCoreListener = lgCoreListener;
        // Cached pool: each execute() reuses an idle thread or starts a new one. Tasks submitted
        // back to back, such as the notice and Litmus checks, therefore run in parallel with no
        // order between them.
        this.listeningExecutorService =
                MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());

        setActivityToResourceUtil(context);
        initialize();

        Log.d(TAG, "LGCore is created."); //$NON-NLS-1$
    }

    /**
     * Returns null until the first createInstance builds the helper. loadLoginData, saveLoginData
     * and the three cache methods at the end dereference it without a check, so createInstance
     * must have run before any of them.
     */
    public static CacheHelper getCacheHelper() {
        return cacheHelper;
    }

    /**
     * Builds the singleton on the first call, or when isRestart is set, by disposing the old
     * instance and repeating the whole setup. Any other call only logs and returns the existing
     * instance, ignoring every argument, including a new listener. The entire body runs under
     * sInstanceLock, so getInstance blocks until setup, including the wait for login data, has
     * finished.
     */
    public static final LGCore createInstance(Context context, final String appId,
                                              final int connectionTimeout, final String configKey,
                                              final String gcmProjectNumber,
                                              final LGCoreListener base_lgCoreListener) {
        LGEnsure.logParams("LGCore", "createInstance",
                "context", context, "appId", appId, "connectionTimeout", connectionTimeout,
                "configKey", configKey, "gcmProjectNumber", gcmProjectNumber,
                "base_lgCoreListener", base_lgCoreListener);

        synchronized (sInstanceLock) {
            // The wrapper is created on every call, but it is only used when a new instance is
            // built below.
            final LGCoreListener lgCoreListener = new WeaklyOrderedCoreListener(base_lgCoreListener);

            // Example: first call, sInstance null, so build. A later call with isRestart false
            // returns the existing instance. After setRestart(true), for example from a Litmus
            // init failure, the old instance is disposed and a new one built, and isRestart
            // returns to false at the end.
            if (sInstance == null || isRestart) {
                if (sInstance != null) {
                    Log.d(TAG, "is called. >>> isRestart:" + isRestart); //$NON-NLS-1$
                    // dispose() also clears sInstance and disposes the cache helper through
                    // staticDispose; both are rebuilt further down.
                    sInstance.dispose();
                }
                // 1. Loads the precondition configuration file
                Log.i(TAG, "Loads the precondition configuration file(LGConfig.properties)."); //$NON-NLS-1$
                // The precondition map is read before the asset properties, but it is applied only
                // after both are loaded, because the check below compares the two.
                Map<String, String> preConditionInfo = LGCoreUtil.getInstance().loadPreCondition();

                // 2. Loads the asset file that contains the information of target application
                Log.i(TAG, "Loads the asset file(LGCore.properties) " //$NON-NLS-1$
                        + "that contained the basic information for the application."); //$NON-NLS-1$
                LGCoreUtil.getInstance().loadProperties(context.getApplicationContext()
                        .getAssets());

                // Statics set here persist after dispose() and are read by initialize and by the
                // API methods of whichever instance is current.
                sAppId = appId;
                LGCoreConstants.GCM_PROJECT_NUMBER = gcmProjectNumber;
                // Only timeouts of at least 10000 replace the default: 15000 is used, while 5000
                // leaves LGCORE_CONNECTION_TIMEOUT unchanged. Because the constant is static, an
                // accepted value also carries over into later rebuilds that pass a smaller one.
                if(connectionTimeout >= 10000) {
                    LGCoreConstants.LGCORE_CONNECTION_TIMEOUT = connectionTimeout;
                } else {
                    Log.d(TAG, "Use default connection timeout :" //$NON-NLS-1$
                            + LGCoreConstants.LGCORE_CONNECTION_TIMEOUT);
                }

                //default
                sPhase = "REAL";
                // Phase, whitelist and log level are reset on every build, so a rebuilt instance
                // keeps override values only if the precondition still matches below.
                sWhitelist = "";
                sLoglevel = "NONE";

                // The overrides need both precondition keys non-empty, a precondition appId equal
                // to both the appId argument and the appId property from the asset file, and
                // config.key equal to configKey. Example: a precondition appId A, argument A and
                // asset appId B keeps the defaults.
                String preConditionAppId = preConditionInfo.get("appId"); //$NON-NLS-1$
                String preConditionConfigKey = preConditionInfo.get("config.key"); //$NON-NLS-1$

                if (!TextUtils.isEmpty(preConditionAppId)
                        && !TextUtils.isEmpty(preConditionConfigKey)) {
                    if (sAppId.equals(preConditionAppId) && LGCoreUtil.getInstance()
                            .getProperty("appId", "").equals(preConditionAppId)
                            && configKey.equals(preConditionConfigKey)) {
                        sPhase = preConditionInfo.get("phase");
                        sWhitelist = preConditionInfo.get("whitelist");
                        sLoglevel = preConditionInfo.get("log.level");
                    }
                }
                // The chosen log level is applied before the rest of setup logs through it.
                Log.setDebugLevel(TAG, sLoglevel);

                Log.d(TAG, "is called.[1st] context:" + context //$NON-NLS-1$
                        + ", appId:" + appId + ", connectionTimeout:" + connectionTimeout //$NON-NLS-1$ //$NON-NLS-2$
                        + ", listener:" + lgCoreListener); //$NON-NLS-1$

                // Set the target application's context information
                Log.d(TAG, "Set the target application's Context information."); //$NON-NLS-1$
                LGResourceUtil.initialize(context);

                // Creates DeviceUUID
                Log.d(TAG, "Creates common DeviceUUID."); //$NON-NLS-1$
                // sUUID is the device id passed to every ranking, present, merge and push request
                // through getCommonDeviceUUID().
                sUUID = UUIDManager.get(context);
                Log.d(TAG, "Created common DeviceUUID:" + sUUID); //$NON-NLS-1$

                //create SDKCaller with the phase
                Log.d(TAG, "Creates SDKCaller with the phase."); //$NON-NLS-1$

                // cache.hit.time defaults to 3000 and feeds both LGCORE_ASYNC_WAIT_TIMEOUT and the
                // CacheHelper. Long.parseLong throws NumberFormatException if the property is not
                // a whole number, and the exception leaves createInstance.
                final Long cacheHitTime = Long.parseLong(
                        LGCoreUtil.getInstance().getProperty("cache.hit.time", "3000"));
                LGCoreConstants.LGCORE_ASYNC_WAIT_TIMEOUT = cacheHitTime.intValue();
                Log.i(TAG, "LGCORE_CONNECTION_TIMEOUT:" + LGCoreConstants.LGCORE_CONNECTION_TIMEOUT);
                Log.i(TAG, "LGCORE_ASYNC_WAIT_TIMEOUT:" + LGCoreConstants.LGCORE_ASYNC_WAIT_TIMEOUT);
                // The new helper replaces the one that dispose() released above, so cache reads
                // and writes from here on go to it.
                cacheHelper =
                            new CacheHelper(LGResourceUtil.getApplication()
                                    .daggerGet(CacheManager.class),
                                    cacheHitTime);
                Log.d(TAG, "Set First Cache Data");

                // Hand-off that makes createInstance wait for login data. tryAcquire on a fresh
                // one-permit semaphore always succeeds, leaving zero permits. The background task
                // releases the permit once the login data is loaded or created, and acquire()
                // below blocks until then. The task locks loginDataLock, not sInstanceLock, so it
                // can run while this thread holds sInstanceLock.
                final Semaphore loginDataStarted = new Semaphore(1);
                loginDataStarted.tryAcquire();
                Log.d(TAG, "Changed semaphore (lock)[step1].");
                (new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(final Void... params) {
                        Log.d(TAG, "Changed semaphore (lock)[step3].");
                        // withLoginData saves whatever the function returns back under LoginInfo,
                        // so the result must not be null.
                        withLoginData(new Function<LGLoginData, LGLoginData>() {
                            @Nullable
                            @Override
                            public LGLoginData apply(@Nullable final LGLoginData loginData) {
                                LGLoginData ret;
                                // No cached data means fresh login data for the current phase.
                                // Cached data without a profile gets
                                // LGLoginData.__default_profile, so the saved entry always carries
                                // a profile.
                                if (loginData == null) {
                                    Log.i(TAG, "[create!!] LGLoginData (" + sPhase + ").");
                                    ret = LGLoginData.create(sPhase);
                                } else {
                                    Log.d(TAG, "====[reuse again]====. LGLoginData:"
                                            + loginData.toString());
                                    if (loginData.profile() == null) {
                                        loginData.updateProfile(LGLoginData.__default_profile);
                                    }
                                    Log.d(TAG, "====[check profile]====. LGLoginData.profile:"
                                            + loginData.profile().toString());
                                    ret = loginData;
                                }
                                Log.d(TAG, "Changed semaphore (unlock)[step4].");
                                // The release happens inside the function, before withLoginData
                                // saves the result, so this thread may continue while the save is
                                // still running. The save still holds loginDataLock, so any
                                // loadLoginData afterwards waits until it completes.
                                loginDataStarted.release();
                                return ret;
                            }
                        });
                        return null;
                    }
                }).execute();
                try {
                    Log.d(TAG, "Changed semaphore (lock)[step2].");
                    // If the thread is interrupted, the wait ends early and setup continues
                    // without confirming that login data was prepared.
                    loginDataStarted.acquire();
                } catch (InterruptedException e) {
                    Log.e(TAG, "semaphore (ensuring login data processing thread safety) interrupted.", e);
                }

                // create LGCore
                Log.d(TAG, "Creates LGCore with its listener and context."); //$NON-NLS-1$

                // The constructor runs initialize(), so components are built, or a failure is
                // reported, before the new instance becomes visible through sInstance.
                sInstance = new LGCore(context, lgCoreListener);

                // Cleared so that the next createInstance returns this instance instead of
                // rebuilding.
                isRestart = false;

            } else {
                Log.d(TAG, "is called.[2nd] context:" + context //$NON-NLS-1$
                        + ", appId:" + appId + ", listener:" + lgCoreListener); //$NON-NLS-1$ //$NON-NLS-2$
            }

            return sInstance;
        }
    }


    /**
     * Returns null before the first createInstance and after dispose(). Because it takes
     * sInstanceLock, it waits while createInstance is still building.
     */
    public static final LGCore getInstance() {
        Log.d(TAG, "getInstance is called"); //$NON-NLS-1$
        synchronized (sInstanceLock) {
            return sInstance;
        }
    }

    /**
     * Registers the context as the current activity only when it is an Activity, but always
     * refreshes the country and language codes that getLGCoreInfo and the billing reservation
     * read. It is called at construction, before each login and on every resume, so the latest
     * activity and locale are used.
     */
    private void setActivityToResourceUtil(final Context context) {
        Log.d(TAG, "is called"); //$NON-NLS-1$
        if (context instanceof Activity) {
            Log.d(TAG, "Context from Activity. setActivity!"); //$NON-NLS-1$
            LGResourceUtil.setActivity((Activity) context);
        }

        LGCoreConstants.countryCode = LGLocaleUtil.getCountryCode(context);
        LGCoreConstants.languageCode = LGLocaleUtil.getLanguageCode(context);

        Log.d(TAG, "countryCode:" + LGCoreConstants.countryCode + ", languageCode:"
                + LGCoreConstants.languageCode);
        Log.d(TAG, "is ended."); //$NON-NLS-1$
    }


    /**
     * Builds the components in a fixed order and stops at the first failure. The Litmus setup is
     * posted to the UI thread while the rest runs on the calling thread, so when this runs off the
     * UI thread lgLitmus may still be null after construction; checkLitmusAndLan guards for that.
     * A precondition failure reports onGameExit and leaves lgLan, lgLogin, lgSocialGraph and
     * lgInAppBilling null, which login() and leadLineLogin() detect.
     */
    private void initialize() {
        LGEnsure.logParams("LGCore", "initialize");

        if (lgCoreListener == null) {
            Log.d(TAG, "lgCoreListener is null");
        } else {
            // Load litmus and check the litmus is loaded successfully (1st Litmus).
            LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lgLitmus = new LGLitmus(lgLitmusListener);
                    Log.d(TAG, "Litmus init."); //$NON-NLS-1$
                    // 1st Check.
                    if (!lgLitmus.initialize()) {
                        JSONObject errJsonLitmus = null;
                        Log.d(TAG, "litmus initialization fail."); //$NON-NLS-1$
                        // Every error payload is built this way: the LGErrorResponse is serialized
                        // with Gson and parsed again into an org.json JSONObject. If that fails,
                        // an empty object is used, so listeners never receive a null JSON
                        // argument.
                        LGErrorResponse lgErrorResponse = LGErrorResponse.create(
                                LGCoreErrorCode.LGCORE_ERROR_INIT.getCode(),
                                LGCoreErrorMsg.LGCORE_ERROR_MSG_INIT_3.getCode());
                        try {
                            errJsonLitmus = new JSONObject(gson.toJson(lgErrorResponse));
                        } catch (JSONException e) {
                            Log.e(TAG, "failed to create error json message", e);
                        }
                        if (errJsonLitmus == null) {
                            errJsonLitmus = new JSONObject();
                        }
                        // Marks the next createInstance to rebuild from scratch before asking the
                        // game to restart.
                        setRestart(true);
                        lgCoreListener.onGameRestart(LGCoreCommand.CMD_INIT.getCode(),
                                LGCoreStatus.STAT_LITMUS_INIT_FAIL.getCode(),
                                errJsonLitmus, new JSONObject());
                        return;
                    } else {
                        Log.d(TAG, "Litmus init success."); //$NON-NLS-1$
                    }

                }
            });

            // Check Pre-condition.
            JSONObject errJson = null;
            // The precondition check takes the app id and SDK version. On failure the game is told
            // to exit under CMD_INIT and no component is created.
            if (!LGCoreUtil.getInstance().checkPreCondition(sAppId, LGCoreConstants.getVersion())) {
                Log.d(TAG, "checkPreCondition returns false."); //$NON-NLS-1$
                LGErrorResponse lgErrorResponse = LGErrorResponse.create(
                        LGCoreErrorCode.LGCORE_ERROR_INIT.getCode(),
                        LGCoreErrorMsg.LGCORE_ERROR_MSG_INIT_2.getCode());
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    Log.e(TAG, "failed to create error json message", e);
                }
                if (errJson == null) {
                    errJson = new JSONObject();
                }
                lgCoreListener.onGameExit(LGCoreCommand.CMD_INIT.getCode(),
                        LGCoreStatus.STAT_FAILURE.getCode(), errJson, new JSONObject());
                return;
            } else {
                Log.d(TAG, "check LGCoreInfo:" + getLGCoreInfo().toString()); //$NON-NLS-1$

                Log.d(TAG, "check AuthScheme:" //$NON-NLS-1$
                        + LGResourceUtil.getMetaDataWithKey("jp.line.sdk.AuthScheme")); //$NON-NLS-1$

                // initialize Nelo.
                Log.d(TAG, "Nelo init."); //$NON-NLS-1$
                // Nelo is set up with the same app id and phase as the other components.
                LGNelo.initialize(sAppId, sPhase);

                Log.d(TAG, "LAN init."); //$NON-NLS-1$
                // lgLan is given lgLanListener, so every notice result from it lands in
                // onResultFromLan below.
                lgLan = new LGLan(sAppId, sPhase, sLoglevel, sWhitelist);
                // listener function will call when lan api is finished.
                lgLan.initialize(lgLanListener);

                Log.d(TAG, "Login init."); //$NON-NLS-1$
                // Login receives the game listener directly, plus the connection timeout chosen in
                // createInstance.
                lgLogin = new LGLogin(LineSdkContextManager.getSdkContext(), sAppId, sPhase, sLoglevel, LGCoreConstants.LGCORE_CONNECTION_TIMEOUT,
                        lgCoreListener);

                Log.d(TAG, "Social Graph init."); //$NON-NLS-1$
                // The social graph backs getMyProfile, getMyFriends, getMyGameFriends, getProfiles
                // and sendMessage.
                lgSocialGraph = new LGSocialGraph(LineSdkContextManager.getSdkContext());

                // Make Billing
                Log.d(TAG, "Billing init."); //$NON-NLS-1$
                // Billing is given billingListener for purchase results and billingShopApiHandler
                // for the reservation step.
                lgInAppBilling = new LGInAppBilling(sAppId, sPhase, sLoglevel, billingListener,
                        billingShopApiHandler);

                Log.d(TAG, ">>>>>>>>>>>>>>>>[0] lgLan:" + lgLan + ", lgLitmus:" + lgLitmus); //$NON-NLS-1$ //$NON-NLS-2$

                Log.d(TAG, "LGCore#initialize done."); //$NON-NLS-1$
            }
        }
    }

    /**
     * Always the wrapper created in createInstance, because the private constructor is called
     * nowhere else.
     */
    private LGCoreListener lgCoreListener;
    /**
     * Runs the Litmus, notice and board tasks away from the caller's thread.
     */
    private ListeningExecutorService listeningExecutorService;

    /**
     * Process-wide values set by createInstance. Being static, they survive dispose() and are
     * shared by whichever instance is current.
     */
    private static String sUUID;
    private static String sAppId;
    private static String sPhase;
    private static String sWhitelist;
    /**
     * HIGH applies only until the first createInstance, which resets the level to NONE before
     * using it.
     */
    private static String sLoglevel = "HIGH";
    /**
     * Set through setRestart on init, login and Litmus failures, and read by createInstance under
     * sInstanceLock.
     */
    private static boolean isRestart = false;
    /**
     * Null until createInstance builds it; staticDispose disposes it before a rebuild.
     */
    private static CacheHelper cacheHelper = null;

    public String getCommonDeviceUUID() {
        return sUUID;
    }

    public String getAppId() {
        return sAppId;
    }

    public String getsPhase() {
        return sPhase;
    }

    /**
     * Built by initialize. Any of them stays null if initialize stopped early, and lgLitmus is
     * assigned later on the UI thread.
     */
    private LGLogin lgLogin;
    private LGLan lgLan;
    private LGLitmus lgLitmus;
    private LGInAppBilling lgInAppBilling;
    private LGSocialGraph lgSocialGraph;

    /**
     * isSccPaused records that LGScc was paused, which makes resume() run an internal check.
     * isLanActivated, isBillingActivated and isLoginActivated mark a notice or board screen, a
     * purchase, or a login in progress; while any of them is set, pause(context, true) leaves
     * LGScc running.
     */
    private boolean isSccPaused = false;
    private boolean isLanActivated = false;
    private boolean isBillingActivated = false;

    private boolean isLoginActivated = false;
    /**
     * Static: the login type of the latest login request. The Litmus and notice listeners read it
     * to choose which lgLogin.login variant to start.
     */
    private static LGLoginType mLGLoginType;
    /**
     * Set when a rooting result paused the game, so that the next CLEAR result for that command
     * resumes the game and starts the login again.
     */
    private boolean isPausedByLitmus = false;

    /**
     * Read and written under sInstanceLock in createInstance and getInstance; staticDispose sets
     * it back to null.
     */
    private static LGCore sInstance = null;

    // Type for parsing JSON objects into Map<String, String>
    private static final Type mapStringStringType = new TypeToken<Map<String, String>>(){}.getType();

    /**
     * static synchronized locks LGCore.class rather than sInstanceLock, so a UI-thread Litmus
     * failure can set the flag without waiting for a createInstance that is in progress.
     */
    public static synchronized void setRestart(final boolean doRestart) {
        Log.d(TAG, "is called. doRestart:" + doRestart); //$NON-NLS-1$
        isRestart = doRestart;
    }

    /**
     * Null until initialize succeeds. Several methods below call getLGLogin().getAuthAdapterCore()
     * directly, so they require a completed initialization.
     */
    public LGLogin getLGLogin() {
        return lgLogin;
    }

    public String getLogLevel() {
        return sLoglevel;
    }


    // TODO : getter or field?
    @Override
    @CallByExternal
    public LGCoreInfoModel getLGCoreInfo() {
        // Assembled on each call from the static app id and phase, the locale codes last set by
        // setActivityToResourceUtil, and the channel id meta-data.
        return LGCoreInfoModel.create(sAppId, LGCoreConstants.countryCode,
                LGCoreConstants.languageCode, sPhase,
                LGResourceUtil.getMetaDataWithKey("jp.line.sdk.ChannelId"));
    }

    /**
     * Reads the LoginInfo entry through the given CacheManager and does not use the result. Unlike
     * loadLoginData, it takes no lock.
     */
    @Deprecated
    static void preloadLoginData(CacheManager cm) {
        Log.i(TAG, "===========(PRELOAD)===preloadLoginData:LoginInfo");
        // TODO : Make preload ready
        cm.readLocalCachingData("LoginInfo", LGLoginData.klass);
        Log.i(TAG, "===========(PRELOAD)===end");
    }

    // BEGIN LOGIN DATA THREAD SAFETY ANCHOR
    private static final Object loginDataLock = new Object[0];
    /**
     * Returns null when nothing is cached under LoginInfo. The lock keeps a load from interleaving
     * with saveLoginData or withLoginData.
     */
    public static LGLoginData loadLoginData() {
        synchronized (loginDataLock) {
            //noinspection ConstantConditions
            return getCacheHelper().getData("LoginInfo", LGLoginData.klass);
        }
    }

    /**
     * Stores loginData.asImpl(), so the argument must not be null.
     */
    public static void saveLoginData(final LGLoginData loginData) {
        synchronized (loginDataLock) {
            getCacheHelper().setData("LoginInfo",loginData.asImpl());
        }
    }

    /**
     * Read-modify-write of LoginInfo as one step: the lock is held across load, apply and save.
     * Java monitors are re-entrant, so the nested synchronized blocks in loadLoginData and
     * saveLoginData do not deadlock. The function receives null when nothing is cached and must
     * return non-null. It also runs while the lock is held, so it must not wait on another thread
     * that needs loginDataLock.
     */
    public static void withLoginData(final Function<LGLoginData, LGLoginData> f) {
        synchronized (loginDataLock) {
            saveLoginData(f.apply(loadLoginData()));
        }
    }

    /**
     * Clears the login-in-progress flag set by prepareLogin and prepareLeadLineLogin, letting
     * pause() pause LGScc again.
     */
    public void setLoginDone() {
        Log.i(TAG, "===========(setLoginDone:" + isLoginActivated + ")===");
        isLoginActivated = false;
    }

    /**
     * Returns isLoginActivated, which is true from prepareLogin or prepareLeadLineLogin until
     * setLoginDone.
     */
    public boolean getLoginDone() {
        Log.i(TAG, "===========(getLoginDone:" + isLoginActivated + ")===");
        return isLoginActivated;
    }

    /**
     * Passes false to lgLogin.setLineAdapterViewActivated. Does nothing if login was never built.
     */
    public void setLineAdapterViewActivated() {
        Log.i(TAG, "===========(lgLogin:" + lgLogin + ")===");
        if (lgLogin != null) {
            lgLogin.setLineAdapterViewActivated(false);
        }
    }

    /**
     * Reports false when lgLogin was never built.
     */
    public boolean  getLineAdapterViewActivated() {
        Log.i(TAG, "===========(lgLogin:" + lgLogin + ")===");
        //noinspection SimplifiableIfStatement
        if (lgLogin != null) {
            return lgLogin.getLineAdapterViewActivated();
        }
        return false;
    }
    // END LOGIN DATA THREAD SAFETY ANCHOR

    public void setBillingDone() {
        // Called by billingListener after each purchase result, which lets pause() pause LGScc
        // again.
        isBillingActivated = false;
    }

    /*
     * Apis
     */
    private void prepareLeadLineLogin(Context context, final LGLoginType lgLoginType) {
        // Runs the same sequence as prepareLogin, but under CMD_LEAD_LINE_LOGIN and without push
        // registration. It refreshes the activity, marks login active, records the type, ensures
        // login data exists, starts the login state machine, then starts the notice and Litmus
        // checks whose results reach the state machine through LGCoreLoginStateManager.setState.
        setActivityToResourceUtil(context);
        // 맨처음 로그인인 경우이므로,
        // 1. 로그인 전체를 mutual exclusive하게 진행되게 한다.
        // 2. auth-adapter에게 이 mLGLoginType을 전달해주어야 한다.
        isLoginActivated = true;
        final LGLogin lgLogin = this.lgLogin;
        mLGLoginType = lgLoginType;
        Log.i(TAG, "mLGLoginType:" + mLGLoginType.getCode());

        // Create or use LGLoginData.
        withLoginData(new Function<LGLoginData, LGLoginData>() {
            @Nullable
            @Override
            public LGLoginData apply(@Nullable final LGLoginData loginData) {
                LGLoginData ret;
                if (loginData == null) {
                    Log.i(TAG, "[create!!] LGLoginData (" + sPhase + ").");
                    ret = LGLoginData.create(sPhase);
                } else {
                    Log.d(TAG, "====[reuse again]====. LGLoginData:" + loginData.toString());
                    ret = loginData;
                }
                return ret;
            }
        });

        // The state manager is created and started before the checks are submitted, so it is in
        // place when their results call LGCoreLoginStateManager.setState.
        LGCoreLoginStateManager lgCoreLoginStateManager = LGCoreLoginStateManager.createInstance();
        // 로그인이였다면 state machine 시작
        lgCoreLoginStateManager.start(lgLogin, lgLoginType, lgCoreListener);
        checkLitmusAndLan(LGCoreCommand.CMD_LEAD_LINE_LOGIN);
    }

    private void prepareLogin(Context context, final LGLoginType lgLoginType) {
        // Preparation for login(Context) and loginWithoutView. The recorded type later decides
        // which lgLogin call the listeners make: UNKNOWN calls login(), LINE calls login(true) and
        // GUEST calls login(false).
        setActivityToResourceUtil(context);
        // 맨처음 로그인인 경우이므로,
        // 1. 로그인 전체를 mutual exclusive하게 진행되게 한다.
        // 2. auth-adapter에게 이 mLGLoginType을 전달해주어야 한다.
        isLoginActivated = true;
        final LGLogin lgLogin = this.lgLogin;
        mLGLoginType = lgLoginType;
        Log.i(TAG, "mLGLoginType:" + mLGLoginType.getCode());

        // Create or use LGLoginData.
        withLoginData(new Function<LGLoginData, LGLoginData>() {
            @Nullable
            @Override
            public LGLoginData apply(@Nullable final LGLoginData loginData) {
                LGLoginData ret;
                if (loginData == null) {
                    Log.i(TAG, "[create!!] LGLoginData (" + sPhase + ").");
                    ret = LGLoginData.create(sPhase);
                } else {
                    Log.d(TAG, "====[reuse again]====. LGLoginData:" + loginData.toString());
                    ret = loginData;
                }
                return ret;
            }
        });

        LGCoreLoginStateManager lgCoreLoginStateManager = LGCoreLoginStateManager.createInstance();
        // 로그인이였다면 state machine 시작
        lgCoreLoginStateManager.start(lgLogin, lgLoginType, lgCoreListener);
        checkLitmusAndLan(LGCoreCommand.CMD_LOGIN);

        Log.d(TAG, "gcmProjectNumber:" + LGCoreConstants.GCM_PROJECT_NUMBER);
        // Initialize for NPUshClient :: registerNPushClient
        if (!TextUtils.isEmpty(LGCoreConstants.GCM_PROJECT_NUMBER) && "true".equals(LGCoreUtil.getInstance().getProperty("use.push", "false"))) { //$NON-NLS-1$ //$NON-NLS-2$
            Log.d(TAG, "THIS APPLICATION WILL USE GCM PUSH. gcmProjectNumber:" + LGCoreConstants.GCM_PROJECT_NUMBER); //$NON-NLS-1$
            boolean ret = LGNpush.registerNPushClient(LGCoreConstants.GCM_PROJECT_NUMBER);
            Log.d(TAG, "REGISTER-NPUSHClient:" + ret); //$NON-NLS-1$
        } else {
            Log.d(TAG, "THIS APPLICATION DOES NOT USE PUSH." //$NON-NLS-1$
                    + " input gcmProjectNumber:" + LGCoreConstants.GCM_PROJECT_NUMBER);
        }
    }

    private void checkLitmusAndLan(final LGCoreCommand cmd) {
        // Submits two independent tasks: one shows the emergency notice, the other runs the Litmus
        // check. Neither waits for the other, and their results arrive on lgLanListener and
        // lgLitmusListener in either order.
        Log.d(TAG, "cmd:" + cmd.getCode()); //$NON-NLS-1$

        listeningExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Thread. check lan "); //$NON-NLS-1$
                // The server is asked only when the network is connected; offline, lgLan gets
                // requestToServer false.
                showEmergencyNotice(cmd, LGNetworkUtil.isNetworkConnected());
                Log.d(TAG, "after showEmergencyNotice"); //$NON-NLS-1$
            }
        });

        listeningExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Thread. check Litmus "); //$NON-NLS-1$
                // lgLitmus is assigned on the UI thread during initialize and can still be null.
                // In that case no Litmus result is produced for this command, and only the notice
                // result arrives.
                if (lgLitmus != null) {
                    // This will return at onResultFromLitmus function with command and status information.
                    lgLitmus.checkLitmus(cmd);
                } else {
                    Log.e(TAG, "Litmus is not initialized."); //$NON-NLS-1$
                }
                Log.d(TAG, "after checkRootAndCheat. cmd:" + cmd.getCode()); //$NON-NLS-1$
            }
        });
        Log.d(TAG, "cmd:" + cmd.getCode() + " is called."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // TODO : Make an interface for LGCoreComponent.
    private static <LG, F> F extractFromOptional(Class<LG> lgClass, Function<LG, Optional<F>> f,
                                                 /* @Nullable */ F empty) {
        // Shared path for the ranking, present and push calls. It loads the component of lgClass
        // from the application, applies f, and returns the Optional's value; it returns empty when
        // the value is absent or when loading or f throws. Callers pass an empty list, a fresh
        // model, or null for the Boolean methods, which then count null as failure. The caller's
        // callback goes straight to the component; this method handles only the immediate value.
        try {
            final LG lgInstance = LGResourceUtil.getApplication().load(lgClass);
            Log.d(TAG, "is called."); //$NON-NLS-1$
            final Optional<F> optional = f.apply(lgInstance);
            if (!optional.isPresent()) {
                Log.d(TAG, "is called. optional return is absent.(from return value)"); //$NON-NLS-1$
                return empty;
            } else {
                Log.d(TAG, "is called. optional get."); //$NON-NLS-1$
                return optional.get();
            }
        } catch (Exception e) {
            Log.e(TAG, lgClass + " not saved yet.", e); //$NON-NLS-1$
            return empty;
        }
    }

    @Override
    @CallByExternal
    public void login(Context context) {
        Log.d(TAG, "login[0] is called. context:" + context); //$NON-NLS-1$
        // Requires lgLogin and lgLan, while lgLitmus is only logged. If either is missing,
        // initialization failed: a restart is requested and the game is told to exit under
        // CMD_LOGIN.
        if (lgLogin == null || lgLan == null) {
            Log.e(TAG, "lgLogin :" + lgLogin //$NON-NLS-1$
                    + ", lgLitmus :" + lgLitmus //$NON-NLS-1$
                    + ", lgLann :" + lgLan); //$NON-NLS-1$

            Log.e(TAG, "Send error message!(initialization fail)"); //$NON-NLS-1$
            JSONObject errJson = null;
            LGErrorResponse lgErrorResponse =
                    LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LOGIN.getCode(),
                            LGCoreErrorMsg.LGCORE_ERROR_MSG_INIT_1.getCode());
            try {
                errJson = new JSONObject(gson.toJson(lgErrorResponse));
            } catch (JSONException e) {
                Log.e(TAG, "failed to create error json message", e);
            }
            if (errJson == null) {
                errJson = new JSONObject();
            }
            setRestart(true);
            lgCoreListener.onGameExit(LGCoreCommand.CMD_LOGIN.getCode(),
                    LGCoreStatus.STAT_FAILURE.getCode(),
                    errJson, new JSONObject());
            return;
        } else {
            prepareLogin(context, LGLoginType.UNKNOWN);
            Log.d(TAG, "login[0] is end."); //$NON-NLS-1$
        }
    }

    @Override
    @CallByExternal
    public void loginWithoutView(Context context, boolean isLine) {
        Log.d(TAG, "login[2] is called." //$NON-NLS-1$
                + " context:" + context //$NON-NLS-1$
                + ", isLine:" + isLine); //$NON-NLS-1$

        // Only lgLogin is checked, and when it is missing the call returns with no listener
        // callback. isLine true selects LINE, false selects GUEST.
        if (lgLogin == null) {
            Log.e(TAG, "lgLogin is null!"); //$NON-NLS-1$
            return;
        } else {
            LGLoginType lgLoginType = (isLine) ? LGLoginType.LINE : LGLoginType.GUEST;
            prepareLogin(context, lgLoginType);
            Log.d(TAG, "login[2] is end."); //$NON-NLS-1$
        }
    }

    @Override
    @CallByExternal
    public void leadLineLogin(Context context) {
        Log.d(TAG, "leadLineLogin[3] is called. context:" + context); //$NON-NLS-1$
        // Needs all three components. Only authorization state 2 starts a lead login. Any other
        // state resumes the game with STAT_INVALID_LOGIN_STATE instead of exiting.
        if(lgLogin == null || lgLitmus == null || lgLan == null) {
            Log.e(TAG, "lgLogin :" + lgLogin + ", lgLitmus :"
                    + lgLitmus + ", lgLann :" + lgLan); //$NON-NLS-1$ //$NON-NLS-2$

            Log.e(TAG, "Send error message!(initialization fail)"); //$NON-NLS-1$
            JSONObject errJson = null;

            LGErrorResponse lgErrorResponse =
                    LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LEAD_LINE_LOGIN.getCode(),
                            LGCoreErrorMsg.LGCORE_ERROR_MSG_INIT_1.getCode());
            try {
                errJson = new JSONObject(gson.toJson(lgErrorResponse));
            } catch (JSONException e) {
                Log.e(TAG, "failed to create error json message", e);
            }
            if (errJson == null) {
                errJson = new JSONObject();
            }
            setRestart(true);
            lgCoreListener.onGameExit(LGCoreCommand.CMD_LEAD_LINE_LOGIN.getCode(),
                    LGCoreStatus.STAT_FAILURE.getCode(),
                    errJson, new JSONObject());
            return;
        } else {
            int authorizationState = lgLogin.getAuthAdapterCore().getAuthorizationState();

            // TODO : Check status with java.lang.Enum
            if (authorizationState == 2) {
                Log.i(TAG, "Do lead line login!." //$NON-NLS-1$
                        + " We will check litmus and lan status."); //$NON-NLS-1$

                prepareLeadLineLogin(context, LGLoginType.LINE);
            } else {
                Log.i(TAG, "Do nothing on this login state:" + authorizationState); //$NON-NLS-1$
                JSONObject errJson = null;
                LGErrorResponse lgErrorResponse =
                        LGErrorResponse.create(
                                LGCoreErrorCode.LGCORE_ERROR_LEAD_LINE_LOGIN.getCode(),
                                LGCoreErrorMsg.LGCORE_ERROR_MSG_INVALID_LOGIN_STATE.getCode());
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    Log.e(TAG, "failed to create error json message", e);
                }
                if (errJson == null) {
                    errJson = new JSONObject();
                }
                lgCoreListener.onGameResume(LGCoreCommand.CMD_LEAD_LINE_LOGIN.getCode(),
                        LGCoreStatus.STAT_INVALID_LOGIN_STATE.getCode(),
                        errJson, new JSONObject());
                Log.d(TAG, "is end."); //$NON-NLS-1$
            }

            Log.d(TAG, "leadLineLogin[3] is end."); //$NON-NLS-1$
        }
    }

    public void login(final boolean isAgree, final boolean isLine) {
        // With isAgree the call goes to lgLogin.login(isLine); otherwise it goes to the
        // no-argument lgLogin.login().
        Log.d(TAG, "login[1] is called. isAgree:" + isAgree + ", isLine:" + isLine); //$NON-NLS-1$ //$NON-NLS-2$

        if (lgLogin == null) {
            Log.e(TAG, "lgLogin is null!"); //$NON-NLS-1$
            return;
        } else {
            if (isAgree) {
                Log.d(TAG, "login[1] - 0.lgLogin.login(" + isLine + "). LOGIN."); //$NON-NLS-1$ //$NON-NLS-2$
                lgLogin.login(isLine);
            } else {
                Log.e(TAG, "login[1] - 2.lgLogin.login(" + isLine + "). DEAD CASE."); //$NON-NLS-1$ //$NON-NLS-2$
                lgLogin.login();
            }
            Log.d(TAG, "login[1] is end."); //$NON-NLS-1$
        }
    }

    public void canceledFromWelcomeView() {
        // Login cancel: clears the login flag and asks the game to exit with STAT_LOGIN_CANCEL.
        // The lead-login cancel below differs only in its error code and in asking for a restart
        // instead.
        Log.d(TAG, "is called."); //$NON-NLS-1$
        JSONObject errJson = null;
        LGErrorResponse lgErrorResponse = LGErrorResponse.create(
                LGCoreErrorCode.LGCORE_ERROR_LOGIN.getCode(),
                LGCoreErrorMsg.LGCORE_ERROR_MSG_LOGIN_CANCEL.getCode());
        try {
            errJson = new JSONObject(gson.toJson(lgErrorResponse));
        } catch (JSONException e) {
            Log.e(TAG, "failed to create error json message", e);
        }

        // TODO : If login is in a state, should we handle it here?
        // Login Done.
        setLoginDone();

        if (errJson == null) {
            errJson = new JSONObject();
        }
        lgCoreListener.onGameExit(LGCoreCommand.CMD_LOGIN.getCode(),
                LGCoreStatus.STAT_LOGIN_CANCEL.getCode(),
                errJson, new JSONObject());
        Log.d(TAG, "is end."); //$NON-NLS-1$
    }

    public void canceledFromLeadLineLoginView() {
        Log.d(TAG, "is called."); //$NON-NLS-1$
        JSONObject errJson = null;
        LGErrorResponse lgErrorResponse = LGErrorResponse.create(
                LGCoreErrorCode.LGCORE_ERROR_LEAD_LINE_LOGIN.getCode(),
                LGCoreErrorMsg.LGCORE_ERROR_MSG_LOGIN_CANCEL.getCode());
        try {
            errJson = new JSONObject(gson.toJson(lgErrorResponse));
        } catch (JSONException e) {
            Log.e(TAG, "failed to create error json message", e);
        }

        // TODO : If login is in a state, should we handle it here?
        // Login Done.
        setLoginDone();

        if (errJson == null) {
            errJson = new JSONObject();
        }
        lgCoreListener.onGameRestart(LGCoreCommand.CMD_LEAD_LINE_LOGIN.getCode(),
                LGCoreStatus.STAT_LOGIN_CANCEL.getCode(),
                errJson, new JSONObject());
        Log.d(TAG, "is end."); //$NON-NLS-1$
    }

    @Override
    @CallByExternal
    public void deleteAuthInfo(boolean isLine) {
        // Logs out, clears the whole cache through clearCacheAll, then asks the game to restart.
        // lgLogin is used without a null check.
        Log.d(TAG, "is called. isLine:" + isLine);//$NON-NLS-1$
        lgLogin.logout(isLine);

        clearCacheAll();

        lgCoreListener.onGameRestart(LGCoreCommand.CMD_DEL_AUTH_INFO.getCode(),
                LGCoreStatus.STAT_SUCCESS.getCode(), new JSONObject(), new JSONObject());
        Log.d(TAG, "is ended."); //$NON-NLS-1$
    }

    private void preparePurchase() {
        // Marks billing active, which keeps pause() from pausing LGScc, then runs the Litmus check
        // with CMD_BILLING on the executor. The purchase continues in lgLitmusListener: a CLEAR
        // result shows the emergency notice for CMD_BILLING, and lgLanListener calls doPurchase
        // when that notice result is a success or a whitelisted user.
        Log.d(TAG, "preparePurchase is called."); //$NON-NLS-1$
        isBillingActivated = true;
        listeningExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Thread. check Litmus "); //$NON-NLS-1$
                lgLitmus.checkLitmus(LGCoreCommand.CMD_BILLING);
                Log.d(TAG, "[billing] after checkRootAndCheat. cmd:" //$NON-NLS-1$
                        + LGCoreCommand.CMD_BILLING.getCode());
            }
        });
        Log.d(TAG, "preparePurchase is end."); //$NON-NLS-1$
    }

    @Override
    @CallByExternal
    public void detectRootingAndGameCheating() {
        // A one-off Litmus check under CMD_LITMUS. Its outcome goes through the general, non-login
        // and non-billing branches of lgLitmusListener; for example, a rooting result pauses the
        // game.
        Log.d(TAG, "is called."); //$NON-NLS-1$
        listeningExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Thread. check Litmus "); //$NON-NLS-1$
                lgLitmus.checkLitmus(LGCoreCommand.CMD_LITMUS);
                Log.d(TAG, "[instant check]after checkRootAndCheat. cmd:" //$NON-NLS-1$
                        + LGCoreCommand.CMD_LITMUS.getCode());
            }
        });
        Log.d(TAG, "is ended."); //$NON-NLS-1$
    }

    private void showEmergencyNotice(final LGCoreCommand command,
                                     final boolean requestToServer) {

        // Asks lgLan for the notice with a fixed options string and forwards command, so the
        // result comes back tagged with it. Any exception, including one from a null lgLan, is
        // printed and swallowed, so the calling task ends normally.
        LGEnsure.logParams("LGCore", "showEmergencyNotice",
                "lgLan", lgLan, "command", command, "requestToServer", requestToServer);

        try {
            lgLan.showNoticeUseOption(command, new JSONObject().put("options", "0,1").toString(),
                    requestToServer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "is ended."); //$NON-NLS-1$
    }

    @Override
    @CallByExternal
    public void showNotice(boolean requestToServer) {
        LGEnsure.logParams("LGCore", "showNotice", "requestToServer", requestToServer);

        // Set before the task is submitted, so a pause() that arrives while the notice is shown
        // leaves LGScc running; resume() clears the flag.
        isLanActivated = true;
        final boolean remoteRequest = requestToServer;
        listeningExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Thread. showNotice lan "); //$NON-NLS-1$
                lgLan.showNotice(LGCoreCommand.CMD_LAN, remoteRequest);
                Log.d(TAG, "after showNotice"); //$NON-NLS-1$
            }
        });
    }

    @Override
    @CallByExternal
    public void setNoticeReadConfirm(final LGLanReadConfirmModel reqReadConfirm) {
        Log.d(TAG, "is called. reqReadConfirm:" + reqReadConfirm.toString()); //$NON-NLS-1$

        // throw error is lgLan is null!
        lgLan.setNoticeReadConfirm(reqReadConfirm);
    }

    @Override
    @CallByExternal
    public void showBoard(final LGLanBoardModel reqBoardInfo) {
        Log.d(TAG, "is called. reqBoardInfo:" + reqBoardInfo); //$NON-NLS-1$

        // Same pattern as showNotice: the flag is set first, then the board opens on the executor.
        // showBoardWithTermId below differs only in the lgLan call.
        isLanActivated = true;
        final LGLanBoardModel requestBoardInfo = reqBoardInfo;
        listeningExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Thread. showBoard lan "); //$NON-NLS-1$
                lgLan.showBoard(requestBoardInfo);
                Log.d(TAG, "after showBoard"); //$NON-NLS-1$
            }
        });
    }

    @Override
    @CallByExternal
    public void showBoardWithTermId(final LGLanBoardModel reqBoardInfo) {
        Log.d(TAG, "is called. reqBoardInfo:" + reqBoardInfo); //$NON-NLS-1$

        isLanActivated = true;
        final LGLanBoardModel requestBoardInfo = reqBoardInfo;
        listeningExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Thread. showBoardWithTermId lan "); //$NON-NLS-1$
                lgLan.showBoardWithTermId(requestBoardInfo);
                Log.d(TAG, "after showBoardWithTermId"); //$NON-NLS-1$
            }
        });
    }

    @Override
    @CallByExternal
    public void getNotice(boolean requestToServer) {
        // Runs on the calling thread and does not set isLanActivated, unlike showNotice.
        Log.d(TAG, "is called. requestToServer:" + requestToServer); //$NON-NLS-1$
        lgLan.getNotice(LGCoreCommand.CMD_LAN, requestToServer);
    }

    @Override
    public void dispose() {
        // Called by createInstance before a rebuild. It clears the static singleton and cache
        // helper first, then releases Litmus and billing if they were built.
        Log.d(TAG, "is called."); //$NON-NLS-1$
        staticDispose();
        if (lgLitmus != null) {
            lgLitmus.dispose();
        }

        if (lgInAppBilling != null) {
            lgInAppBilling.dispose();
        }
        Log.d(TAG, "is ended."); //$NON-NLS-1$
    }

    private static void staticDispose() {
        // Disposes the login state manager's static state, forgets sInstance so getInstance
        // returns null, and disposes the cache helper when one exists.
        LGCoreLoginStateManager.disposeT();
        sInstance = null;
        if (cacheHelper != null) {
            cacheHelper.dispose();
        }
    }

    @Override
    public void resume(final Context context) {
        // Refreshes the activity and locale, then clears isLanActivated, since coming back to the
        // game ends any notice or board screen. If LGScc was paused, by pause() or by a notice
        // result that sent the app to the back, it is resumed and CMD_INTERNAL_CHECK runs the
        // notice and Litmus checks again.
        Log.d(TAG, "is called. isSccPaused:" + isSccPaused
                + ", context:" + context); //$NON-NLS-1$

        Log.d(TAG, "------------ isLanActivated:" //$NON-NLS-1$
                + isLanActivated
                + ", isBillingActivated:" + isBillingActivated //$NON-NLS-1$
                + ", isLoginActivated:" + isLoginActivated); //$NON-NLS-1$

        setActivityToResourceUtil(context);

        if (isLanActivated) {
            isLanActivated = false;
            Log.d(TAG, "isLanActivated is changed to :" + isLanActivated); //$NON-NLS-1$
        }

        if (isSccPaused) {
            Log.i(TAG, ">>>>>>>>>>>>>>>> lgLan:" + lgLan + ", lgLitmus:" + lgLitmus); //$NON-NLS-1$ //$NON-NLS-2$
            isSccPaused = false;
            LGScc.resume();
            checkLitmusAndLan(LGCoreCommand.CMD_INTERNAL_CHECK);
            Log.d(TAG, "isSccPaused is changed to :" + isSccPaused); //$NON-NLS-1$
        }
    }

    @Override
    public void pause(final Context context, final boolean doSccPause) {
        // Two triggers. With doSccPause, LGScc is paused unless a notice, purchase or login is in
        // progress, in which case nothing happens. Without it, LGScc is paused only when the
        // screen is off. Example: doSccPause true during a purchase returns at once; doSccPause
        // false with the screen on does nothing.
        Log.d(TAG, "is called. doSccPause:" + doSccPause
                + ", context:" + context); //$NON-NLS-1$

        if (doSccPause) {
            Log.d(TAG, "------------ doSccPause:" + doSccPause); //$NON-NLS-1$

            if(isLanActivated || isBillingActivated || isLoginActivated) {
                Log.d(TAG, "------------ isLanActivated:" //$NON-NLS-1$
                        + isLanActivated
                        + ", isBillingActivated:" + isBillingActivated //$NON-NLS-1$
                        + ", isLoginActivated:" + isLoginActivated); //$NON-NLS-1$
                return;
            } else {
                // if lan, billing and login api is not worked at this time,
                // it can be paused. and before lan api, kill property isSccPaused should be true.
                LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSccPaused = true;
                        LGScc.pause();
                        Log.d(TAG, //$NON-NLS-1$
                                "runOnUiThread. scc pause.(home/back key) isSccPaused:" //$NON-NLS-1$
                                        + isSccPaused);
                    }
                });
            }
        } else {
            PowerManager powerManager =
                    (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PowerManager.isScreenOn reports whether the screen is on; false is treated as a
            // power-key pause.
            boolean isScreenOn = powerManager.isScreenOn();

            if (!isScreenOn) {
                Log.d(TAG, "-------------------isScreenOn:" + isScreenOn); //$NON-NLS-1$
                LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSccPaused = true;
                        LGScc.pause();
                        Log.d(TAG, //$NON-NLS-1$
                                "runOnUiThread. scc pause.(power key) isSccPaused:" //$NON-NLS-1$
                                        + isSccPaused);
                    }
                });
            }
        }
    }


    /**
     * Checks the login state and the billing input, then starts the purchase after the Litmus check.
     *
     * @param lgInAppBillingModel the variable that has productId, DevPayload and LGServerApiParam for billing.
     */
    @Override
    @CallByExternal
    public void doInAppPurchase(LGInAppBillingModel lgInAppBillingModel) {
        Log.d(TAG, "doPurchase:" + lgInAppBillingModel.toString()); //$NON-NLS-1$

        // input validation check
        LGLoginData loginData = loadLoginData();
        // No cached login data: with authorization state 0 the purchase fails at once. With any
        // other state, fresh login data for the current phase is saved and loaded again.
        if(loginData == null && lgLogin.getAuthAdapterCore().getAuthorizationState() == 0) {
            Log.d(TAG, "doPurchase - loginData is null and not login yet.");
            LGErrorResponse lgErrorResponse =
                    LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_PURCHASE.getCode(),
                            LGCoreErrorMsg.LGCORE_ERROR_MSG_PURCHASE_INVALID_LOGIN_STATE.getCode());
            JSONObject errJson;
            try {
                errJson = new JSONObject(gson.toJson(lgErrorResponse));
            } catch (JSONException e) {
                errJson = new JSONObject();
                e.printStackTrace();
            }
            lgCoreListener.onInAppBillingResult(LGCoreCommand.CMD_BILLING.getCode(),
                    LGCoreStatus.STAT_FAILURE.getCode(), errJson, new JSONObject());
            return;
        } else if (loginData == null && lgLogin.getAuthAdapterCore().getAuthorizationState() != 0) {
            saveLoginData(LGLoginData.create(sPhase));
            loginData = loadLoginData();
            if (loginData == null) {
                Log.e(TAG, "error. can not make LGLoginData.");
            } else {
                Log.i(TAG, "updated LoginData.");
            }
        }

        // Both server addresses lose one trailing slash before being handed to billing: "gw/"
        // becomes "gw", "gw" stays, and "gw//" becomes "gw/".
        int size = loginData.serverAddress().BILLINGWSERVER_ADDRESS.length();
        String billingGWUrl = (loginData.serverAddress().BILLINGWSERVER_ADDRESS).endsWith("/")
                ? loginData.serverAddress().BILLINGWSERVER_ADDRESS.substring(0, size-1)
                : loginData.serverAddress().BILLINGWSERVER_ADDRESS;
        String proxyUrl = (loginData.serverAddress().LGPROXYSERVER_ADDRESS).endsWith("/")
                ? loginData.serverAddress().LGPROXYSERVER_ADDRESS.substring(0,
                        loginData.serverAddress().LGPROXYSERVER_ADDRESS.length() - 1)
                : loginData.serverAddress().LGPROXYSERVER_ADDRESS;

        // An empty game token fails the purchase before the billing input is checked.
        String gameToken = getLGLogin().getAuthAdapterCore().getGameToken();
        if (gameToken.isEmpty()) {
            Log.e(TAG, "gameToken is empty");
            LGErrorResponse lgErrorResponse =
                    LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_NOT_FOUND_GAME_TOKEN.getCode(),
                            LGCoreErrorMsg.LGCORE_ERROR_MSG_NOT_FOUND_GAME_TOKEN.getCode());
            JSONObject errJson;
            try {
                errJson = new JSONObject(gson.toJson(lgErrorResponse));
            } catch (JSONException e) {
                errJson = new JSONObject();
                e.printStackTrace();
            }
            lgCoreListener.onInAppBillingResult(LGCoreCommand.CMD_BILLING.getCode(),
                    LGCoreStatus.STAT_FAILURE.getCode(), errJson, new JSONObject());
            return;
        }
        // lgInAppBilling receives the user id, game token, both trimmed URLs and the model, and
        // returns a status code. Each of the four recognised error codes is reported through
        // onInAppBillingResult with its own message.
        int checkResult = lgInAppBilling.checkAndSetInputBillingModel(getLGLogin().getAuthAdapterCore().getMID(),
                gameToken, billingGWUrl, proxyUrl, lgInAppBillingModel);
        if (checkResult != LGCoreStatus.STAT_SUCCESS.getCode()) {
            if (checkResult == LGCoreErrorCode.LGCORE_ERROR_PURCHASE_RESERVATION_FAIL.getCode()) {
                LGErrorResponse lgErrorResponse =
                        LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_PURCHASE_RESERVATION_FAIL.getCode(),
                                LGCoreErrorMsg.LGCORE_ERROR_MSG_PURCHASE_RESERVATION_FAIL.getCode());
                JSONObject errJson;
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    errJson = new JSONObject();
                    e.printStackTrace();
                }
                lgCoreListener.onInAppBillingResult(LGCoreCommand.CMD_BILLING.getCode(),
                        LGCoreStatus.STAT_FAILURE.getCode(), errJson, new JSONObject());
                return;
            } else if (checkResult == LGCoreErrorCode.LGCORE_ERROR_PURCHASE_INVALID_PARAMETER.getCode()) {
                LGErrorResponse lgErrorResponse =
                        LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_PURCHASE_INVALID_PARAMETER.getCode(),
                                LGCoreErrorMsg.LGCORE_ERROR_MSG_PURCHASE_INVALID_INPUT_PARAM.getCode());
                JSONObject errJson;
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    errJson = new JSONObject();
                    e.printStackTrace();
                }
                lgCoreListener.onInAppBillingResult(LGCoreCommand.CMD_BILLING.getCode(),
                        LGCoreStatus.STAT_FAILURE.getCode(), errJson, new JSONObject());
                return;
            } else if (checkResult == LGCoreErrorCode.LGCORE_ERROR_PURCHASE_CAN_NOT_USE_MARKET.getCode()) {
                LGErrorResponse lgErrorResponse =
                        LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_PURCHASE_CAN_NOT_USE_MARKET.getCode(),
                                LGCoreErrorMsg.LGCORE_ERROR_MSG_PURCHASE_CAN_NOT_USE_MARKET.getCode());
                JSONObject errJson;
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    errJson = new JSONObject();
                    e.printStackTrace();
                }
                lgCoreListener.onInAppBillingResult(LGCoreCommand.CMD_BILLING.getCode(),
                        LGCoreStatus.STAT_FAILURE.getCode(), errJson, new JSONObject());
                return;
            } else if (checkResult == LGCoreErrorCode.LGCORE_ERROR_PURCHASE_RESERVATION_REFUSAL.getCode()) {
                LGErrorResponse lgErrorResponse =
                        LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_PURCHASE_RESERVATION_REFUSAL.getCode(),
                                LGCoreErrorMsg.LGCORE_ERROR_MSG_PURCHASE_RESERVATION_REFUSAL.getCode());
                JSONObject errJson;
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    errJson = new JSONObject();
                    e.printStackTrace();
                }
                lgCoreListener.onInAppBillingResult(LGCoreCommand.CMD_BILLING.getCode(),
                        LGCoreStatus.STAT_FAILURE.getCode(), errJson, new JSONObject());
                return;
            }
        } else {
            Log.d(TAG, "Input BillingModel is clear.");
        }
        // On success the purchase continues asynchronously through the Litmus check and the
        // emergency notice, and ends in billingListener.
        preparePurchase();
    }

    @Override
    @CallByExternal
    public MergeData getUserDefaultInfo(final LGUserDefaultInfoModel reqUserDefaultInfo,
                                        final Callback<MergeData> clbk) {
        // Builds one aggregate request from the model, runs it through LGAuth, and returns the
        // immediate result, while the same request also reports to clbk. The two paths use
        // different error rules: the return value is an error instance only for an expired access
        // token and otherwise a normal MergeData, while clbk gets an error instance for any
        // non-zero error code. If LGAuth cannot be loaded, the empty instance is returned and clbk
        // is not called.
        LGEnsure.logParams("LGCore", "getUserDefaultInfo",
                "reqUserDefaultInfo", reqUserDefaultInfo, "clbk", clbk);

        MergeData data;

        LGAggregateRequest req = new LGAggregateRequest();

        // [0]  req:txid
        req = req.withTxid(reqUserDefaultInfo.txid());

        // [1]  req:verify
        if(! TextUtils.isEmpty(reqUserDefaultInfo.verifyToken())) {
            // Verify is added only when the caller's token is non-empty and equals the stored
            // encrypted verify info for this app id; a mismatch only leaves it out.
            String storedVerifyToken =
                    lgLogin.getAuthAdapterCore().getEncryptVerifyInfo(sAppId);
            if (reqUserDefaultInfo.verifyToken().equals(storedVerifyToken)) {
                Log.i(TAG, "=============================Same verifyToken");
                req = req.withVerify();
            } else {
                Log.i(TAG, "======================== verifyToken does not match the stored one.");
            }
        }

        // Profile, friends, ranking and present requests are added only in authorization state 1. Other
        // states send only txid and, if the token matched, verify.
        if (lgLogin.getAuthAdapterCore().getAuthorizationState() == 1) {
            // [2]  req:friends
            req = req.withFriends(reqUserDefaultInfo.start(), reqUserDefaultInfo.display())
                    // [3]  req:samechannelfriends
                    .withSameChannelFriends(reqUserDefaultInfo.start(),
                            reqUserDefaultInfo.display())
                    // the answer's profile
                    .withProfile();

            // The ranking and present parts also depend on the use.ranking and use.present
            // properties, each defaulting to "false".
            if ("true".equals(LGCoreUtil.getInstance().getProperty("use.ranking", "false"))) {
                // [4]  req:ranking/meta
                req = req.withRankingMeta()
                        // [5]  req:ranking
                        .withRanking(reqUserDefaultInfo.factor(),
                                reqUserDefaultInfo.start(), reqUserDefaultInfo.display())
                        // [6]  req:myScore
                        .withMyScore(ImmutableList.of(reqUserDefaultInfo.factor()));
            }

            if ("true".equals(LGCoreUtil.getInstance().getProperty("use.present", "false"))) {
                // [7]  req:present/meta
                req = req.withPresentMeta(reqUserDefaultInfo.contentId())
                        // [8]  req:present/count
                        .withPresentPendingCount();
            }
        } else {
            Log.d(TAG, "Guest login doesn't support channel, ranking and present features.");
        }

        // TODO : getAggregatedInfo can implement by itself.
        try {
            final LGAuth lgauth = LGResourceUtil.getApplication().load(LGAuth.class);
            Optional<Map<String, Object>> res = lgauth.runMergeRequest(
                    InternalAggregateRequestHelper.txid(req), getCommonDeviceUUID(),
                    req, new Callback<Map<String, Object>>() {
                        @Override
                        public void call(final Map<String, Object> raw) {
                            Log.d(TAG, "[getUserDefaultInfo] Api CallBack will be called. raw:" + raw);

                            // A missing error entry, or code 0, counts as success for the
                            // callback.
                            InnerResError retErr = (InnerResError) raw.get("error");
                            Log.d(TAG, "[getUserDefaultInfo](callback) retErr:"+retErr);
                            Log.d(TAG, "[getUserDefaultInfo](callback) retErr.code():"+(retErr == null ? null : retErr.code()));
                            if (retErr == null || retErr.code() == 0) {
                                clbk.call(MergeData.create(raw));
                            } else {
                                clbk.call(MergeData.createErrorInstance(raw));
                            }

                        }
                    });
            if (res.isPresent()){
                // TODO : if current cached data is error data, use it as an error.
                Log.i(TAG, "[getUserDefaultInfo] res.get().get(error):" + res.get().get("error"));
                InnerResError retErr = (InnerResError) res.get().get("error");
                Log.d(TAG, "[getUserDefaultInfo](cache) retErr:"+retErr);
                Log.d(TAG, "[getUserDefaultInfo](cache) retErr.code():"+(retErr == null ? null : retErr.code()));
                // Of the immediate results, only an expired access token becomes an error
                // instance; other error codes still produce MergeData.create.
                if (retErr != null && retErr.code().equals(LGCoreErrorCode.LGCORE_ERROR_EXPIRED_ACCESS_TOKEN.getCode())) {
                    // TODO : check, do I really need to return these error info? Just return empty is not enough?
                    data = MergeData.createErrorInstance(res.get());
                    Log.i(TAG, "[getUserDefaultInfo] errInstance:" + data.toString());
                } else {
                    data = MergeData.create(res.get());
                }
            } else {
                Log.d(TAG, "[getUserDefaultInfo] returns empty_instance.");
                data = MergeData.empty_instance;
            }
        } catch (Exception e) {
            Log.e(TAG, "LGAuth not saved yet.", e); //$NON-NLS-1$

            data = MergeData.empty_instance;
        }
        return data;
    }


    @Override
    @CallByExternal
    public MergeData getAggregatedInfo(final LGAggregateRequest req, final Callback<MergeData> clbk) {
        // Same flow and split error rules as getUserDefaultInfo, for a request the caller built.
        LGEnsure.logParams("LGCore", "getAggregatedInfo",
                "LGAggregateRequest", req, "clbk", clbk);

        MergeData data;
        try {
            final LGAuth lgauth = LGResourceUtil.getApplication().load(LGAuth.class);
            Optional<Map<String, Object>> res = lgauth.runMergeRequest(
                    InternalAggregateRequestHelper.txid(req), getCommonDeviceUUID(),
                    req, new Callback<Map<String, Object>>() {
                        @Override
                        public void call(final Map<String, Object> raw) {
                            Log.d(TAG, "[getAggregatedInfo] Api CallBack will be called. raw:" + raw);

                            InnerResError retErr = (InnerResError) raw.get("error");
                            Log.d(TAG, "[getAggregatedInfo](callback) retErr:"+retErr);
                            Log.d(TAG, "[getAggregatedInfo](callback) retErr.code():"+(retErr == null ? null : retErr.code()));
                            if (retErr == null || retErr.code() == 0) {
                                clbk.call(MergeData.create(raw));
                            } else {
                                clbk.call(MergeData.createErrorInstance(raw));
                            }
                        }
                    });
            if (res.isPresent()){
                Log.i(TAG, "[checkMerge] res.get().get(error):" + res.get().get("error"));
                InnerResError retErr = (InnerResError) res.get().get("error");
                Log.d(TAG, "[checkMerge] retErr:"+retErr);
                Log.d(TAG, "[checkMerge] retErr.code():"+(retErr == null ? null : retErr.code()));
                if (retErr != null && (retErr.code().equals(LGCoreErrorCode.LGCORE_ERROR_EXPIRED_ACCESS_TOKEN.getCode()))) {
                    data = MergeData.createErrorInstance(res.get());
                    Log.i(TAG, "[checkMerge] errInstance:" + data.toString());
                } else {
                    data = MergeData.create(res.get());
                }
            } else {
                Log.d(TAG, "[getAggregatedInfo] returns empty_instance.");
                data = MergeData.empty_instance;
            }
        } catch (Exception e) {
            Log.e(TAG, "LGAuth not saved yet.", e); //$NON-NLS-1$

            data = MergeData.empty_instance;
        }
        return data;
    }

    @Override
    @CallByExternal
    public void sendNeloLogWithLogLevel(LGNeloModel lgNeloModel) {
        LGEnsure.logParams("LGCore", "sendNeloLogWithLogLevel",
                "lgNeloModel", lgNeloModel);

        // Forwards each field of the model unchanged to LGNelo.
        LGNelo.sendNeloLogWithLogLevel(lgNeloModel.logLevel(),
                lgNeloModel.errorCode(),
                lgNeloModel.message(),
                lgNeloModel.location(),
                lgNeloModel.stabilityValue());
    }

    @Override
    @CallByExternal
    public Profile getMyProfile(LGChannelAPIListener retListener) {
        Log.d(TAG, "is called. retListener:" + retListener);

        // The profile is serialized only for the log; retListener goes to the social graph
        // unchanged.
        Profile profile = lgSocialGraph.getMyProfile(retListener);
        String retJson = gson.toJson(profile);
        Log.d(TAG, "return:" + retJson);

        return profile;
    }

    @Override
    @CallByExternal
    public Users getMyFriends(LGGetFriendsRequestModel reqFriends, LGChannelAPIListener retListener) {
        Log.d(TAG, "is called. retListener:" + retListener + ", reqFriends:" + reqFriends.toString());

        // Same pass-through as getMyProfile: the request and listener go to the social graph, and
        // the result is serialized only for logging.
        Users users = lgSocialGraph.getMyFriends(reqFriends, retListener);
        String retJson = gson.toJson(users);
        Log.d(TAG, "return:" + retJson);

        return users;
    }

    @Override
    @CallByExternal
    public Users getMyGameFriends(LGGetFriendsRequestModel reqFriends, LGChannelAPIListener retListener) {
        Log.d(TAG, "is called. retListener:" + retListener + ", reqFriends:" + reqFriends.toString());

        // Game friends follow the same pass-through as getMyFriends, through a separate social
        // graph call.
        Users users = lgSocialGraph.getMyGameFriends(reqFriends, retListener);
        String retJson = gson.toJson(users);
        Log.d(TAG, "return:" + retJson);

        return users;
    }

    @Override
    @CallByExternal
    public Users getProfiles(LGGetProfilesRequestModel reqProfiles, LGChannelAPIListener retListener) {
        Log.d(TAG, "is called. retListener:" + retListener + ", reqProfiles:" + reqProfiles.toString());

        // The profiles request follows the same pass-through pattern.
        Users users = lgSocialGraph.getProfiles(reqProfiles, retListener);
        String retJson = gson.toJson(users);
        Log.d(TAG, "return:" + retJson);

        return users;
    }

    @Override
    @CallByExternal
    public void sendMessage(LGSendMessageModel reqMessageInfo, LGChannelAPIListener retListener) {
        Log.d(TAG, "is called. retListener:" + retListener + ", reqMessageInfo:" + reqMessageInfo.toString());

        // No return value; any result goes to retListener.
        lgSocialGraph.sendMessage(reqMessageInfo, retListener);
    }

    @Override
    @CallByExternal
    public List<Score> getMyScore(final LGGetScoreModel reqGetScore,
                                  final Callback<List<Score>> callback) {
        LGEnsure.logParams("LGCore", "getMyScore",
                "reqGetScore", reqGetScore, "callback", callback);

        // Empty list when the ranking component is missing or gives no immediate result; callback
        // goes to the component unchanged.
        return LGCore.<LGRanking, List<Score>>extractFromOptional(
                LGRanking.class,
                new Function<LGRanking, Optional<List<Score>>>() {
                    @Nullable
                    @Override
                    public Optional<List<Score>> apply(@Nullable LGRanking lgRanking) {
                        return lgRanking.getMyScore(reqGetScore.txid(), getCommonDeviceUUID(),
                                reqGetScore.listFactor(), callback);
                    }
                }, new ArrayList<Score>(0)
        );
    }

    @Override
    @CallByExternal
    public Boolean setMyScore(final LGSetScoreModel reqSetScore, final Callback<Boolean> callback) {
        LGEnsure.logParams("LGCore", "setMyScore",
                "reqSetScore", reqSetScore, "callback", callback);

        // Success means a non-null response with status code 0, both for the returned Boolean and
        // in the wrapped callback. Example: status 0 gives true; status 3, or no response so
        // extractFromOptional returns its null fallback, gives false.
        ParsedResponse<String> pr = LGCore.<LGRanking, ParsedResponse<String>>extractFromOptional(
                LGRanking.class,
                new Function<LGRanking, Optional<ParsedResponse<String>>>() {
                    @Nullable
                    @Override
                    public Optional<ParsedResponse<String>> apply(@Nullable LGRanking lgRanking) {
                        return lgRanking.setMyScore(reqSetScore.txid(), getCommonDeviceUUID(),
                                reqSetScore.inputScoreWithFactorType(),
                                new Callback<ParsedResponse<String>>() {
                                    @Override
                                    public void call(final ParsedResponse<String> p) {
                                        Log.d(TAG, "p- " + p);
                                        callback.call(p != null
                                                && p.statusCode().longValue() == 0L);
                                    }
                                });
                    }
                }, null);

        Log.d(TAG, "pr- " + pr);
        return pr != null && pr.statusCode().longValue() == 0L;
    }

    @Override
    @CallByExternal
    public List<ScoreWithId> getRankingScoreList(
            final LGGetSortedScoreModel reqGetRankingScoreList,
            final Callback<List<ScoreWithId>> callback) {
        LGEnsure.logParams("LGCore", "getRankingScoreList",
                "reqGetRankingScoreList", reqGetRankingScoreList, "callback", callback);

        // factor, start and count go to getSortedScores; the fallback is a new empty list.
        return LGCore.<LGRanking, List<ScoreWithId>>extractFromOptional(
                LGRanking.class,
                new Function<LGRanking, Optional<List<ScoreWithId>>>() {
                    @Nullable
                    @Override
                    public Optional<List<ScoreWithId>> apply(@Nullable LGRanking lgRanking) {
                        return lgRanking.getSortedScores(reqGetRankingScoreList.txid(),
                                getCommonDeviceUUID(),
                                reqGetRankingScoreList.factor(),
                                reqGetRankingScoreList.start(),
                                reqGetRankingScoreList.count(),
                                callback);
                    }
                }, new ArrayList<ScoreWithId>(0)
        );
    }

    @Override
    @CallByExternal
    public List<ScoreWithId> getPrevRankingScoreList(
            final LGGetSortedScoreModel reqGetRankingScoreList,
            final Callback<List<ScoreWithId>> callback) {
        LGEnsure.logParams("LGCore", "getPrevRankingScoreList",
                "reqGetRankingScoreList", reqGetRankingScoreList, "callback", callback);

        // Same as getRankingScoreList, but through getPrevSortedScores.
        return LGCore.<LGRanking, List<ScoreWithId>>extractFromOptional(
                LGRanking.class,
                new Function<LGRanking, Optional<List<ScoreWithId>>>() {
                    @Nullable
                    @Override
                    public Optional<List<ScoreWithId>> apply(@Nullable LGRanking lgRanking) {
                        return lgRanking.getPrevSortedScores(reqGetRankingScoreList.txid(),
                                getCommonDeviceUUID(),
                                reqGetRankingScoreList.factor(),
                                reqGetRankingScoreList.start(),
                                reqGetRankingScoreList.count(),
                                callback);
                    }
                }, new ArrayList<ScoreWithId>(0)
        );
    }

    @Override
    @CallByExternal
    public List<RankingMetaInfo> getRankingMeta(
            final LGTxidModel reqGetRankingMeta,
            final Callback<List<RankingMetaInfo>> callback) {
        LGEnsure.logParams("LGCore", "getRankingMeta",
                "reqGetRankingMeta", reqGetRankingMeta, "callback", callback);

        // Ranking metadata needs only the transaction id and device UUID; the fallback is an empty
        // list.
        return LGCore.<LGRanking, List<RankingMetaInfo>>extractFromOptional(
                LGRanking.class,
                new Function<LGRanking, Optional<List<RankingMetaInfo>>>() {
                    @Nullable
                    @Override
                    public Optional<List<RankingMetaInfo>> apply(@Nullable LGRanking lgRanking) {
                        return lgRanking.getMetadata(reqGetRankingMeta.txid(), getCommonDeviceUUID(),
                                callback);
                    }
                }, new ArrayList<RankingMetaInfo>(0)
        );
    }

    @Override
    @CallByExternal
    public PendingCount getPendingCount(final LGTxidModel reqGetPendingCount,
                                        final Callback<PendingCount> callback) {
        LGEnsure.logParams("LGCore", "getPendingCount",
                "reqGetPendingCount", reqGetPendingCount, "callback", callback);

        // Falls back to a new PendingCount when the present component is missing or gives no
        // immediate result.
        return LGCore.<LGPresent, PendingCount>extractFromOptional(
                LGPresent.class,
                new Function<LGPresent, Optional<PendingCount>>() {
                    @Nullable
                    @Override
                    public Optional<PendingCount> apply(@Nullable LGPresent lgPresent) {
                        return lgPresent.count(reqGetPendingCount.txid(), getCommonDeviceUUID(),
                                callback);
                    }
                }, new PendingCount()
        );
    }

    @Override
    @CallByExternal
    public PendingList getPendingList(final LGPendingListModel reqGetPendingList,
                                      final Callback<PendingList> callback) {
        LGEnsure.logParams("LGCore", "getPendingList",
                "reqGetPendingList", reqGetPendingList, "callback", callback);

        // startIdx and count select the page of pending presents; the fallback is a new
        // PendingList.
        return LGCore.<LGPresent, PendingList>extractFromOptional(
                LGPresent.class,
                new Function<LGPresent, Optional<PendingList>>() {
                    @Nullable
                    @Override
                    public Optional<PendingList> apply(@Nullable LGPresent lgPresent) {
                        return lgPresent.list(reqGetPendingList.txid(), getCommonDeviceUUID(),
                                reqGetPendingList.startIdx(), reqGetPendingList.count(),
                                callback);
                    }
                }, new PendingList()
        );
    }

    @Override
    @CallByExternal
    public Boolean sendPresent(final LGSendPresentModel reqSendPresent,
                               final Callback<Boolean> callback) {
        LGEnsure.logParams("LGCore", "sendPresent",
                "reqSendPresent", reqSendPresent, "callback", callback);

        // Same success rule as setMyScore: a non-null response with status code 0, for both the
        // return value and the callback.
        ParsedResponse<String> pr =
                LGCore.<LGPresent, ParsedResponse<String>>extractFromOptional(
                LGPresent.class,
                new Function<LGPresent, Optional<ParsedResponse<String>>>() {
                    @Nullable
                    @Override
                    public Optional<ParsedResponse<String>> apply(@Nullable LGPresent lgPresent) {
                        return lgPresent.send(reqSendPresent.txid(), getCommonDeviceUUID(),
                                reqSendPresent.contentId(), reqSendPresent.toUser(),
                                new Callback<ParsedResponse<String>>() {
                                    @Override
                                    public void call(final ParsedResponse<String> p) {
                                        Log.d(TAG, "p- " + p);
                                        callback.call(p != null
                                                && p.statusCode().longValue() == 0L);
                                    }
                                });
                    }
                }, null);

        Log.d(TAG, "pr- " + pr);
        return pr != null && pr.statusCode().longValue() == 0L;
    }

    @Override
    @CallByExternal
    public Boolean acceptPresent(final LGAcceptPresentModel reqAcceptPresent,
                                 final Callback<Boolean> callback) {
        LGEnsure.logParams("LGCore", "acceptPresent",
                "reqAcceptPresent", reqAcceptPresent, "callback", callback);

        // Same success rule as sendPresent, applied to accepting one present by its id.
        ParsedResponse<String> pr = LGCore.<LGPresent, ParsedResponse<String>>extractFromOptional(
                LGPresent.class,
                new Function<LGPresent, Optional<ParsedResponse<String>>>() {
                    @Nullable
                    @Override
                    public Optional<ParsedResponse<String>> apply(@Nullable LGPresent lgPresent) {
                        return lgPresent.accept(reqAcceptPresent.txid(), getCommonDeviceUUID(),
                                reqAcceptPresent.presentId(),
                                new Callback<ParsedResponse<String>>() {
                                    @Override
                                    public void call(final ParsedResponse<String> p) {
                                        Log.d(TAG, "p- " + p);
                                        callback.call(p != null
                                                && p.statusCode().longValue() == 0L);
                                    }
                                });
                    }
                }, null);

        Log.d(TAG, "pr- " + pr);
        return pr != null && pr.statusCode().longValue() == 0L;
    }

    /* package */ Map<String, String> fromMaybeEmptyString(Object in) {
        LGEnsure.logParams("LGCore", "fromMaybeEmptyString",
                "in", in);

        Map<String, String> out;
        // Present fields arrive as either a JSON object or a primitive. An object becomes a String
        // map through Gson, for example {"k":"v"} becomes {k=v}. A primitive such as an empty
        // string becomes an empty immutable map, and anything else, including null, is logged and
        // also mapped to an empty map.
        if (in instanceof JsonPrimitive) {
            out = ImmutableMap.of();
        } else if (in instanceof JsonObject) {
            out = gson.fromJson((JsonObject)in, mapStringStringType);
        } else {
            Log.e(TAG, "failed to parse Object: " + in);
            out = ImmutableMap.of();
        }
        return out;
    }

    /**
     * Copies every PresentMeta field unchanged except sourceData and text, which pass through
     * fromMaybeEmptyString. The output keeps the input order and size.
     */
    private List<PresentMeta<Map<String, String>>> parsePresentMeta(
            List<PresentMeta<JsonElement>> in) {
        LGEnsure.logParams("LGCore", "parsePresentMeta",
                "in", in);

        List<PresentMeta<Map<String, String>>> out =
                new ArrayList<PresentMeta<Map<String, String>>>(in.size());
        for (PresentMeta<JsonElement> metaIn : in) {
            PresentMeta<Map<String, String>> metaOut = new PresentMeta<Map<String, String>>();
            metaOut.setContentId(metaIn.getContentId());
            metaOut.setSourceType(metaIn.getSourceType());
            metaOut.setDuplicateMinimumIntervalMinutes(metaIn.getDuplicateMinimumIntervalMinutes());
            metaOut.setValid(metaIn.getValid());
            metaOut.setSourceData(fromMaybeEmptyString(metaIn.getSourceData()));
            metaOut.setText(fromMaybeEmptyString(metaIn.getText()));
            out.add(metaOut);
        }
        return out;
    }

    @Override
    @CallByExternal
    public List<PresentMeta<Map<String, String>>> getPresentMeta(
            final LGTxidModel reqGetPresentMeta,
            final Callback<List<PresentMeta<Map<String, String>>>> callback) {
        LGEnsure.logParams("LGCore", "getPresentMeta",
                "reqGetPresentMeta", reqGetPresentMeta, "callback", callback);

        // Both paths are converted: the immediate Optional list and the list later given to the
        // callback both pass through parsePresentMeta, so callers see only Map<String, String>
        // fields.
        return LGCore.<LGPresent, List<PresentMeta<Map<String, String>>>>extractFromOptional(
                LGPresent.class,
                new Function<LGPresent, Optional<List<PresentMeta<Map<String, String>>>>>() {

                    @Nullable
                    @Override
                    public Optional<List<PresentMeta<Map<String, String>>>> apply(
                            @Nullable LGPresent lgPresent) {

                        Optional<List<PresentMeta<JsonElement>>> resp =
                                lgPresent.metadata(reqGetPresentMeta.txid(), getCommonDeviceUUID(),
                                new Callback<List<PresentMeta<JsonElement>>>() {
                                    @Override
                                    public void call(final List<PresentMeta<JsonElement>> unparsed) {
                                        callback.call(parsePresentMeta(unparsed));
                                    }

                                });
                        return resp.isPresent() ? Optional.of(parsePresentMeta(resp.get()))
                                : Optional.<List<PresentMeta<Map<String, String>>>>absent();
                    }
                }, new ArrayList<PresentMeta<Map<String, String>>>(0)
        );
    }


    @Override
    @CallByExternal
    public void setClientInfoToPush(final LGPushRegisterModel reqSetClientInfoToPush) {
        LGEnsure.logParams("LGCore", "setClientInfoToPush",
                "reqSetClientInfoToPush", reqSetClientInfoToPush);

        // The function always returns absent, so the result is ignored. The work is the
        // registerClientInfo call with the device id, user id, push type and common UUID. If
        // LGPush cannot be loaded, the exception is logged and nothing is sent.
        LGCore.<LGPush, Void>extractFromOptional(
                LGPush.class,
                new Function<LGPush, Optional<Void>>() {
                    @Nullable
                    @Override
                    public Optional<Void> apply(@Nullable LGPush lgPush) {
                        lgPush.registerClientInfo(reqSetClientInfoToPush.deviceId(),
                                getLGLogin().getAuthAdapterCore().getMID(),
                                LGCoreConstants.PUSH_TYPE,
                                getCommonDeviceUUID()
                        );
                        return Optional.absent();
                    }
                }, null);
    }

    @Override
    @CallByExternal
    public HttpReqParams getBillingReservationHttpReqParams(LGReserveReqModel lgReserveReqModel) {
        // Builds the body and headers for a billing reservation. Authorization state 0 or an empty
        // shopOrderId gives an empty HttpReqParams. modelType 0 uses the server model with the
        // user hash and only a Content-Type header. modelType 1 uses the client model and adds the
        // game token header. Any other modelType leaves an empty entity and no headers. params is
        // always an empty map.
        LGEnsure.logParams("LGCore", "getReservationBodyString",
                "productId", lgReserveReqModel.productId(), "currency", lgReserveReqModel.currency(),
                "price", lgReserveReqModel.price(), "shopOrderId", lgReserveReqModel.shopOrderId(),
                "modelType", lgReserveReqModel.modelType());

        HttpReqParams reqParams;

        if (getLGLogin().getAuthAdapterCore().getAuthorizationState() == 0) {
            Log.d(TAG, "you should login before purchase");
            reqParams = new HttpReqParams();
        } else if (TextUtils.isEmpty(lgReserveReqModel.shopOrderId())) {
            Log.d(TAG, "shopOrderId is empty.");
            reqParams = new HttpReqParams();
        } else {
            String entity = "";
            Map<String, String> headers = null;
            Map<String, String> params = new HashMap<>();
            reqParams = new HttpReqParams();


            if (lgReserveReqModel.modelType() == 0) {
                String userHash = getLGLogin().getAuthAdapterCore().getMID();

                Log.d(TAG, "server type. userHash:" + userHash);

                // sAppId.substring(2) needs an app id of at least two characters; otherwise String
                // throws StringIndexOutOfBoundsException.
                LGReservationServerModel lgReservationServerModel = LGReservationServerModel.create(
                        sAppId, userHash, lgReserveReqModel.productId(), LGCoreConstants.countryCode,
                        lgReserveReqModel.currency(), lgReserveReqModel.price(), "GOOGLE",
                        lgReserveReqModel.shopOrderId(), sAppId.substring(2) + "_GG", "Y",
                        LGNetworkUtil.getLocal4IpAddress());

                // The model is serialized with Gson, then turned by parseBodyStr and
                // makeParamString into the entity string sent with the form-urlencoded
                // Content-Type.
                entity = LGCoreUtil.getInstance().makeParamString(
                        LGCoreUtil.getInstance().parseBodyStr(gson.toJson(lgReservationServerModel)));

                headers = ImmutableMap.of("Content-Type", "application/x-www-form-urlencoded");

                Log.d(TAG, "server type. headers:" + headers);
                Log.d(TAG, "server type. entity:" + entity);
            } else if (lgReserveReqModel.modelType() == 1) {
                String gameToken = getLGLogin().getAuthAdapterCore().getGameToken();

                Log.d(TAG, "client type. gameToken is empty:" + TextUtils.isEmpty(gameToken));

                LGReservationClientModel lgReservationClientModel = LGReservationClientModel.create(
                        sAppId, lgReserveReqModel.productId(), LGCoreConstants.countryCode,
                        lgReserveReqModel.currency(), lgReserveReqModel.price(), "GOOGLE",
                        lgReserveReqModel.shopOrderId(), sAppId.substring(2) + "_GG", "Y",
                        LGNetworkUtil.getLocal4IpAddress());

                entity = LGCoreUtil.getInstance().makeParamString(
                        LGCoreUtil.getInstance().parseBodyStr(gson.toJson(lgReservationClientModel)));

                headers = ImmutableMap.of(
                        "Content-Type", "application/x-www-form-urlencoded",
                        "X-LGApp-GameToken", gameToken);

                // Only the header names are logged, so the game token value stays out of the log.
                Log.d(TAG, "client type. headers:" + headers.keySet());
                Log.d(TAG, "client type. entity:" + entity);
            }

            reqParams.setParams(params);
            if (headers != null) {
                reqParams.setHeaders(headers);
            } else {
                Log.e(TAG, "could not set headers for billing reservation request");
            }
            reqParams.setEntity(entity);
        }
         return reqParams;
    }

    @Override
    @CallByExternal
    public String getGameToken() {
        Log.d(TAG, "getGameToken");
        return getLGLogin().getAuthAdapterCore().getGameToken();
    }

    @Override
    @CallByExternal
    public void doVerify(final Callback<String> clbk) {
        // A verify-only aggregate request with a fresh transaction id. On a SUCCESS status clbk
        // receives LGAuth's current game token. On any other status, or if LGAuth cannot be
        // loaded, it receives null. The predicate always returns false.
        LGAggregateRequest req = LGAggregateRequest.create().withVerify();
        Log.i(TAG, "======[doVerify]====== req:" + req.toJson().toString());
        try {
            final LGAuth lgauth = LGResourceUtil.getApplication().load(LGAuth.class);
            lgauth.getCore().getMergeData(LGTxid.get(), getCommonDeviceUUID(),
                InternalAggregateRequestHelper.getInternalMap(req),
                new Predicate<ParsedResponse<Map<String, Object>>>() {
                    @Override
                    public boolean apply(final ParsedResponse<Map<String, Object>> pr) {
                        Log.d(TAG, "parsedResponse(doVerify) :" + pr.statusCode() //$NON-NLS-1$
                                + ", msg:" + pr.statusMessage()); //$NON-NLS-1$
                        if(pr.statusCode().equals(com.linecorp.lgcore.enums.Status.SUCCESS.getCode())) {
                            clbk.call(lgauth.getCore().getGameToken());
                        } else {
                            clbk.call(null);
                        }
                        return false;
                    }
                });
        } catch (Exception e) {
            Log.e(TAG, "LGAuth not saved yet.", e); //$NON-NLS-1$
            clbk.call(null);
        }
    }

    public void setUserIdToLitmus(final String userId) {
        Log.d(TAG, "is called. userId:" + userId); //$NON-NLS-1$

        // Dropped with a log when Litmus has not been assigned yet on the UI thread.
        if (lgLitmus == null) {
            Log.e(TAG, "lgLitmus is null."); //$NON-NLS-1$
        } else {
            lgLitmus.setUserId(userId);
        }
    }

    public void setUserIdToLan(final String userId) {
        Log.d(TAG, "is called. userId:" + userId); //$NON-NLS-1$

        // Dropped with a log when initialize stopped before creating lgLan.
        if (lgLan == null) {
            Log.e(TAG, "lgLan is null."); //$NON-NLS-1$
        } else {
            lgLan.setLanUserID(userId);
        }
    }

    @Override
    @CallByExternal
    public void setLANLanguageCode(final String languageCode) {
        Log.d(TAG, "is called. languageCode:" + languageCode); //$NON-NLS-1$

        // Same null guard as setUserIdToLan, for the notice language code.
        if (lgLan == null) {
            Log.e(TAG, "lgLan is null."); //$NON-NLS-1$
        } else {
            lgLan.setLANLanguageCode(languageCode);
        }
    }

    @Override
    @CallByExternal
    public void sendBillingResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "is called. requestCode:" + requestCode
                + ", resultCode:" + resultCode + ", data:" + data);

        // Forwards an activity result to lgInAppBilling.onActivityResult; dropped with a log when
        // billing was never built.
        if (lgInAppBilling == null) {
            Log.e(TAG, "lgInAppBilling is null.");
        } else {
            lgInAppBilling.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @CallByExternal
    public List<LGProductInfoModel> getProductsInfo(List<String> productIds) {
        Log.d(TAG, "check this! productIds:" + productIds);

        List<LGProductInfoModel> retProductInfo;
        // A null list, an empty list or missing billing each give a new empty list; otherwise
        // billing's product details are returned.
        if (productIds == null) {
            Log.e(TAG, "input value is null.");
            retProductInfo = new ArrayList<>(0);
        } else if (productIds.size() == 0) {
            Log.e(TAG, "input size is 0.");
            retProductInfo = new ArrayList<>(0);
        }  else if (lgInAppBilling == null) {
            Log.e(TAG, "lgInAppBilling is null.");
            retProductInfo = new ArrayList<>(0);
        } else {
            // get product details list.
            retProductInfo = lgInAppBilling.getProductDetails(productIds);
        }
        return retProductInfo;
    }

    @Override
    @CallByExternal
    public void setCacheLifeTimeInterval(final long intervalSeconds) {
        // This and the two cache methods below delegate to the shared CacheHelper, so
        // createInstance must have run first.
        Log.d(TAG, "is called. setCacheLifeTimeInterval:" + intervalSeconds);
        getCacheHelper().setCacheLifeTimeInterval(intervalSeconds);
    }


    @Override
    @CallByExternal
    public void clearExpiredCache() {
        Log.d(TAG, "is called. clearExpiredCache.");
        getCacheHelper().clearExpiredCache();
    }

    @Override
    @CallByExternal
    public void clearCacheAll() {
        Log.d(TAG, "is called. clearCacheAll.");
        getCacheHelper().clearCacheAll();
    }

    /**
     * Central handler for every Litmus result. For each status it picks an error code by command
     * (billing, login and lead login, or any other), reports login commands to the state manager
     * with a first argument of 0, then calls the game listener. CLEAR continues billing or resumes
     * a game paused by rooting. Rooting pauses. Cheating, app modification, the other detection
     * status and refusal to share data exit. An init failure requests a restart.
     * AGREE_GETTING_DATA and unknown statuses are only logged.
     */
    private LGLitmusListener lgLitmusListener = new LGLitmusListener() {
        @Override
        public void onResultFromLitmus(final LGCoreCommand command, final LGLitmusStatus status) {
            Log.d(TAG, "status:" + status.getCode() + ", command:" + command.getCode());//$NON-NLS-1$ //$NON-NLS-2$

            if (status == LGLitmusStatus.CLEAR) {
                if (command == LGCoreCommand.CMD_BILLING) {
                    // For billing, a clear check only moves on to the notice check; the purchase
                    // starts in lgLanListener once that notice result is clear.
                    listeningExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "runOnUiThread, Show Notice!(preparePurchase)");
                            showEmergencyNotice(command, LGNetworkUtil.isNetworkConnected());
                        }
                    });
                } else {
                    Log.d(TAG, "(Clean to play)");
                    if (command == LGCoreCommand.CMD_LOGIN
                            || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                        Log.i(TAG, "---------------------[send:CLEAR(0)]---------------------");
                        // Login commands report the clear result to the state manager whether or
                        // not the game was paused.
                        LGCoreLoginStateManager.setState(
                                0,
                                command.getCode(),
                                LGCoreStatus.STAT_NOT_DETECT_CHEATING.getCode(),
                                new JSONObject());
                    }

                    // Only a game paused by an earlier rooting result is resumed. The interrupted
                    // login is then started again with the same type mapping as prepareLogin
                    // describes, or as a lead login.
                    if (isPausedByLitmus) {
                        Log.d(TAG, //$NON-NLS-1$
                                "Send interrupt message! bCurrentPaused:"
                                        + isPausedByLitmus);//$NON-NLS-1$
                        isPausedByLitmus = false;
                        lgCoreListener.onGameResume(
                                command.getCode(),
                                LGCoreStatus.STAT_NOT_DETECT_CHEATING.getCode(),
                                new JSONObject(), new JSONObject());

                        // TODO : It is possible to check isLoginActivated and login later
                        if (command == LGCoreCommand.CMD_LOGIN) {
                            if (mLGLoginType == LGLoginType.UNKNOWN) {
                                Log.d(TAG, ">>>login! isLoginActivated:" //$NON-NLS-1$
                                        + isLoginActivated); //$NON-NLS-1$
                                lgLogin.login();
                            } else {
                                Log.d(TAG, ">>>loginWithoutView! isLoginActivated:" //$NON-NLS-1$
                                        + isLoginActivated); //$NON-NLS-1$
                                lgLogin.login((mLGLoginType == LGLoginType.LINE) ? true : false);
                            }
                        } else if (command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                            Log.d(TAG, ">>>leadLineLogin! isLoginActivated:" //$NON-NLS-1$
                                    + isLoginActivated); //$NON-NLS-1$
                            lgLogin.leadLineLogin();
                        }
                    }
                }
            } else if (status == LGLitmusStatus.DETECTED_CHEATING) {
                Log.d(TAG, "Send error message!(Cheating)");//$NON-NLS-1$

                LGErrorResponse lgErrorResponse;
                // Example: cheating during CMD_BILLING gives LGCORE_ERROR_PREPAREPURCHASE_LITMUS,
                // during CMD_LOGIN gives LGCORE_ERROR_LOGIN_LITMUS, and during CMD_LITMUS gives
                // LGCORE_ERROR_LITMUS, all with the cheat message.
                if (command == LGCoreCommand.CMD_BILLING) {
                    lgErrorResponse =
                            LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_PREPAREPURCHASE_LITMUS.getCode(),
                                    LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_CHEAT.getCode());
                } else if(command == LGCoreCommand.CMD_LOGIN
                        || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    lgErrorResponse =
                            LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LOGIN_LITMUS.getCode(),
                                    LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_CHEAT.getCode());
                } else {
                    lgErrorResponse =
                            LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LITMUS.getCode(),
                                    LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_CHEAT.getCode());
                }
                JSONObject errJson = null;
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    Log.e(TAG, "failed to create error json message", e);
                }

                if (errJson == null) {
                    errJson = new JSONObject();
                }

                if(command == LGCoreCommand.CMD_LOGIN
                        || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    Log.i(TAG, "---------------------[send:DETECTED_CHEATING(2)]---------------------");
                    LGCoreLoginStateManager.setState(
                            0,
                            command.getCode(),
                            LGCoreStatus.STAT_DETECT_CHEATING.getCode(),
                            errJson);
                }

                // Cheating always ends in onGameExit, for billing as well.
                lgCoreListener.onGameExit(command.getCode(),
                        LGCoreStatus.STAT_DETECT_CHEATING.getCode(), //$NON-NLS-1$
                        errJson, new JSONObject());
            } else if (status == LGLitmusStatus.DETECTED_APP_MODIFICATION
                    || status == LGLitmusStatus.DETECTED_BLUESTACKS) {
                Log.d(TAG, "Send error message!(Repackaging/BlueStacks)"); //$NON-NLS-1$

                LGErrorResponse lgErrorResponse;
                if (command == LGCoreCommand.CMD_BILLING) {
                    // The two detection statuses share one branch; the ternaries pick the matching
                    // message and status. Example: app modification during login gives
                    // LGCORE_ERROR_LOGIN_LITMUS, the modification message and
                    // STAT_DETECT_APP_MODIFICATION.
                    lgErrorResponse =
                            LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_PREPAREPURCHASE_LITMUS.getCode(),
                                    (status == LGLitmusStatus.DETECTED_APP_MODIFICATION) ?
                                            LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_MODIFICATION.getCode() :
                                            LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_BLUESTACKS.getCode());
                } else if(command == LGCoreCommand.CMD_LOGIN
                        || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    lgErrorResponse =
                            LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LOGIN_LITMUS.getCode(),
                                    (status == LGLitmusStatus.DETECTED_APP_MODIFICATION) ?
                                            LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_MODIFICATION.getCode() :
                                            LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_BLUESTACKS.getCode());
                } else {
                    lgErrorResponse =
                            LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LITMUS.getCode(),
                                    (status == LGLitmusStatus.DETECTED_APP_MODIFICATION) ?
                                            LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_MODIFICATION.getCode() :
                                            LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_BLUESTACKS.getCode());
                }
                JSONObject errJson = null;
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    Log.e(TAG, "failed to create error json message", e);
                }

                if (errJson == null) {
                    errJson = new JSONObject();
                }

                if(command == LGCoreCommand.CMD_LOGIN
                        || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    Log.i(TAG, "---------------------[send:DETECTED_APP_MODIFICATION(6) or DETECTED_BLUESTACKS(7)]---------------------");
                    LGCoreLoginStateManager.setState(
                            0,
                            command.getCode(),
                            (status == LGLitmusStatus.DETECTED_APP_MODIFICATION) ?
                                    LGCoreStatus.STAT_DETECT_APP_MODIFICATION.getCode() :
                                    LGCoreStatus.STAT_DETECT_BLUESTACKS.getCode(),
                            errJson);
                }

                lgCoreListener.onGameExit(command.getCode(),
                        (status == LGLitmusStatus.DETECTED_APP_MODIFICATION) ?
                                LGCoreStatus.STAT_DETECT_APP_MODIFICATION.getCode() :
                                LGCoreStatus.STAT_DETECT_BLUESTACKS.getCode(),
                        errJson, new JSONObject());
            } else if (status == LGLitmusStatus.DETECTED_ROOTING) {
                Log.d(TAG, "Send error message!(Rooting)");//$NON-NLS-1$

                LGErrorResponse lgErrorResponse;
                // There is no billing-specific code for rooting, so CMD_BILLING falls to the
                // general LGCORE_ERROR_LITMUS.
                if(command == LGCoreCommand.CMD_LOGIN
                        || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    lgErrorResponse =
                            LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LOGIN_LITMUS.getCode(),
                                    LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_ROOT.getCode());
                } else {
                    lgErrorResponse =
                            LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LITMUS.getCode(),
                                    LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_ROOT.getCode());
                }
                JSONObject errJson = null;
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    Log.e(TAG, "failed to create error json message", e);
                }

                if (errJson == null) {
                    errJson = new JSONObject();
                }

                if(command == LGCoreCommand.CMD_LOGIN
                        || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    Log.i(TAG, "---------------------[send:DETECTED_ROOTING(1)]---------------------");
                    LGCoreLoginStateManager.setState(
                            0,
                            command.getCode(),
                            LGCoreStatus.STAT_DETECT_ROOTING.getCode(),
                            errJson);
                }

                // Rooting pauses instead of exiting and sets isPausedByLitmus so a later CLEAR can
                // resume. For CMD_BILLING no listener call is made.
                if (command != LGCoreCommand.CMD_BILLING) {
                    isPausedByLitmus = true;
                    lgCoreListener.onGamePause(command.getCode(),
                            LGCoreStatus.STAT_DETECT_ROOTING.getCode(),
                            errJson, new JSONObject());
                }
            } else if (status == LGLitmusStatus.DISAGREE_GETTING_DATA) {
                Log.d(TAG, "Send error message!(Disagree getting data)");
                LGErrorResponse lgErrorResponse;
                // Refusal to share data uses its own error codes and ends in onGameExit for every
                // command.
                if(command == LGCoreCommand.CMD_LOGIN
                        || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    lgErrorResponse =
                        LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LOGIN_LITMUS_DISAGREE_GETTING_LOG.getCode(),
                            LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_DISAGREE_GETTING_LOG.getCode());
                } else {
                    lgErrorResponse =
                        LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LITMUS_DISAGREE_GETTING_LOG.getCode(),
                            LGCoreErrorMsg.LGCORE_ERROR_MSG_LITMUS_DISAGREE_GETTING_LOG.getCode());
                }
                JSONObject errJson = null;
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    Log.e(TAG, "failed to create error json message", e);
                }

                if (errJson == null) {
                    errJson = new JSONObject();
                }

                if(command == LGCoreCommand.CMD_LOGIN
                        || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    Log.i(TAG, "---------------------[send:DISAGREE_GETTING_DATA(3)]---------------------");
                    LGCoreLoginStateManager.setState(
                            0,
                            command.getCode(),
                            LGCoreStatus.STAT_USER_DISAGREE_GETTING_LOG.getCode(),
                            errJson);
                }

                lgCoreListener.onGameExit(command.getCode(),
                        LGCoreStatus.STAT_USER_DISAGREE_GETTING_LOG.getCode(),
                        errJson,
                        new JSONObject());
            } else if (status == LGLitmusStatus.LITMUS_INITIALIZATION_FAIL) {
                Log.e(TAG, "Send error message!(Litmus initialization fail)");
                JSONObject errJson = null;
                LGErrorResponse lgErrorResponse = null;

                // For commands other than login, lgErrorResponse stays null. Gson serializes null
                // as the text null, which JSONObject rejects with a JSONException, so errJson
                // falls back to an empty object.
                if (command == LGCoreCommand.CMD_LOGIN
                    || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    lgErrorResponse =
                        LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_LOGIN_LITMUS.getCode(),
                                LGCoreErrorMsg.LGCORE_ERROR_MSG_INIT_3.getCode());
                }
                try {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                } catch (JSONException e) {
                    Log.e(TAG, "failed to create error json message", e);
                }

                if (errJson == null) {
                    errJson = new JSONObject();
                }
                // A restart is requested for every command, before the state manager and the game
                // listener are told.
                setRestart(true);
                if (command == LGCoreCommand.CMD_LOGIN
                        || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                    Log.i(TAG, "---------------------[send:LITMUS_INITIALIZATION_FAIL(5)]---------------------");
                    LGCoreLoginStateManager.setState(
                            0,
                            command.getCode(),
                            LGCoreStatus.STAT_LITMUS_INIT_FAIL.getCode(),
                            errJson);
                }
                lgCoreListener.onGameRestart(command.getCode(),
                        LGCoreStatus.STAT_LITMUS_INIT_FAIL.getCode(),
                        errJson, new JSONObject());
            }  else if (status == LGLitmusStatus.AGREE_GETTING_DATA) {
                Log.i(TAG, "Skip status:AGREE_GETTING_DATA" + "(" + status.getCode() + ")");
            } else {
                Log.e(TAG, "Skip invalid status:" + status.getCode());
            }
        }
    };

    /**
     * Handles notice results by command. Login, lead login and the internal check accept only the
     * ShowNoticeWithOption and GetNoticeWithOption results. Billing accepts the same two and is
     * where the purchase starts. CMD_LAN forwards notice and board results to onNoticeResult. Any
     * other command is ignored.
     */
    private LGLanListener lgLanListener = new LGLanListener() {

        @Override
        public void onResultFromLan(final LGCoreCommand coreCmd,
                                    final LGCoreStatus status,
                                    final LGLanCommand lanCmd,
                                    final JSONObject errJson,
                                    final JSONObject rstData) {
            Log.d(TAG, "coreCmd:" + coreCmd + ", status:" + status
                    + ", lanCmd:" + lanCmd + ", errJson:" + errJson);

            if (coreCmd == LGCoreCommand.CMD_LOGIN
                    || coreCmd == LGCoreCommand.CMD_LEAD_LINE_LOGIN
                    || coreCmd == LGCoreCommand.CMD_INTERNAL_CHECK) {
                if (lanCmd != LGLanCommand.LGShowNoticeWithOption
                        && lanCmd != LGLanCommand.LGGetNoticeWithOption) {
                    Log.d(TAG, "invalid request. lanCmd:" + lanCmd);
                } else {
                    if(coreCmd == LGCoreCommand.CMD_LOGIN
                            || coreCmd == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                        Log.i(TAG, "---------------------[send]---------------------");
                        // Login commands also report every accepted notice status to the state
                        // manager with a first argument of 1, next to the Litmus results sent with
                        // 0.
                        LGCoreLoginStateManager.setState(
                                1,
                                coreCmd.getCode(), status.getCode(), errJson);
                    }

                    // Forced update and maintenance both pause the game and pass the server data
                    // on as rstData.
                    if (status == LGCoreStatus.STAT_FORCE_UPDATE) {
                        Log.d(TAG, "PAUSE(FORCE_UPDATE)! rstData:" + rstData);
                        lgCoreListener.onGamePause(coreCmd.getCode(), status.getCode(),
                                errJson, rstData);
                    } else if (status == LGCoreStatus.STAT_MAINTENANCE) {
                        Log.d(TAG, "PAUSE(MAINTENANCE)! rstData:" + rstData);
                        lgCoreListener.onGamePause(coreCmd.getCode(), status.getCode(),
                                errJson, rstData);
                    } else if (status == LGCoreStatus.STAT_REFRESH_APP_INFO
                            || status == LGCoreStatus.STAT_UNSUPPORTED_LAN_APP_ID) {
                        // TODO : Observation check
                        Log.d(TAG, "RESTART!(Waiting Litmus check is done)");
                    } else if (status == LGCoreStatus.STAT_WHITE_LIST_USER) {
                        // A whitelisted user resumes the game. For login commands the login then
                        // starts, using the same type mapping as the Litmus CLEAR path. For the
                        // internal check, isSccPaused is cleared when no notice screen is active.
                        Log.d(TAG, "RESUME(MAINTENANCE)! rstData:" + rstData //$NON-NLS-1$
                                + ", errJson:" + errJson); //$NON-NLS-1$
                        lgCoreListener.onGameResume(coreCmd.getCode(), status.getCode(),
                                errJson, rstData);
                        // checkLoginStatus : login request has occurred during login.
                        if(coreCmd == LGCoreCommand.CMD_LOGIN) {
                            if (mLGLoginType == LGLoginType.UNKNOWN) {
                                Log.d(TAG, ">>>login! isLoginActivated:" //$NON-NLS-1$
                                        + isLoginActivated); //$NON-NLS-1$
                                lgLogin.login();
                            } else {
                                Log.d(TAG, ">>>loginWithoutView! isLoginActivated:" //$NON-NLS-1$
                                        + isLoginActivated); //$NON-NLS-1$
                                lgLogin.login((mLGLoginType == LGLoginType.LINE) ? true : false);
                            }
                        } else if (coreCmd == LGCoreCommand.CMD_LEAD_LINE_LOGIN) {
                            Log.d(TAG, ">>>leadLineLogin! isLoginActivated:" //$NON-NLS-1$
                                    + isLoginActivated); //$NON-NLS-1$
                            lgLogin.leadLineLogin();
                        } else {
                            Log.i(TAG, ">>>isLanActivated:" + isLanActivated //$NON-NLS-1$
                                    + ", isSccPaused:" + isSccPaused); //$NON-NLS-1$

                            // TODO :
                            // 1. Make transparent create activity.
                            // 2. on its onCreate(), show notice about litmus and restricted network conditions (ex. LTE can call internal API, but WIFI is blocked)
                            // 3. start handler, if isLanActivated is false after some delay(ex. 500 ms), then finish() !
                            if(!isLanActivated && isSccPaused) {
                                isSccPaused = false;// clear isSccPaused after onResume() call.
                                Log.i(TAG, ">>>isSccPaused(after):" + isSccPaused); //$NON-NLS-1$
                                // TODO : Create Launch Activity with context.
                            }

                            Log.d(TAG, "<<<< INTERNAL CHECK END"); //$NON-NLS-1$
                        }
                    } else if (status == LGCoreStatus.STAT_SUCCESS) { //$NON-NLS-1$
                        Log.d(TAG, "Clear to proceed the game!" //$NON-NLS-1$
                                +"(Don't need to send message to the application)");
                    } else {
                        Log.d(TAG, "STATUS:" + status + " - FAIL!"); //$NON-NLS-1$ //$NON-NLS-2$

                        // Of the remaining failure statuses, only MOVE_TASK_TO_BACK reaches the
                        // game, as an exit; the others are only logged.
                        if (status == LGCoreStatus.STAT_MOVE_TASK_TO_BACK) {
                            Log.i(TAG, "user click OK button." +
                                    " The Application will be moved to back ground.");
                            lgCoreListener.onGameExit(coreCmd.getCode(), status.getCode(),
                                    errJson, rstData);
                        }
                    }
                }
                // setNoticeStartup runs after every login and lead-login result, including an
                // ignored lanCmd, but never after the internal check.
                if (coreCmd != LGCoreCommand.CMD_INTERNAL_CHECK) {
                    lgLan.setNoticeStartup();
                }
            } else if (coreCmd == LGCoreCommand.CMD_BILLING) {
                // Billing accepts the same two notice commands. Success and a whitelisted user
                // post doPurchase and return, while the other handled statuses pause, restart or
                // exit the game.
                if (lanCmd == LGLanCommand.LGShowNoticeWithOption
                        || lanCmd == LGLanCommand.LGGetNoticeWithOption) {
                    if (status == LGCoreStatus.STAT_FORCE_UPDATE) {
                        Log.d(TAG, "PAUSE(FORCE_UPDATE)! rstData:" + rstData);
                        lgCoreListener.onGamePause(coreCmd.getCode(), status.getCode(),
                                errJson, rstData);
                    } else if (status == LGCoreStatus.STAT_MAINTENANCE) {
                        Log.d(TAG, "PAUSE(MAINTENANCE)! rstData:" + rstData);
                        lgCoreListener.onGamePause(coreCmd.getCode(), status.getCode(),
                                errJson, rstData);
                    } else if (status == LGCoreStatus.STAT_REFRESH_APP_INFO) {
                        // TODO : Observation check
                        Log.d(TAG, "RESTART!(inBilling!)"); //$NON-NLS-1$
                        lgCoreListener.onGameRestart(
                                coreCmd.getCode(),
                                status.getCode(),
                                errJson, rstData);
                    } else if (status == LGCoreStatus.STAT_WHITE_LIST_USER) {
                        Log.d(TAG, "RESUME(MAINTENANCE)! rstData:" + rstData //$NON-NLS-1$
                               + ", errJson:" + errJson); //$NON-NLS-1$ //$NON-NLS-2$
                        lgCoreListener.onGameResume(coreCmd.getCode(), status.getCode(),
                                errJson, rstData);
                        // TODO : Should not call runOnUiThread every time.
                        LGResourceUtil.getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(TAG, "runOnUiThread[with WHITE LIST USER]. doPurchase");
                                        // doPurchase is posted to the UI thread through the
                                        // current activity, and the return ends the handler.
                                        lgInAppBilling.doPurchase();
                                    }
                                });
                        return;
                    } else if (status == LGCoreStatus.STAT_SUCCESS) {
                        Log.d(TAG, "Clear to purchase the item!" //$NON-NLS-1$
                                +"(Don't need to send message to the application)");

                    // TODO : Should not call runOnUiThread every time.
                    LGResourceUtil.getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "runOnUiThread. doPurchase");
                                    lgInAppBilling.doPurchase();
                                }
                            });
                        return;
                    } else {
                        Log.d(TAG, "STATUS:" + status + " - FAIL!"); //$NON-NLS-1$ //$NON-NLS-2$

                        // For billing, an unsupported app id restarts the game, while the login
                        // commands only log it.
                        if (status == LGCoreStatus.STAT_UNSUPPORTED_LAN_APP_ID) {
                            Log.i(TAG, "send LAN error!");
                            lgCoreListener.onGameRestart(
                                    coreCmd.getCode(),
                                    status.getCode(),
                                    errJson, rstData);
                        } else if (status == LGCoreStatus.STAT_MOVE_TASK_TO_BACK) {
                            Log.i(TAG, "user click OK button." +
                                    " The Application will be moved to back ground.");
                            lgCoreListener.onGameExit(coreCmd.getCode(), status.getCode(),
                                    errJson, rstData);
                            return;
                        }
                    }
                } else {
                    Log.d(TAG, "invalid request. lanCmd:" + lanCmd);
                }
            } else if (coreCmd == LGCoreCommand.CMD_LAN) {
                Log.d(TAG, "coreCmd:" + coreCmd
                        + ", lanCmd:" + lanCmd + ", status:" + status);

                if (lanCmd == LGLanCommand.LGShowNotice
                        || lanCmd == LGLanCommand.LGGetNotice) {
                    // MOVE_TASK_TO_BACK sets isSccPaused, so the next resume() runs the internal
                    // check again.
                    if (status == LGCoreStatus.STAT_MOVE_TASK_TO_BACK) {
                        Log.d(TAG, "check again when will come back to game.");
                        isSccPaused = true;
                    }
                    lgCoreListener.onNoticeResult(coreCmd.getCode(), status.getCode(),
                            errJson, rstData);
                } else {
                    // Board results are silent on success; failures are passed to onNoticeResult.
                    if (status == LGCoreStatus.STAT_SUCCESS) { //$NON-NLS-1$
                        Log.d(TAG, "board apis was called");
                        return;
                    } else {
                        lgCoreListener.onNoticeResult(coreCmd.getCode(), status.getCode(),
                                errJson, rstData);
                    }
                }
            }
        }
    };

    /**
     * Receives the final purchase outcome from billing and always clears isBillingActivated first.
     * Success sends the whole BillingResult, serialized by Gson, as rstData. Failure sends the
     * billing error's status and message as errJson.
     */
    private BillingListener billingListener = new BillingListener() {


        @Override
        public void onPurchaseResult(BillingResult purchaseResult) {
            Log.d(TAG, "[initGoogleBillingPlugin] BillingListener.onPurchaseResult");
            setBillingDone();
            if (purchaseResult.result) {
                Log.d(TAG, "Purchase Success : " + purchaseResult.toString() + ", " + purchaseResult.returnParam);

                try {
                    JSONObject rstData = new JSONObject(gson.toJson(purchaseResult));
                    lgCoreListener.onInAppBillingResult(LGCoreCommand.CMD_BILLING.getCode(),
                            LGCoreStatus.STAT_SUCCESS.getCode(), new JSONObject(), rstData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Purchase Fail : " + purchaseResult.toString());
                Log.e(TAG, "Purchase error : " + purchaseResult.error.toString());
                LGErrorResponse lgErrorResponse =
                        LGErrorResponse.create(purchaseResult.error.status,
                                purchaseResult.error.statusMessage);
                Log.e(TAG, "Purchase lgErrorResponse : " + lgErrorResponse);

                try {
                    JSONObject errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    lgCoreListener.onInAppBillingResult(LGCoreCommand.CMD_BILLING.getCode(),
                            LGCoreStatus.STAT_FAILURE.getCode(), errJson, new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The reservation step that billing calls with the apiParam map. It reads the order id, status
     * and product info JSON, asks lgInAppBilling.checkReservationResult for the final status using
     * the proxy URL and billing game token, and builds the confirm URL from billingGWUrl.
     */
    private BillingShopApiHandler billingShopApiHandler = new BillingShopApiHandler() {

        /**
         * Returns the reservation result.
         *
         * @param purchaseInfo purchase information
         *
         * @return a ReservationResult including confirmUrl
         */
        @Override
        public ReservationResult reservePurchase(PurchaseInfo purchaseInfo) {
            Log.d(TAG, "BillingShopApiHandler.reservePurchase is called.");
            Log.i(TAG, "purchaseInfo.apiParam keys:" + purchaseInfo.apiParam.keySet());
            Integer status;
            String url;
            ReservationResult result;
            String reservationOrderId = purchaseInfo.apiParam.get("reservationOrderId");
            // Integer.parseInt throws NumberFormatException when reservationStatus is missing or
            // not a number.
            status = Integer.parseInt(purchaseInfo.apiParam.get("reservationStatus"));
            String googleProductInfoJson = purchaseInfo.apiParam.get("googleProductInfo");
            Log.d(TAG, "googleProductInfoJson:" + googleProductInfoJson);
            // typeToken() gives Gson the model's type for parsing the product info JSON.
            LGProductInfoModel lgProductInfoModel =
                    gson.fromJson(googleProductInfoJson, LGProductInfoModel.typeToken());
            Log.d(TAG, "lgProductInfoModel:" + lgProductInfoModel.toString());

            status = lgInAppBilling.checkReservationResult(purchaseInfo.apiParam.get("proxyUrl"),
                    purchaseInfo.apiParam.get("billingGameToken"),
                    reservationOrderId, lgProductInfoModel);
            url = purchaseInfo.apiParam.get("billingGWUrl");


            result = new ReservationResult();
            result.status = status;
            result.nhnOrderId = reservationOrderId;
            // Joined with fixed path parts: billingGWUrl gw and order id 42 give
            // gw/purchase/42/confirm.
            result.confirmUrl = url + "/purchase/" + reservationOrderId + "/confirm";
            Log.d(TAG, "reservePurchase : confirmUrl:" + result.confirmUrl);
            Log.d(TAG, "reservePurchase : result:" + result.toString());
            return result;

        }
    };
}

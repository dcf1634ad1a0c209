/*
 * Public entry point that owns one process-wide instance and turns each API call into an event
 * posted on the shared bus. Settings come from growthy.properties or from a given GrowthyProperty.
 * Construction builds the GrowthyContextImp and both the online and offline managers, but
 * registers only the one matching the offline flag; setOfflineMode swaps them. A context-taking
 * getInstance overload must run before the no-argument one returns anything but null. Every such
 * call resets the user id and login type and posts GrowthyUserChangedEvent.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.common.android.growthy.type.PresentType;
import com.linecorp.game.commons.android.Log;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("boxing")
public class GrowthyManager {

	/**
	 * The int from getValue is what the context stores as the login type; getInstance(Context)
	 * uses BEFORE_LOGIN.
	 */
	public static enum LoginType {
		LINE_LOGIN(0), GUEST_LOGIN(1), OTHER_LOGIN(2), BEFORE_LOGIN(3), ;
		private int value;

		private LoginType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static final String SEQUENTIAL_EVENT_NAME_INITIAL = "_ini_";
	public static final String SEQUENTIAL_EVENT_NAME_GAMELOOP = "_gl_";

	public static final String SEQUENTIAL_EVENT_VALUE_SPLASH = "_spl_";
	public static final String SEQUENTIAL_EVENT_VALUE_BEFORE_LOGIN = "_bl_";
	public static final String SEQUENTIAL_EVENT_VALUE_AFTER_LOGIN = "_al_";
	public static final String SEQUENTIAL_EVENT_VALUE_GAME_START = "_gs_";
	public static final String SEQUENTIAL_EVENT_VALUE_GAME_END = "_ge_";

	/**
	 * Empty id that getInstance(Context) supplies together with BEFORE_LOGIN.
	 */
	public static final String BEFORE_LOGIN_USER_ID = "";

	/**
	 * Guarded by sInstanceLock; created by the first context-taking getInstance call that
	 * succeeds, and never replaced.
	 */
	private static GrowthyManager sInstance = null;
	private final static Object sInstanceLock = new Object();
	private static final String TAG = GrowthyManager.class.getName();

	/**
	 * mServerUrl is not a constructor argument and is set separately, as loadProperties does.
	 */
	public static class GrowthyProperty {

		public GrowthyProperty(String appID, String logLevel, String phase, String marketCode, boolean offlineMode) {
			mAppID = appID;
			mLogLevel = logLevel;
			mPhase = phase;
			mMarketCode = marketCode;
			mOfflineMode = offlineMode;
		}

		public String mAppID;
		public String mLogLevel;
		public String mPhase;
		public String mMarketCode;
		public boolean mOfflineMode;
		/** The server's address from "server.url", or null for the phase's own server. */
		public String mServerUrl;
	}

	private GrowthyContext mContext;
	private GrowthyOnlineManager mOnlineManager = null;
	private GrowthyOfflineManager mOfflineManager = null;

	private GrowthyManager(Context androidContext) {
		this(androidContext, null);
	}

	/**
	 * Properties from the caller are used as given. Only when they are null is growthy.properties
	 * read from assets, which throws IllegalStateException if the file, appId or phase is missing.
	 */
	private GrowthyManager(Context androidContext, GrowthyProperty properties) {
		Log.d(TAG, "is called.");

		if (properties == null) {
			properties = loadProperties(androidContext.getAssets());
		}

		setLogLevel(properties.mLogLevel);

		Log.d(TAG, "-------------------");
		Log.d(TAG, "appId :       " + properties.mAppID);
		Log.d(TAG, "phase :       " + properties.mPhase);
		Log.d(TAG, "market.code : " + properties.mMarketCode);
		Log.d(TAG, "log.level :   " + properties.mLogLevel);
		Log.d(TAG, "offlineMode:  " + properties.mOfflineMode);
		Log.d(TAG, "-------------------");

		// GrowthyContextImp throws here for a phase other than sandbox, alpha or real, so
		// sInstance stays null and a later getInstance call tries again.
		mContext = new GrowthyContextImp(androidContext, properties);

		// Both managers exist from the start and setOfflineMode switches between them; only one is
		// registered at a time, so bus events reach either online or offline handling, not both.
		mOnlineManager = new GrowthyOnlineManager(mContext);
		mOfflineManager = new GrowthyOfflineManager(mContext);

		Log.d(TAG, "registering agents to event bus...");
		if (mContext.getOfflineMode()) {
			mContext.getEventBus().register(mOfflineManager);
		} else {
			mContext.getEventBus().register(mOnlineManager);
		}
		Log.d(TAG, "is finished.");
	}

	private GrowthyProperty loadProperties(AssetManager assetManager) {
		Log.d(TAG, "is called.");

		Properties properties;
		try {
			// Any failure to open or read the asset becomes an IllegalStateException.
			InputStream inputStream = assetManager.open("growthy.properties");
			properties = new Properties();
			properties.load(inputStream);
		} catch (Exception e) {
			throw new IllegalStateException("Not Found growthy.properties");
		}

		String appID = getProperty(properties, "appId", true);
		String logLevel = getProperty(properties, "log.level", false);
		String phase = getProperty(properties, "phase", true);
		String marketCode = getProperty(properties, "market.code", false);

		boolean offlineMode = false;
		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing or other
		// value means online mode.
		try {
			offlineMode = Boolean.parseBoolean(getProperty(properties, "offlineMode", false));
		} catch (Exception e) {
			Log.d(TAG, "cannot parse offline mode");
		}

		GrowthyProperty ret = new GrowthyProperty(appID, logLevel, phase, marketCode, offlineMode);
		// A missing server.url stays null, which keeps the phase's own server.
		ret.mServerUrl = getProperty(properties, "server.url", false);

		Log.d(TAG, "is finished.");

		return ret;
	}

	private String getProperty(Properties properties, String propertyName, boolean mandatory) {
		String prop = properties.getProperty(propertyName);
		if (mandatory && prop == null) {
			throw new IllegalStateException("Not Found \"" + propertyName + "\" in growthy.properties");
		}
		return prop;
	}

	/**
	 * Maps HIGH, MIDDLE and LOW to levels for the library logger. Null, NONE and any other text
	 * leave the current level unchanged, and the last two only print a message.
	 */
	private static void setLogLevel(String logLevelFromProperties) {
		Log.d(TAG, "is called.");
		if (logLevelFromProperties != null) {
			android.util.Log.i(TAG, "Set logLevel : " + logLevelFromProperties);
			if ("HIGH".equals(logLevelFromProperties)) {
				Log.setLoggingLevel(3);
			} else if ("MIDDLE".equals(logLevelFromProperties)) {
				Log.setLoggingLevel(4);
			} else if ("LOW".equals(logLevelFromProperties)) {
				Log.setLoggingLevel(6);
			} else if ("NONE".equals(logLevelFromProperties)) {
				android.util.Log.i(TAG, "DON'T DISPLAY DEBUG LOG. debugLevel : " + logLevelFromProperties);
			} else {
				android.util.Log.i(TAG, "Please set NONE ,LOW, MIDDLE or HIGH.");
			}
		}
	}

	/**
	 * Returns null until a context-taking overload has created the instance; this overload never
	 * creates one itself.
	 */
	public static final GrowthyManager getInstance() {
		Log.d(TAG, "is called.");
		synchronized (sInstanceLock) {
			Log.d(TAG, "is finished.");
			Log.d(TAG, sInstance != null ? sInstance.toString() : "null");
			return sInstance;
		}
	}

	public static final GrowthyManager getInstance(Context context) {
		return getInstance(context, BEFORE_LOGIN_USER_ID, LoginType.BEFORE_LOGIN.getValue(), null);
	}

	public static final GrowthyManager getInstance(Context context, String userId, LoginType loginType) {
		return getInstance(context, userId, loginType.getValue(), null);
	}

	public static final GrowthyManager getInstance(Context context, String userId, int loginType) {
		return getInstance(context, userId, loginType, null);
	}

	public static final GrowthyManager getInstance(Context context, String userId, LoginType loginType,
			GrowthyProperty growthyProperty) {
		return getInstance(context, userId, loginType.getValue(), growthyProperty);
	}

	/**
	 * A given property's log level is applied before the first log line on every call, although
	 * its other fields are used only when the instance is first created.
	 */
	public static final GrowthyManager getInstance(Context context, String userId, int loginType,
			GrowthyProperty growthyProperty) {
		if (growthyProperty != null) {
			setLogLevel(growthyProperty.mLogLevel);
		}
		Log.d(TAG, "is called.");
		Log.i(TAG, "version:" + Constants.getVersion());

		if (context == null) {
			throw new IllegalArgumentException("context is null.");
		}

		if (userId == null) {
			throw new IllegalArgumentException("userID is null.");
		}

		// Keeps the application context rather than the caller's context, such as an activity.
		context = context.getApplicationContext();
		synchronized (sInstanceLock) {
			if (sInstance == null) {
				if (growthyProperty == null) {
					sInstance = new GrowthyManager(context);
				} else {
					sInstance = new GrowthyManager(context, growthyProperty);
				}
			}
			// Runs on every call, also when the instance already existed, so each call replaces
			// the user and login type and posts GrowthyUserChangedEvent.
			sInstance.setGrowthyManagerInfo(context, userId, loginType);

			Log.d(TAG, "is finished.");
			return sInstance;
		}
	}

	private void setGrowthyManagerInfo(Context context, String userId, int loginType) {
		Log.d(TAG, "is called.");

		mContext.setApplicationContext(context);
		mContext.setUserId(userId);
		mContext.setLoginType(loginType);

		mContext.getEventBus().post(new GrowthyUserChangedEvent());

		Log.d(TAG, "is finished.");
	}

	public boolean isInitialized() {
		return (mContext != null);
	}

	/**
	 * True until start is first called, and again after stop.
	 */
	public boolean isForceStop() {
		return !mContext.isStarted();
	}

	/**
	 * The event is posted before the flag is set, so subscribers handling it during post still see
	 * isStarted() as false; a second start without stop does nothing.
	 */
	public void start() {
		if (!mContext.isStarted()) {
			mContext.getEventBus().post(new GrowthyStartEvent());
			mContext.setStarted(true);
		}
	}

	public void stop() {
		if (mContext.isStarted()) {
			mContext.getEventBus().post(new GrowthyStopEvent());
			mContext.setStarted(false);
		}
	}

	public boolean getOfflineMode() {
		return mContext.getOfflineMode();
	}

	/**
	 * WillChange is posted while the old manager is still registered and before the flag changes.
	 * Changed is posted after the swap, so the newly registered manager receives it. Passing the
	 * current value does nothing.
	 */
	public void setOfflineMode(boolean offlineMode) {
		Log.d(TAG, "setOfflineMode: " + offlineMode);
		if (mContext.getOfflineMode() != offlineMode) {
			mContext.getEventBus().post(new GrowthyOfflineModeWillChangeEvent(offlineMode));
			mContext.setOfflineMode(offlineMode);

			if (offlineMode) {
				mContext.getEventBus().unregister(mOnlineManager);
				mContext.getEventBus().register(mOfflineManager);
			} else {
				mContext.getEventBus().unregister(mOfflineManager);
				mContext.getEventBus().register(mOnlineManager);
			}

			mContext.getEventBus().post(new GrowthyOfflineModeChangedEvent(offlineMode));
		}
	}

	public void sendProfile(String params, boolean isUpdate) {
		JSONObject json;
		// Null or empty text becomes an empty object; text that is not valid JSON is logged and
		// nothing is posted.
		if (TextUtils.isEmpty(params)) {
			json = new JSONObject();
		} else {
			try {
				json = new JSONObject(params);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "JSON exception.", e);
				return;
			}
		}
		sendProfile(json, isUpdate);
	}

	/**
	 * Null params become an empty object; isUpdate goes into the event unchanged.
	 */
	public void sendProfile(JSONObject params, boolean isUpdate) {
		JSONObject paramsJson = ((params == null) ? (new JSONObject()) : (params));
		mContext.getEventBus().post(new GrowthyProfileEvent(paramsJson, isUpdate));
	}

	public void trackCustomEvent(String eventName, String params) {
		JSONObject json;
		if (TextUtils.isEmpty(params)) {
			json = new JSONObject();
		} else {
			try {
				json = new JSONObject(params);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "JSON exception.", e);
				return;
			}
		}

		trackCustomEvent(eventName, json);
	}

	/**
	 * A null or empty event name is dropped without any message; null params become an empty
	 * object.
	 */
	public void trackCustomEvent(String eventName, JSONObject params) {
		if (!TextUtils.isEmpty(eventName)) {
			JSONObject paramsJson = ((params == null) ? (new JSONObject()) : (params));
			mContext.getEventBus().post(new GrowthyCustomEvent(eventName, paramsJson));
		}
	}

	public void flushCustomEvents() {
		mContext.getEventBus().post(new GrowthyFlushCustomEvent());
	}

	/**
	 * The sender is the current user id from the context, and the receiver is whatever the caller
	 * passes.
	 */
	public void trackPresentSentEvent(String toUserId, String content, String tag) {
		mContext.getEventBus().post(
				new GrowthyPresentSentEvent(mContext.getUserId(), toUserId, PresentType.USER, content, tag));
	}

	public void flushPresentSentEvents() {
		mContext.getEventBus().post(new GrowthyFlushPresentSentEvent());
	}

	public void trackPresentReceivedEventFromUser(String fromUserId, String content, String tag) {
		mContext.getEventBus().post(
				new GrowthyPresentReceivedEvent(fromUserId, mContext.getUserId(), PresentType.USER, content, tag));
	}

	/**
	 * Gifts from the admin use the fixed sender "admin" and PresentType.ADMIN, with the current
	 * user as receiver.
	 */
	public void trackPresentReceivedEventFromAdmin(String content, String tag) {
		mContext.getEventBus().post(
				new GrowthyPresentReceivedEvent("admin", mContext.getUserId(), PresentType.ADMIN, content, tag));
	}

	public void flushPresentReceivedEvents() {
		mContext.getEventBus().post(new GrowthyFlushPresentReceivedEvent());
	}

	public void trackSequentialEvent(String seqName, String seqValue) {
		mContext.getEventBus().post(new GrowthySequentialEvent(seqName, seqValue));
	}

	public void flushSequentialEvents() {
		mContext.getEventBus().post(new GrowthyFlushSequentialEvent());
	}

	public void flushAllEvents() {
		mContext.getEventBus().post(new GrowthyFlushAllEvent());
	}

	/**
	 * Static, so it can run before any instance exists. It writes the LaunchURI key of
	 * SCC_PrefName, which GrowthyContextImp reads back and clears. A null URI leaves any stored
	 * one unchanged.
	 */
	public static void saveLaunchUri(Context context, Uri uri) {
		Log.d(TAG, "is called.");
		if (uri == null) {
			Log.d(TAG, "Uri is null.");
		} else {
			SharedPreferences pref = context.getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("LaunchURI", uri.toString());
			editor.commit();

			Log.d(TAG, "Save launch uri in SharedPreferences");
			Log.d(TAG, "is finished.");
		}
	}

	public GrowthyClientInfo getGrowthyClientInfo() {

		Log.d(TAG, "getGrowthyClientInfo.");

		// Combines the context's current app id, user id, login type and market code with the id
		// from UUIDManager.
		return DeviceInfos.getClientInfo(mContext.getApplicationContext(), mContext.getAppId(),
				UUIDManager.get(mContext.getApplicationContext()), mContext.getUserId(), mContext.getLoginType(),
				mContext.getMarketCode());
	}
}

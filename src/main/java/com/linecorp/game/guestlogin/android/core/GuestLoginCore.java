/*
 * Keeps one process-wide guest-login session: it loads the saved guest identity and tokens from
 * encrypted shared preferences, decides whether the next server call must add a user, refresh the
 * token or can be skipped, and reports results to a single listener. createInstance builds the
 * singleton, then setGuestLoginAuthListenerInstance must be called, then executeGuestLoginAuth.
 * That last call either answers the listener at once from stored data or starts a
 * GuestLoginAuthService. The service replies through the static handler, which updates the shared
 * GuestLoginAuthInfo, persists the new values and notifies the listener. All session state lives
 * in static fields, so every caller sees the same identity and tokens.
 */
package com.linecorp.game.guestlogin.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.linecorp.game.commons.android.AES128;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.guestlogin.android.domain.GuestAuth;
import com.linecorp.game.guestlogin.android.service.GuestLoginAuthService;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <li>GuestLoginAuthInfo initialize.
 * <li>Call service thread.
 * <li>Real created instance classes under this export instance's functional.
 * </ul>
 * 
 */
public final class GuestLoginCore {

	/**
	 * <p>GUEST LOGIN AUTH SDK API LEVEL
	 * 
	 * <p>This is XYZ
	 * <ul>
	 * <li>X is major version number
	 * <li>Y is minor version number
	 * <li>Z is patch version number
	 * </ul>
	 */
	private static final int SDK_MAJOR_VERSION	= 1;
	private static final int SDK_MINOR_VERSION	= 1;
	private static final int SDK_PATCH_VERSION	= 6;
	private static final int SDK_BUILD_VERSION	= 49;

	/**
	 * Name of the preferences file that holds the stored UUID, MID, access token, refresh token
	 * and expiry.
	 */
	private static final String PREF_CURRENT_USER	= "currentGuestUser";
	// Hours (3 days) before expiry at which the token gets refreshed.
	private static final int REFRESH_TIME_THRESHOLD	= 72;
	
	/**
	 * Passed unchanged to every AES128 encrypt and decrypt call, so stored values can only be read
	 * back with the same value.
	 */
	private static final int ENCRYPTION_SEED	= 75007620;

	private static final String LOG_TAG				= GuestLoginCore.class.getSimpleName();
	/**
	 * Guards creation and lookup of sInstance; an empty array is used only as a lock object.
	 */
	private static final Object sInstanceLock			= new Object[0];

	private static GuestLoginCore sInstance = null;
	private static GuestLoginAuthService mGuestLoginAuthServiceInstance = null;
	/**
	 * Only one listener exists; it is cleared by the constructor and replaced by each call to
	 * setGuestLoginAuthListenerInstance.
	 */
	private static GuestLoginAuthListener mGuestLoginAuthListenerInstance = null;
	
	/**
	 * GuestLoginAuthInfo object instance. It has the all information for GuestLoginAuth.
	 */
	private static GuestLoginAuthInfo mGuestLoginAuthInfoInstance = null;

	private static Context mMainAppContext	= null;
	private static String mMainAppPackageName = null;
	private static Resources mMainAppResources = null;
	/**
	 * Opened once in the constructor; both the handler and resetStoredData write through it.
	 */
	private static SharedPreferences mPrefs	= null;

	private final int iConnectionTimeout;
	private final String strAppId;
	private String strServerUrl			= null;
	/**
	 * Null until the two-argument executeGuestLoginAuth sets it; it is then passed to every new
	 * GuestLoginAuthService.
	 */
	private String strCommonDeviceUUID	= null;

	/**
	 * A no-argument Handler binds to the Looper of the thread that initializes this class, so that
	 * thread must have a Looper (usually the main thread). Listener callbacks then run on it. In
	 * each message, what is the request type, arg1 is the HTTP status and obj is the response body
	 * or error text.
	 */
	private static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(LOG_TAG, "Received MSG." + msg.what + ", " + msg.arg1 + ", " + msg.arg2);
			
			// Replies that arrive with no auth info are only logged, so the listener is never
			// called for them.
			if (mGuestLoginAuthInfoInstance != null) {
				switch (msg.what) {
					// A successful reply stores the whole new identity. For example, expireTime
					// 86400 gives an expiry of now plus 86,400,000 ms.
					case GuestLoginAuthInfo.ADD_USER :
					{
						// OK AUTH
						if(msg.arg1 == 200) {
							try {
								JSONObject jresponse = new JSONObject((String) msg.obj);
								// statusCode 0 is the only server result taken as success; any
								// other code goes to the listener with a null auth object.
								if (jresponse.getInt("statusCode") == 0) {
									String strMID = jresponse.getString("MID");
									String strAccessToken = jresponse.getString("accessToken");
									String strRefreshToken = jresponse.getString("refreshToken");
									// Multiplying by 1000L makes the product a long, so large
									// expireTime values in seconds do not overflow int arithmetic.
									Date expiresTimeDate = new Date(System.currentTimeMillis() +
											(jresponse.getInt("expireTime") * 1000L));
									// The in-memory info is updated before persisting. The
									// listener therefore gets the new values even if encryption
									// below fails.
									mGuestLoginAuthInfoInstance.setStrMID(strMID);
									mGuestLoginAuthInfoInstance.setStrAccessToken(strAccessToken);
									mGuestLoginAuthInfoInstance.setStrRefreshToken(strRefreshToken);
									mGuestLoginAuthInfoInstance.setExpiresDate(expiresTimeDate);
									mGuestLoginAuthInfoInstance.setAlreadyAuthorized(true);
									
									// If encryption fails partway, commit still runs. It writes
									// only the puts made before the exception.
									SharedPreferences.Editor shareEditor = mPrefs.edit();
									try {
										String encryptedUUID = AES128.encrypt(mMainAppContext, ENCRYPTION_SEED,
												mGuestLoginAuthInfoInstance.getStrUUID());
										String encryptedMID = AES128.encrypt(mMainAppContext, ENCRYPTION_SEED,
												mGuestLoginAuthInfoInstance.getStrMID());
										String encryptedAccessToken = AES128.encrypt(mMainAppContext, ENCRYPTION_SEED,
												mGuestLoginAuthInfoInstance.getStrAccessToken());
										String encryptedRefreshToken = AES128.encrypt(mMainAppContext,
												ENCRYPTION_SEED, mGuestLoginAuthInfoInstance.getStrRefreshToken());
										Log.d(LOG_TAG, encryptedUUID + ", " + encryptedMID + ", " +
												encryptedAccessToken + ", " +
												encryptedRefreshToken);

										// Keys must match those read in
										// checkSavedGuestLoginAuthInfo and cleared in
										// resetStoredData.
										shareEditor.putString("UUID", encryptedUUID);
										shareEditor.putString("MID", encryptedMID);
										shareEditor.putString("accessToken", encryptedAccessToken);
										shareEditor.putString("refreshToken", encryptedRefreshToken);
										shareEditor.putLong("expiresDate",
												mGuestLoginAuthInfoInstance.getExpiresDate().getTime());
									} catch (Exception e) {
										Log.e(LOG_TAG, "Could not save user info. e:" + e.toString());
									}
									shareEditor.commit();
									if (mGuestLoginAuthListenerInstance != null) {
										// Guest User is created and login is success.
										Log.i(LOG_TAG, "ADD_USER is sucessed.");
										// getAuthInfo builds a fresh GuestAuth copy from the
										// just-updated info. The listener therefore gets a
										// snapshot rather than the shared object.
										mGuestLoginAuthListenerInstance
												.onAuthAsyncComplete(jresponse.getInt("statusCode"),
														jresponse.getString("statusMessage"),
														GuestLoginCore.getInstance()
																.getAuthInfo());
									} else {
										Log.e(LOG_TAG, "GuestLoginAuthListenerInstance is null!");
									}
								} else {
									if (mGuestLoginAuthListenerInstance != null) {
										Log.i(LOG_TAG, "ADD_USER is failed.");
										mGuestLoginAuthListenerInstance.onAuthAsyncComplete(
												jresponse.getInt("statusCode"),
												jresponse.getString("statusMessage"), null);
									} else {
										Log.e(LOG_TAG, "GuestLoginAuthListenerInstance is null!");
									}
								}
							} catch (JSONException e) {
								// Any missing or mistyped field in a 200 reply ends here. The
								// listener gets the HTTP status (200) as its code, along with the
								// parse error text.
								e.printStackTrace();
								if (mGuestLoginAuthListenerInstance != null) {
									// It is failed on JSON 
									Log.e(LOG_TAG,
											"server returns valid data, but it fails on JSON parsing.");
									mGuestLoginAuthListenerInstance.onAuthAsyncComplete(msg.arg1,
											"server returns valid data, but it fails on JSON parsing. e : " +
											e.toString(), null);
								} else {
									Log.e(LOG_TAG, "GuestLoginAuthListenerInstance is null!");
								}
							}
						} else {
							// For non-200 replies, obj holds error text rather than JSON, so it is
							// passed straight through with the HTTP status.
							if (mGuestLoginAuthListenerInstance != null) {
								// server returns HTTP error(403, 503...)
								String strErrMsg = (String) msg.obj;
								Log.e(LOG_TAG, "server returns HTTP error. message: " + strErrMsg);
								// msg.arg1 is defined for HTTP status code
								mGuestLoginAuthListenerInstance.onAuthAsyncComplete(msg.arg1, strErrMsg, null);
							} else {
								Log.e(LOG_TAG, "GuestLoginAuthListenerInstance is null!");
							}	
						}
	
						Log.d(LOG_TAG, "ADD_USER message receive end. " +
								"isForceStop:" + mGuestLoginAuthServiceInstance.isRunning());
						Log.d(LOG_TAG, "ADD_USER CHEK!!!" + mGuestLoginAuthInfoInstance.getGuestLoginAuthInfo());
						// Clearing the finished service lets the next executeGuestLoginAuth call
						// create and start a new one.
						mGuestLoginAuthServiceInstance = null;
					}
					break;
					
					// A refresh reply replaces only the tokens and the expiry. The stored UUID and
					// MID stay as they were.
					case GuestLoginAuthInfo.REFRESH_TOKEN :
					{
						// OK AUTH
						if(msg.arg1 == 200) {
							try {
								JSONObject jresponse = new JSONObject((String) msg.obj);
								if (jresponse.getInt("statusCode") == 0) {
									String strAccessToken = jresponse.getString("accessToken");
									String strRefreshToken = jresponse.getString("refreshToken");
									Date expiresTimeDate = new Date(System.currentTimeMillis() +
											(jresponse.getInt("expireTime") * 1000L));
									mGuestLoginAuthInfoInstance.setStrAccessToken(strAccessToken);
									mGuestLoginAuthInfoInstance.setStrRefreshToken(strRefreshToken);
									mGuestLoginAuthInfoInstance.setExpiresDate(expiresTimeDate);
									mGuestLoginAuthInfoInstance.setAlreadyAuthorized(true);
									
									SharedPreferences.Editor shareEditor = mPrefs.edit();
									try {
										String encryptedAccessToken = AES128.encrypt(mMainAppContext, ENCRYPTION_SEED,
												mGuestLoginAuthInfoInstance.getStrAccessToken());
										String encryptedRefreshToken = AES128.encrypt(mMainAppContext, ENCRYPTION_SEED,
												mGuestLoginAuthInfoInstance.getStrRefreshToken());
										Log.d(LOG_TAG, encryptedAccessToken + ", " + encryptedRefreshToken);

										// Only three keys are rewritten here. UUID and MID in
										// preferences keep the values from the earlier ADD_USER.
										shareEditor.putString("accessToken", encryptedAccessToken);
										shareEditor.putString("refreshToken", encryptedRefreshToken);
										shareEditor.putLong("expiresDate", mGuestLoginAuthInfoInstance
												.getExpiresDate().getTime());
									} catch (Exception e) {
										Log.e(LOG_TAG, "Could not save user info. e:" + e.toString());
									}
									shareEditor.commit();
									if (mGuestLoginAuthListenerInstance != null) {
										// Token is refreshed successfully.
										Log.i(LOG_TAG, "REFRESH_TOKEN is sucessed.");
										mGuestLoginAuthListenerInstance
												.onAuthAsyncComplete(jresponse.getInt("statusCode"),
														jresponse.getString("statusMessage"),
														GuestLoginCore.getInstance()
																.getAuthInfo());
									} else {
										Log.e(LOG_TAG, "GuestLoginAuthListenerInstance is null!");
									}
								} else {
									if (mGuestLoginAuthListenerInstance != null) {
										Log.i(LOG_TAG, "REFRESH_TOKEN is failed.");
										mGuestLoginAuthListenerInstance.onAuthAsyncComplete(
												jresponse.getInt("statusCode"),
												jresponse.getString("statusMessage"), null);
									} else {
										Log.e(LOG_TAG, "GuestLoginAuthListenerInstance is null!");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (mGuestLoginAuthListenerInstance != null) {
									// It is failed on JSON 
									Log.e(LOG_TAG,
											"server returns valid data, but it fails on JSON parsing.");
									mGuestLoginAuthListenerInstance.onAuthAsyncComplete(msg.arg1,
											"server returns valid data, but it fails on JSON parsing. e : " +
											e.toString(), null);
								} else {
									Log.e(LOG_TAG, "GuestLoginAuthListenerInstance is null!");
								}
							}
						} else {
							if (mGuestLoginAuthListenerInstance != null) {
								// server returns HTTP error(403, 503...)
								String strErrMsg = (String) msg.obj;
								Log.e(LOG_TAG, "server returns HTTP error. message: " + strErrMsg);
								// msg.arg1 is defined for HTTP status code
								mGuestLoginAuthListenerInstance.onAuthAsyncComplete(msg.arg1, strErrMsg, null);
							} else {
								Log.e(LOG_TAG, "GuestLoginAuthListenerInstance is null!");
							}
						}
						
						Log.d(LOG_TAG, "REFRESH_TOKEN message receive end. " +
								"isForceStop:" + mGuestLoginAuthServiceInstance.isRunning());
						Log.d(LOG_TAG,
								"REFRESH_TOKEN CHEK!!!" + mGuestLoginAuthInfoInstance.getGuestLoginAuthInfo());
						// Reset here as in ADD_USER; without it, executeGuestLoginAuth would find
						// a service present and start nothing.
						mGuestLoginAuthServiceInstance = null;
					}
					break;
				}
			} else {
				Log.e(LOG_TAG, "GuestLoginAuthInfo is null!!!");
			}
			Log.d(LOG_TAG, "Received MSG end.");
		}
	};
	
	/**
	 * This class constructor.
	 * 
	 * @param mainContext
	 *            Android main context. Actually, calling it up in the main activity onCreate(Bundle savedInstanceState)
	 * @param appId
	 *            LINE GUEST LOGIN game server tool APPID.
	 * @param authServerUrl
	 *            This URL will be used by GuestLoginAuthService. It sends a HTTP request to guest authentication
	 *            server.
	 * @param connectionTimeout
	 *            Connection timeout passed to GuestLoginAuthService.
	 */
	private GuestLoginCore(Context mainContext, String appId, String authServerUrl, int connectionTimeout) {
		Log.d(LOG_TAG, "constructor is called. context:" + mainContext + ", appId:" + appId +
				", authServerUrl:" + authServerUrl + ", " +
				"connectionTimeout:" + connectionTimeout);
		Log.i(LOG_TAG, "version:" + getVersion());

		strAppId		= appId;
		strServerUrl	= authServerUrl;
		iConnectionTimeout = connectionTimeout;
		
		// Initialize static members
		mMainAppContext		= mainContext;
		// Context, package name, resources and preferences are static. A second construction would
		// overwrite them for all users of this class.
		mMainAppPackageName	= mainContext.getPackageName();
		mMainAppResources	= mainContext.getResources();
		// Preferences for stored guest user info
		// if data not existed, it generate new data.
		mPrefs = mainContext.getSharedPreferences(PREF_CURRENT_USER, 0);
		Log.i(LOG_TAG, "Context:" + mMainAppContext);
		Log.i(LOG_TAG, "PackageName:" + mMainAppPackageName);
		Log.d(LOG_TAG, "Resources:" + mMainAppResources);

		// Initialize instance
		// Create an instance of the helper class for holding information regarding authentication.
		setGuestLoginAuthInfoInstance(new GuestLoginAuthInfo());
		// The listener is reset here, so it must be set after createInstance; otherwise
		// executeGuestLoginAuth refuses to run.
		mGuestLoginAuthServiceInstance	= null;
		mGuestLoginAuthListenerInstance	= null;
		
		// Fill if saved user infos exists.
		checkSavedGuestLoginAuthInfo();
		// By this point the auth info already holds either the restored session or a fresh UUID
		// with ADD_USER as its request type.
		Log.d(LOG_TAG, "constructor is finished.");
	}
	
	/**
	 * Returns null until createInstance has succeeded.
	 */
	public static GuestLoginCore getInstance() {
		Log.d(LOG_TAG, "is called.");
		synchronized(sInstanceLock) {
			return sInstance;
		}
	}
	
	public static boolean isInitialized() {
		Log.d(LOG_TAG, "is called.");
		return (sInstance != null);
	}
	
	/**
	 * Returns true only when this call created the instance. It returns false for a null appId or
	 * serverUrl, and also when an earlier instance already exists and is reused unchanged.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public static boolean createInstance(Context context, String appId, String serverUrl, int connectionTimeout,
										 String debugLevel) {
		// The debug level is applied even when no instance is created.
		setDebugLevel(debugLevel);
		boolean bInitialized = false;
		Log.d(LOG_TAG, "is called. context:" + context + ", appId:" + appId + ", serverUrl:" + serverUrl + ", " +
				"connectionTimeout:" + connectionTimeout);
		synchronized(sInstanceLock) {
			if (sInstance == null) {
				if (appId == null) {
					Log.e(LOG_TAG, "appId is null.");
				} else if (serverUrl == null) {
					Log.e(LOG_TAG, "serverUrl is null.");
				} else {
					// The instance is built under the lock, so concurrent callers cannot create
					// two.
					sInstance = new GuestLoginCore(context, appId, serverUrl, connectionTimeout);
					Log.d(LOG_TAG, "GuestLoginAuthInfo : " + sInstance.getGuestLoginAuthInfoInstance().getGuestLoginAuthInfo());
					Log.d(LOG_TAG, "is finished. sInstance : " + sInstance);

					if (sInstance != null) {
						bInitialized = true;
					}
				}
			} else {
				Log.d(LOG_TAG, "sInstance is not null. Reuses the previous instance.");
			}
		}

		return bInitialized;
	}

	/**
	 * HIGH, MIDDLE and LOW set the util logger's level to 3, 4 and 6. NONE, null or any other text
	 * leaves the level unchanged.
	 */
	private static void setDebugLevel(String debugLevel) {
		Log.i(LOG_TAG, "Set Debug Level: " + debugLevel);

		if ("HIGH".equalsIgnoreCase(debugLevel)) {
			com.linecorp.game.guestlogin.android.util.Log.setLoggingLevel(3);
		} else if ("MIDDLE".equalsIgnoreCase(debugLevel)) {
			com.linecorp.game.guestlogin.android.util.Log.setLoggingLevel(4);
		} else if ("LOW".equalsIgnoreCase(debugLevel)) {
			com.linecorp.game.guestlogin.android.util.Log.setLoggingLevel(6);
		} else if ("NONE".equalsIgnoreCase(debugLevel)) {
			Log.i(LOG_TAG, "DON'T DISPLAY DEBUG LOG. debugLevel: " + debugLevel);
		}     
	}
	
	/**
	 * Reloads the session from preferences into the shared auth info and picks the request type.
	 * It returns false only when no auth info exists.
	 */
	private boolean checkSavedGuestLoginAuthInfo() {
		Log.d(LOG_TAG, "is called.");
		
		boolean ret = false;
		// Set static guest user instance
		if (mGuestLoginAuthInfoInstance == null) {
			Log.e(LOG_TAG, "GuestLoginAuthInfoInstance is null.");
		} else {
			// The app ID is reapplied on every load, since it comes from the constructor rather
			// than from storage.
			mGuestLoginAuthInfoInstance.setStrAppID(strAppId);
			try {
				String encryptedUUID	= mPrefs.getString("UUID", "");
				String encryptedMID		= mPrefs.getString("MID", "");
				String encryptedAccessToken	= mPrefs.getString("accessToken", "");
				String encryptedRefreshToken	= mPrefs.getString("refreshToken", "");
				Log.d(LOG_TAG, "STORED encUUID:" + encryptedUUID);
				Log.d(LOG_TAG, "STORED encMID:" + encryptedMID);
				Log.d(LOG_TAG, "STORED encAccessToken:" + encryptedAccessToken);
				Log.d(LOG_TAG, "STORED encRefreshToken:" + encryptedRefreshToken);

				// Empty stored strings are kept as empty rather than decrypted. An empty UUID or
				// MID therefore reads as no saved user.
				mGuestLoginAuthInfoInstance.setStrUUID(encryptedUUID.length() > 0 ?
						AES128.decrypt(mMainAppContext, ENCRYPTION_SEED, encryptedUUID) : "");
				mGuestLoginAuthInfoInstance.setStrMID(encryptedMID.length() > 0 ?
						AES128.decrypt(mMainAppContext, ENCRYPTION_SEED, encryptedMID) : "");
				mGuestLoginAuthInfoInstance.setStrAccessToken(encryptedAccessToken.length() > 0 ?
						AES128.decrypt(mMainAppContext, ENCRYPTION_SEED, encryptedAccessToken) : "");
				mGuestLoginAuthInfoInstance.setStrRefreshToken(encryptedRefreshToken.length() > 0 ?
						AES128.decrypt(mMainAppContext, ENCRYPTION_SEED, encryptedRefreshToken) : "");
			} catch(Exception e) {
				Log.e(LOG_TAG, "Could not get any stored data. e:" + e.toString());
				// Stored data that cannot be read is dropped: with no MID, a new guest user is added.
				mGuestLoginAuthInfoInstance.setStrMID("");
			}

			// A missing expiry reads as 0, the epoch. Any restored session without one is then
			// always due for refresh.
			Long storedExpiresDate = mPrefs.getLong("expiresDate", 0L);
			Log.d(LOG_TAG, "STORED expiresDate:" + storedExpiresDate);
			Date storedDate = new Date(storedExpiresDate);
			mGuestLoginAuthInfoInstance.setExpiresDate(storedDate);
			// Both UUID and MID must be present to count as a saved user. A UUID alone, as after a
			// failed ADD_USER, still leads to ADD_USER.
			if (mGuestLoginAuthInfoInstance.getStrUUID().length() > 0 &&
					mGuestLoginAuthInfoInstance.getStrMID().length() > 0) {
				// grant guest user and key is created before !!!
				mGuestLoginAuthInfoInstance.setAlreadyAuthorized(true);
				// Inside the threshold the stored tokens are still marked authorized, but the
				// request type asks executeGuestLoginAuth to refresh them.
				if (checkExpiresDateToSendRefreshToken()) {
					// need to refresh !!! (REFRESH_TOKEN)
					mGuestLoginAuthInfoInstance.setRequestType(GuestLoginAuthInfo.REFRESH_TOKEN);
				} else {
					// Type 0 matches neither handler case and means no server call is needed.
					mGuestLoginAuthInfoInstance.setRequestType(0);
					Log.d(LOG_TAG, "Don't need to refresh token. Use the previous stored information.");
				}
			} else {
				// grant guest user and key is not created !!! (ADD_USER)
				mGuestLoginAuthInfoInstance.setStrUUID(UUID.randomUUID().toString().replaceAll("-", ""));
				// A new 32-character hex UUID is generated on every load without a saved user.
				// Each executeGuestLoginAuth call before a successful ADD_USER therefore sends a
				// different UUID.
				mGuestLoginAuthInfoInstance.setAlreadyAuthorized(false);
				mGuestLoginAuthInfoInstance.setRequestType(GuestLoginAuthInfo.ADD_USER);
			}

			Log.d(LOG_TAG, " isAlreadyAuthorized:" + mGuestLoginAuthInfoInstance.isAlreadyAuthorized() +
					", requestType:" + mGuestLoginAuthInfoInstance.getRequestType());
			Log.d(LOG_TAG, " is finished.");

			ret = true;
		}

		return ret;
	}
	
	/**
	 * Returns true when the expiry is at most 72 hours away or already passed. For example, expiry
	 * in 48 hours gives 172,800,000 ≤ 259,200,000, so it refreshes; expiry in 4 days (345,600,000)
	 * does not.
	 */
	private boolean checkExpiresDateToSendRefreshToken() {
		Log.d(LOG_TAG, "is called.");

		Boolean bRefresh	= false;

		Date dateNow		= new Date(System.currentTimeMillis());
		Date dateExpires	= mGuestLoginAuthInfoInstance.getExpiresDate();
		Log.d(LOG_TAG, "Current date:" + dateNow.toString() + ", expires date:" + dateExpires.toString());

		Long lDiff			= dateExpires.getTime() - dateNow.getTime();
		// The threshold product is 259,200,000 ms, which still fits in an int.
		if (lDiff <= (REFRESH_TIME_THRESHOLD * 60 * 60 * 1000)) {
			Log.d(LOG_TAG, "Need to refresh!!! " +
					"now:" + dateNow.getTime() + ", " +
					"expires:" + dateExpires.getTime() + ", " +
					"ldiff:" + lDiff);
			bRefresh		= true;
		}

		Log.d(LOG_TAG, "is returned: " + bRefresh);
		Log.d(LOG_TAG, "is finished.");
		
		return bRefresh;
	}
	
	/**
	 * Replaces the server URL given at creation and sets the device UUID before running the normal
	 * flow.
	 */
	public boolean executeGuestLoginAuth(String authServerUrl, String commonDeviceUUID) {
		this.strServerUrl = authServerUrl;
		this.strCommonDeviceUUID = commonDeviceUUID;

		return executeGuestLoginAuth();
	}
	
	/**
	 * Returns true whenever the listener and context are set, whether it answered from storage,
	 * started a request or did nothing because a request is in flight. It returns false only when
	 * one of them is missing.
	 */
	public boolean executeGuestLoginAuth() {
		Log.d(LOG_TAG, "is called.");

		boolean bExecuted = false;

		if (mMainAppContext == null || mGuestLoginAuthListenerInstance == null) {
			Log.e(LOG_TAG, "GuestLoginAuthListenerInstance is null.");
		} else {
			// Reloading here lets a reset or a reply since the last call change the decision
			// below.
			checkSavedGuestLoginAuthInfo();

			// Already Authorized and no refresh is needed
			if(mGuestLoginAuthInfoInstance.isAlreadyAuthorized() &&
					mGuestLoginAuthInfoInstance.getRequestType() != GuestLoginAuthInfo.REFRESH_TOKEN) {
				// Notify the listener with the stored auth info
				Log.d(LOG_TAG, "checkAuthInfo." + mGuestLoginAuthInfoInstance.getGuestLoginAuthInfo());
				// The listener is called synchronously on the caller's thread in this case, not
				// through the handler.
				mGuestLoginAuthListenerInstance.onAuthAsyncComplete(0, "You already authorized by GuestAuth server",
						getAuthInfo());
			} else if (mGuestLoginAuthServiceInstance == null) {
				// Initialize service instance then start
				Log.d(LOG_TAG, "GuestLoginAuthServiceInstance is null. " +
						"Create a new instance with handler. handler:" + mHandler);
				// The service receives the shared auth info and the static handler, so its reply
				// updates the same object read by getAuthInfo.
				mGuestLoginAuthServiceInstance = new GuestLoginAuthService(mGuestLoginAuthInfoInstance,
						mHandler, strServerUrl, strCommonDeviceUUID, iConnectionTimeout);
				mGuestLoginAuthServiceInstance.prepareToSendAuthRequest(mGuestLoginAuthInfoInstance);

				Log.d(LOG_TAG, "isRunning:" + mGuestLoginAuthServiceInstance.isRunning());
				Log.d(LOG_TAG, "checkAuthInfo:" + mGuestLoginAuthInfoInstance.getGuestLoginAuthInfo());

				// prepareToSendAuthRequest must come before start so the request reflects the
				// current request type.
				mGuestLoginAuthServiceInstance.start();
			} else if (mGuestLoginAuthServiceInstance != null) {
				// A second call while a request is pending starts nothing; only the reply from the
				// running service reaches the listener.
				if (mGuestLoginAuthServiceInstance.isRunning()) {
					Log.d(LOG_TAG,
							"isRunning:" + mGuestLoginAuthServiceInstance.isRunning() +
							". Do Nothing!");
				}
			}

			Log.d(LOG_TAG, "is finished");
			bExecuted = true;
		}

		return bExecuted;
	}
	
	/**
	 * Copies MID, tokens and expiry (as epoch milliseconds) into a new GuestAuth. The UUID and app
	 * ID are not included.
	 */
	private GuestAuth getAuthInfo() {
		Log.d(LOG_TAG, "is called.");
		
		GuestAuth authInfo = null;

		if (mGuestLoginAuthInfoInstance == null) {
			Log.e(LOG_TAG, "GuestLoginAuthInfoInstance is null.");
		} else {
			authInfo = new GuestAuth();
			authInfo.setMid(mGuestLoginAuthInfoInstance.getStrMID());
			authInfo.setAccessToken(mGuestLoginAuthInfoInstance.getStrAccessToken());
			authInfo.setRefreshToken(mGuestLoginAuthInfoInstance.getStrRefreshToken());
			authInfo.setExpiresDate(mGuestLoginAuthInfoInstance.getExpiresDate().getTime());
			
			Log.d(LOG_TAG, "is finished. authInfo:" + authInfo.toString());
		}

		return authInfo;
	}
	
	public void setGuestLoginAuthListenerInstance(GuestLoginAuthListener guestLoginAuthListener) {
		Log.d(LOG_TAG, "is called.");
		// The instanceof test is false only for null, so passing null clears the listener.
		if (guestLoginAuthListener instanceof GuestLoginAuthListener) {
			mGuestLoginAuthListenerInstance		= guestLoginAuthListener;
		} else {
			mGuestLoginAuthListenerInstance		= null;
		}
		Log.d(LOG_TAG, "is finished.");
	}
	
	private GuestLoginAuthInfo getGuestLoginAuthInfoInstance() {
		Log.d(LOG_TAG, "is called.");
		return mGuestLoginAuthInfoInstance;
	}
	
	private void setGuestLoginAuthInfoInstance(GuestLoginAuthInfo mGuestLoginAuthInfo) {
		Log.d(LOG_TAG, "is called.");
		mGuestLoginAuthInfoInstance = mGuestLoginAuthInfo;
		Log.d(LOG_TAG, "is finished.");
	}
	
	private String getVersion() {
		String strVersion = "";

		strVersion = SDK_MAJOR_VERSION + "." + SDK_MINOR_VERSION + "." + SDK_PATCH_VERSION + "." + SDK_BUILD_VERSION;

		return strVersion;
	}
	
	@SuppressWarnings("UnusedDeclaration")
	public boolean resetStoredData() {
		Log.d(LOG_TAG, "is called.");
		boolean bResult = false;

		// Returns false when called before an instance has set up the preferences and auth info.
		if (mPrefs == null || mGuestLoginAuthInfoInstance == null) {
			Log.e(LOG_TAG, "GuestLoginAuthInfoInstance is null.");
		} else {
			mGuestLoginAuthInfoInstance.resetStoredAuthInfo();

			// Overwriting with empty strings and 0 makes the next load see no saved user, so the
			// next execute sends ADD_USER with a new UUID.
			SharedPreferences.Editor shareEditor = mPrefs.edit();
			shareEditor.putString("UUID", "");
			shareEditor.putString("MID", "");
			shareEditor.putString("accessToken", "");
			shareEditor.putString("refreshToken", "");
			shareEditor.putLong("expiresDate", 0L);
			// commit writes synchronously, so the cleared values are on disk before this method
			// returns.
			shareEditor.commit();

			Log.d(LOG_TAG, "is finished.");

			bResult = true;
		}

		return bResult;
	}
}

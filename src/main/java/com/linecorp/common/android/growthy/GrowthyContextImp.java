/*
 * Holds the tracking state shared through the event bus: app settings, the current user and login
 * type, play-session timing, and values kept across launches in SharedPreferences. The constructor
 * checks the phase, picks the server address and builds the ServerCommunicater. It then registers
 * that communicator on a bus that accepts calls from any thread. Play time is measured from an
 * in-memory start Calendar, while return time compares now against a finish time saved in the
 * SCC_Play file on an earlier run. The launch URI and install referrer are read from the
 * SCC_PrefName file; GrowthyManager.saveLaunchUri writes the launch URI there.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class GrowthyContextImp implements GrowthyContext {

	private static final String TAG = GrowthyContextImp.class.getName();

	/**
	 * Changed by GrowthyManager.start and stop, which post their events only when this value
	 * actually changes.
	 */
	private boolean mStarted = false;
	private Context mAndroidContext;
	private Bus mEventBus;

	/**
	 * Null until setPlayStartTime runs; after that the same Calendar is reused and only its time
	 * is overwritten.
	 */
	private Calendar mPlayStartTime;

	private String mAppId;
	private String mPhase;
	private String mMarketCode;
	private boolean mOfflineMode;

	private String mUserId;
	private int mLoginType;

	private ServerCommunicater mServerCommunicator;

	public GrowthyContextImp(Context context, GrowthyManager.GrowthyProperty properties) {
		mAndroidContext = context;
		// ThreadEnforcer.ANY lets register and post be called from any thread, not only the main
		// one.
		mEventBus = new Bus(ThreadEnforcer.ANY);

		mAppId = properties.mAppID;
		mPhase = properties.mPhase;
		mMarketCode = properties.mMarketCode;
		mOfflineMode = properties.mOfflineMode;

		// Both a null and an empty market code fall back to "gp".
		if (TextUtils.isEmpty(mMarketCode)) {
			Log.d(TAG, "market.code is null, so set gp (dafault value)");
			mMarketCode = "gp";
		}

		// The phase is matched ignoring case, and anything other than sandbox, alpha or real
		// throws. This happens even when server.url is set, because that override is applied only
		// after this check.
		String serverIP;
		if ("sandbox".equalsIgnoreCase(mPhase)) {
			serverIP = "http://sandbox.analytics.example";
		} else if ("alpha".equalsIgnoreCase(mPhase)) {
			serverIP = "http://alpha.analytics.example";
		} else if ("real".equalsIgnoreCase(mPhase)) {
			serverIP = "http://analytics.example";
		} else {
			throw new IllegalStateException("Phase(growthy.properties) allows SANDBOX or ALPHA or REAL.");
		}

		if (properties.mServerUrl != null) {
			serverIP = properties.mServerUrl;
		}
		// The communicator is registered only once it exists, so it can receive events posted on
		// this bus afterwards.
		mServerCommunicator = new ServerCommunicater(serverIP, this);

		mEventBus.register(mServerCommunicator);
	}

	@Override
	public boolean isStarted() {
		return mStarted;
	}

	@Override
	public void setStarted(boolean started) {
		mStarted = started;
	}

	@Override
	public Bus getEventBus() {
		return mEventBus;
	}

	@Override
	public String getAppId() {
		return mAppId;
	}

	@Override
	public void setAppId(String appId) {
		mAppId = appId;
	}

	@Override
	public String getPhase() {
		return mPhase;
	}

	@Override
	public void setPhase(String phase) {
		mPhase = phase;
	}

	@Override
	public String getMarketCode() {
		return mMarketCode;
	}

	@Override
	public void setMarketCode(String marketCode) {
		mMarketCode = marketCode;
	}

	@Override
	public int getLoginType() {
		return mLoginType;
	}

	@Override
	public void setLoginType(int loginType) {
		mLoginType = loginType;
	}

	@Override
	public String getUserId() {
		return mUserId;
	}

	@Override
	public void setUserId(String userId) {
		mUserId = userId;
	}

	@Override
	public boolean getOfflineMode() {
		return mOfflineMode;
	}

	@Override
	public void setOfflineMode(boolean offlineMode) {
		mOfflineMode = offlineMode;
	}

	@Override
	public Context getApplicationContext() {
		return mAndroidContext;
	}

	@Override
	public void setApplicationContext(Context androidContext) {
		mAndroidContext = androidContext;
	}

	@Override
	public ServerCommunicater getServerCommunicater() {
		return mServerCommunicator;
	}

	@Override
	public void setServerCommunicater(ServerCommunicater svrCommunicator) {
		mServerCommunicator = svrCommunicator;
	}

	@Override
	public String getAdvertisingIdentifier() {
		return AdvertisingIdHelper.getASIdentifier(getApplicationContext());
	}

	@Override
	public boolean isAdvertisingIdentifierEnabled() {
		return AdvertisingIdHelper.getASIdentifierEnabled(getApplicationContext());
	}

	@Override
	public Calendar getPlayStartTime() {
		return mPlayStartTime;
	}

	@Override
	public void setPlayStartTime() {
		// Created on the first call; every later call overwrites its time, so each call restarts
		// the play-time count.
		if (mPlayStartTime == null) {
			mPlayStartTime = Calendar.getInstance();
		}

		Date nowDate = new Date();
		mPlayStartTime.setTime(nowDate);

		Log.d(TAG, "mStartTime :" + mPlayStartTime.getTimeInMillis() + ", date:"
				+ new Date(mPlayStartTime.getTimeInMillis()));
	}

	@Override
	public long getPlayTime() {
		long timeValue = 0;

		// Returns 0 when no start time was ever set.
		if (mPlayStartTime == null) {
			return timeValue;
		}

		Calendar nowCal = Calendar.getInstance();

		Date nowDate = new Date();
		nowCal.setTime(nowDate);

		// Whole seconds since setPlayStartTime, truncated: a difference of 1,999 ms gives 1.
		timeValue = nowCal.getTimeInMillis() - mPlayStartTime.getTimeInMillis();
		timeValue = timeValue / 1000;

		Log.d(TAG, "PlayTime is " + timeValue + "!!!!");

		// A clock set backwards gives a negative difference and anything under a second gives 0;
		// both are returned as 0.
		if (timeValue <= 0) {
			Log.d(TAG, "PlayTime is not under 0 seconds. playtime:" + timeValue);
			timeValue = 0;
		}
		Log.d(TAG, ">>> PlayTime:" + timeValue);

		return timeValue;
	}

	@Override
	public String getPreviousFinishTime() {
		return getApplicationContext().getSharedPreferences("SCC_Play", Context.MODE_PRIVATE).getString(
				"SCC_FinishTime", null);
	}

	@Override
	public void reset2LocalCachedFinishTime() {
		Log.d(TAG, "is called.");
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_Play", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		// In SharedPreferences, putting null removes the key, so getPreviousFinishTime then
		// returns null; commit writes before returning.
		editor.putString("SCC_FinishTime", null);
		editor.commit();
		Log.d(TAG, "is finished.");
	}

	@Override
	public void saveFinishTimeToLocalCache() {
		Log.d(TAG, "is called.");
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_Play", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();

		Calendar nowCal = Calendar.getInstance();

		Date nowDate = new Date();
		nowCal.setTime(nowDate);

		DateFormat df = DateFormat.getInstance();

		// Saves local wall-clock seconds: UTC millis plus the zone offset at that instant, divided
		// by 1000. For example, 1,000,000,000,000 ms with a +9 h offset (32,400,000 ms) is saved
		// as "1000032400".
		int dateInSeconds = (int) ((nowCal.getTimeInMillis() + nowCal.getTimeZone().getOffset(nowCal.getTimeInMillis())) / 1000);
		editor.putString("SCC_FinishTime", String.valueOf(dateInSeconds));

		Log.d(TAG, "save finish time : " + dateInSeconds + ", formatted:" + df.format(nowCal.getTime()));
		editor.commit();

		Log.d(TAG, "save finish time : " + df.format(nowCal.getTime()));
		Log.d(TAG, "is finished.");
	}

	@Override
	public long getReturnTime() {
		long timeValue = 0;

		String prevFinishTime = getPreviousFinishTime();

		Log.d(TAG, "Stored prevFinishTime : " + prevFinishTime);

		if (prevFinishTime != null) {
			try {
				Calendar nowCal = Calendar.getInstance();
				Date nowDate = new Date();
				nowCal.setTime(nowDate);

				// Computed the same way as the saved value, so the zone offsets cancel unless the
				// zone or daylight saving changed in between.
				int currentSeconds = (int) ((nowCal.getTimeInMillis() + nowCal.getTimeZone().getOffset(
						nowCal.getTimeInMillis())) / 1000);

				// Integer minutes since the saved finish: saved 1000032400 and now 1000036000 give
				// 3600 s, so 60.
				int returnSeconds = currentSeconds - Integer.parseInt(prevFinishTime);
				timeValue = returnSeconds / 60;

				Log.d(TAG, "returnTime(min) : " + timeValue);
				// A gap under 60 s, or a negative one, is reported as 1 minute, so a stored finish
				// time always yields at least 1 and 0 means nothing was stored.
				if (timeValue <= 0) {
					timeValue = 1;
				}
			} catch (Exception e) {
				// An unparsable stored value is cleared and 0 is returned, since parseInt throws
				// before timeValue is assigned.
				reset2LocalCachedFinishTime();
			}
		}
		return timeValue;
	}

	@Override
	public String getInstallReferrer() {
		return getApplicationContext().getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE).getString(
				"InstallReferrer", null);
	}

	@Override
	public void resetInstallReferrer() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Removes the key, so getInstallReferrer returns null afterwards.
		editor.putString("InstallReferrer", null);
		editor.commit();
	}

	@Override
	public Uri getLaunchReferrerUri() {
		Uri uri = null;

		String uriStr = getApplicationContext().getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE).getString(
				"LaunchURI", null);
		// Missing or empty stored text gives null without touching storage.
		if (TextUtils.isEmpty(uriStr)) {
			Log.d(TAG, "Launch Uri does not exist.");
		} else {
			uri = Uri.parse(uriStr);
			if (uri == null) {
				Log.d(TAG, "Launch Uri is null.");
				resetLaunchUri();
			}
		}
		return uri;
	}

	@Override
	public void resetLaunchUri() {
		Log.d(TAG, "is called.");
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("LaunchURI", null);
		editor.commit();
		Log.d(TAG, "is finished.");
	}

	@Override
	public String getLaunchUriTrackType() {
		String trackType = null;

		Uri uri = getLaunchReferrerUri();
		if (uri != null) {
			// A URI without a non-empty trtype is cleared from storage, so a following
			// getLaunchUriTrackId also returns null; call order matters when only one of the two
			// parameters is present.
			trackType = queryToMap(uri.getQuery()).get("trtype");
			if (TextUtils.isEmpty(trackType)) {
				resetLaunchUri();
			}
		}
		return trackType;
	}

	@Override
	public String getLaunchUriTrackId() {
		String trackId = null;

		Uri uri = getLaunchReferrerUri();
		if (uri != null) {
			// Same rule as the track type: a missing or empty trid clears the stored URI for both
			// getters.
			trackId = queryToMap(uri.getQuery()).get("trid");
			if (TextUtils.isEmpty(trackId)) {
				resetLaunchUri();
			}
		}
		return trackId;
	}

	/**
	 * Splits on & and then on =, keeping only the first two pieces, without decoding. For example,
	 * "a=1&b=x=y&c=&a=2" gives a=2 and b=x. Here c is dropped because split removes the trailing
	 * empty piece, and the later a replaces the earlier one. A null query gives an empty map.
	 */
	private static Map<String, String> queryToMap(String query) {
		Map<String, String> result = new HashMap<String, String>();

		if (query != null) {
			String[] paramArray = query.split("&");
			for (String param : paramArray) {
				String[] keyAndValueArray = param.split("=");
				if (keyAndValueArray.length > 1) {
					String key = keyAndValueArray[0];
					String value = keyAndValueArray[1];

					result.put(key, value);
				}
			}
		}

		return result;
	}

	@Override
	public String getPreviousNewAccount() {
		// Returns an empty string, not null, when nothing was saved.
		return getApplicationContext().getSharedPreferences("SCC_New_Account", Context.MODE_PRIVATE).getString(
				"SCC_Account", "");
	}

	@Override
	public void saveCurrentNewAccount() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_New_Account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Stores the current user id; a null id removes the key, so the getter then returns "".
		editor.putString("SCC_Account", getUserId());
		editor.commit();
	}
}

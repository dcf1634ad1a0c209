/*
 * Registers a device with a push server and skips the request when the same details were already
 * registered. registerClientInfo compares its input with the values last saved in private
 * SharedPreferences, parks the new values in a volatile field, and posts them as JSON through the
 * injected Server. Only when the reply is HTTP OK with a success body does the listener write that
 * field back to the preferences, each value encrypted with AES128. setServer must be called before
 * registerClientInfo, which uses server without a null check.
 */
package com.linecorp.game.pushadapter.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.linecorp.game.commons.android.AES128;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.pushadapter.android.constant.PushAdapterConstants;
import com.linecorp.game.pushadapter.android.http.domain.ReqRegisterBody;
import com.linecorp.game.pushadapter.android.http.domain.ResRegisterBody;
import com.linecorp.game.pushadapter.android.service.Server;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PushAdapterCore {

	@Nonnull
    private static final String TAG = PushAdapterCore.class.getSimpleName();

	/**
	 * The write and read paths both pass this same seed to AES128, so stored values are decrypted
	 * with the seed they were written with.
	 */
	private static final int ENCRYPTION_SEED = 75007610;

	private static final String PREF_PUSH_ADAPTER_CORE = "PushAdapterCore_Prefs";

	@Nullable
	private volatile Server server;

	private final String serverUrl;
	private final int connectionTimeout;

	/**
	 * Holds the latest request's details for the listener to save. With overlapping registrations,
	 * the listener saves whichever request was stored last, not necessarily its own.
	 */
	@Nullable
	private volatile PushAdapterDeviceInfo pushAdapterDeviceInfo;

	@Nonnull
	private Gson gson = new GsonBuilder()
			.disableHtmlEscaping()
			.create();

	private volatile SharedPreferences prefsPushAdapter;

	private final Context applicationContext;

	PushAdapterCore(String serverUrl,
					int connectionTimeout,
					Context context) {
		LGEnsure.logParams(TAG, "new PushAdapterCore",
				"serverUrl", serverUrl,
				"connectionTimeout", connectionTimeout,
				"context", context,
				"version", PushAdapterConstants.getVersion());

		SharedPreferences sp = context.getSharedPreferences(PREF_PUSH_ADAPTER_CORE, Context.MODE_PRIVATE);

		if (sp == null) {
			// Thrown as an Error, so ordinary catch (Exception) blocks around construction will
			// not catch it.
			throw new Error("failed to get private shared preferences from context given to PushAdapterCore!");
		} else {
			prefsPushAdapter = sp;
		}

		this.serverUrl = serverUrl;
		this.connectionTimeout = connectionTimeout;

		// keep the Application context rather than the given one.
		applicationContext = context.getApplicationContext();
	}

	void setServer(Server server) {
		// The push Server receives the URL and timeout kept from construction before it is
		// published to the volatile field.
		server.setServerInfo(serverUrl, connectionTimeout);
		this.server = server;
	}

	/**
	 * notiType must be non-null, because its length is read before anything else.
	 */
	public void registerClientInfo(final String txid,
								   final String commonDeviceUUID,
								   final String appId,
								   final String mid,
								   final String deviceId,
								   final String notiType,
								   final String languageCode,
								   final String countryCode) {
		// if notiType is not specified, use "gcm".
		String valuePushNotiType = notiType.length() == 0 ? "gcm" : notiType;

		LGEnsure.logParams(TAG,
				"registerClientInfo",
				"txid", txid,
				"appId", appId,
				"mid", mid,
				"deviceId", deviceId,
				"commonDeviceUUID", commonDeviceUUID);

		// A repeat of the stored deviceId, mid, language and country returns here with no request
		// and no listener call; a change in any one of the four sends a new registration.
		if (isDeviceInfoDuplicated(deviceId, mid, languageCode, countryCode)) {
			Log.d(TAG, "[registerClientInfo] isDeviceIdDuplicated is true");
			return;
		}

		LGEnsure.logParams(TAG,
				"registerClientInfo>noti",
				"valuePushNotiType", valuePushNotiType,
				"countryCode", countryCode,
				"languageCode", languageCode);

		final boolean isHttps = true;
		final HttpReqParams req = new HttpReqParams();
		final ReqRegisterBody reqRegisterBody = ReqRegisterBody.create(appId,
				deviceId,
				mid,
				valuePushNotiType,
				countryCode,
				languageCode);

		// Stored before sending so that the listener can persist exactly these values once the
		// server confirms.
		temporaryStoreDeviceInfo(reqRegisterBody);

		Log.d(TAG, "registerClientInfo data :" + gson.toJson(reqRegisterBody).toString());

		req.setEntity(LGEnsure.notNull(gson.toJson(reqRegisterBody).toString(), ""));

		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json");
		// The caller's txid doubles as the request id header. commonDeviceUUID, not deviceId, goes
		// in the device header, while deviceId travels in the body.
		header.put("X-LGC-RequestId", txid);
		header.put("X-Linegame-AppId", appId);
		header.put("X-Linegame-DeviceId", commonDeviceUUID);

		req.setHeaders(header);

		// The reply arrives only in this listener and nothing is returned to the caller, so every
		// failure below shows up only in the log.
		server.registerPushServer(isHttps, txid, req, new ResultListener() {
			@Override
			public boolean recv(Response data) {
				LGEnsure.logParams(TAG,
						"recv",
						"txid", txid,
						"data", data);

				String txid = data.txid();
				HttpResData resp = data.httpResData();
				long Code = data.code();
				Exception ex = data.e();


				// Every non-OK path only logs, so the stored preferences keep their previous
				// values.
				if(PushAdapterConstants.HTTP_OK != Code) {
					if(resp != null) {
						Log.d(TAG, "HTTP_NOT_OK[1], received httpResData.body:" + resp.body());
						if(ex != null) {
							Log.e(TAG, "HTTP_NOT_OK[1], received e:" + ex.toString());
						}
					}
					else {
						if(ex != null) {
							Log.d(TAG, "HTTP_NOT_OK[2], received httpResData.body is null. Code:" + Code, ex);
						}
						else {
							Log.d(TAG, "HTTP_NOT_OK[2], received httpResData.body is null. Code:" + Code);
						}

					}
				}
				else {
					if (resp == null) {
						Log.e(TAG, "HTTP_OK[0], but received httpResData is null.");
					}
					else {
						Log.d(TAG, "received body:" + resp.body());

						if(resp.body() == null) {
							Log.e(TAG, "HTTP_OK, but received httpResData.getResBody() is :" + resp.body());
						}
						else {
							// Gson can return null for an empty body, which is treated as a server error.
							ResRegisterBody resBody = gson.fromJson(resp.body(), ResRegisterBody.type);

							// A null or unsuccessful body saves nothing, so the next call with the
							// same details will register again.
							if (resBody == null || !resBody.success()) {
								Log.e(TAG, "PushServer server error. resBody:" + resBody);
							} else {
								Log.d(TAG, "registerPushServer is successed. txid:" + txid);

								// Read once into a local so that the null check and the save use
								// the same reference.
								PushAdapterDeviceInfo info = pushAdapterDeviceInfo;

								if(info == null) {
									Log.e(TAG, "PushAdapterDeviceInfo null! cannot set info to shared preferences!");
								}
								else {
									setDeviceInfoToSharedPreference(info);
								}

							}
						}
					}
				}


				return false;
			}
		});
	}

	private boolean isDeviceInfoDuplicated(String inDeviceId, String inMid, String inLanguageCode, String inCountryCode) {
		Log.d(TAG, "is called.");


		boolean ret = false;
		PushAdapterDeviceInfo prevDeviceInfo = getDeviceInfoFromSharedPreference();

		// Any empty stored field, including the all-empty result when nothing was saved yet,
		// counts as no previous registration.
		if(TextUtils.isEmpty(prevDeviceInfo.getDeviceId()) ||
				TextUtils.isEmpty(prevDeviceInfo.getMid()) ||
				TextUtils.isEmpty(prevDeviceInfo.getLangCd()) ||
				TextUtils.isEmpty(prevDeviceInfo.getCountryCd())) {

			Log.d(TAG, "The previous stored deviceInfo might have an empty field.");
		}
		else {
			Log.d(TAG, "previous deviceInfo:" + prevDeviceInfo
							+ ", inputDeviceId:" + inDeviceId
							+ ", inMid:" + inMid
							+ ", inLanguageCode:" + inLanguageCode
							+ ", inCountryCode:" + inCountryCode
			);

			if(prevDeviceInfo.getDeviceId().equals(inDeviceId) &&
					prevDeviceInfo.getMid().equals(inMid) &&
					prevDeviceInfo.getLangCd().equals(inLanguageCode) &&
					prevDeviceInfo.getCountryCd().equals(inCountryCode)) {
				Log.d(TAG, "inputDeviceInfo is the duplicated with the previous deviceInfo.");
				ret = true;
			}
		}

		return ret;
	}

	private void temporaryStoreDeviceInfo(ReqRegisterBody reqRegisterBody) {
		LGEnsure.logParams(TAG, "temporaryStoreDeviceInfo", "reqRegisterBody", reqRegisterBody);

		// The constructor order is deviceId, mid, countryCd, langCd, so the language code lands in
		// countryCd and the country code in langCd. For example, language "ja" and country "JP"
		// give getCountryCd() "ja" and getLangCd() "JP".
		PushAdapterDeviceInfo new_info = new PushAdapterDeviceInfo(reqRegisterBody.deviceId(),
				reqRegisterBody.mid(),
				reqRegisterBody.langCd(),
				reqRegisterBody.countryCd());

		pushAdapterDeviceInfo = new_info;

		Log.d(TAG, "pushAdapterDeviceInfo is set: " + new_info);
	}

	private void setDeviceInfoToSharedPreference(PushAdapterDeviceInfo info) {
		Log.d(TAG, "is called.");

		// All four values are encrypted before any put, so if one encryption throws, nothing is
		// put and commit leaves the old values in place.
		SharedPreferences.Editor editor = prefsPushAdapter.edit();

		try {
			String encDeviceId = AES128.encrypt(applicationContext, ENCRYPTION_SEED, info.getDeviceId());
			String encMid = AES128.encrypt(applicationContext, ENCRYPTION_SEED, info.getMid());
			String encLangCd = AES128.encrypt(applicationContext, ENCRYPTION_SEED, info.getLangCd());
			String encCountryCd = AES128.encrypt(applicationContext, ENCRYPTION_SEED, info.getCountryCd());

			Log.d(TAG, "SET - DeviceInfo:" + info.toString() + ", encDeviceId:" + encDeviceId);

			// Following temporaryStoreDeviceInfo's ordering, key languageCd receives getLangCd(),
			// which holds the country code, and key countryCd receives the language code.
			editor.putString("deviceId", encDeviceId);
			editor.putString("MID", encMid);
			editor.putString("languageCd", encLangCd);
			editor.putString("countryCd", encCountryCd);
		} catch (Exception e) {
			Log.e(TAG, "Could not store deviceInfo. e:" + e.toString());
		}

		editor.commit();

		Log.d(TAG, "is finished.");
	}

	private PushAdapterDeviceInfo getDeviceInfoFromSharedPreference() {
		LGEnsure.logParams(TAG, "getDeviceInfoFromSharedPreference");

		String deviceId = "";
		String mid = "";
		String countryCd = "";
		String langCd = "";

		String encDeviceId = prefsPushAdapter.getString("deviceId", "");
		String encMid = prefsPushAdapter.getString("MID", "");
		String encLanguageCd = prefsPushAdapter.getString("languageCd", "");
		String encCountryCd = prefsPushAdapter.getString("countryCd", "");

		// Decrypts only when all four keys hold data; otherwise every field stays "".
		if( encDeviceId.length() > 0 && encMid.length() > 0 &&
				encLanguageCd.length() > 0 && encCountryCd.length() > 0) {
			try {
				deviceId = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encDeviceId);
				mid = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encMid);
				// Crossed to undo the write-side swap. Since languageCd holds the country, in the
				// earlier example countryCd becomes "JP" and langCd "ja", and
				// isDeviceInfoDuplicated then compares getLangCd() with the language input.
				countryCd = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encLanguageCd);
				langCd = AES128.decrypt(applicationContext, ENCRYPTION_SEED, encCountryCd);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Could not get stored deviceInfo. e:" + e.toString());
			}
		}

		PushAdapterDeviceInfo retDeviceInfo = new PushAdapterDeviceInfo(LGEnsure.notNull(deviceId, ""),
				LGEnsure.notNull(mid, ""),
				LGEnsure.notNull(countryCd, ""),
				LGEnsure.notNull(langCd, ""));

		Log.d(TAG, "GET - stored DeviceInfo:" + retDeviceInfo);

		return retDeviceInfo;
	}
}

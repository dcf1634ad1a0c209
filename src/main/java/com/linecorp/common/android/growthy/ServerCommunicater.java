/*
 * Sends the app's tracking data to a server whose base address is fixed at construction, as
 * asynchronous HTTP POST requests. Each public send method builds a JSON body, passes it through
 * Encrypt.getEncrypt keyed on the app ID, and hands it to the shared POST helper along with a path
 * under the base address. The helper attaches the shared mHttpHeaders map and relays the HTTP
 * client's callback to the caller's Listener. The headers are rebuilt at construction and again
 * whenever a GrowthyUserChangedEvent arrives through the @Subscribe hook, so later requests carry
 * the new user's identity.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.lgcore.util.httpclient.HttpClient;
import com.linecorp.game.commons.android.Log;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerCommunicater {
	private static final String TAG = ServerCommunicater.class.getName();
	
	private String mServerIP = null;
	private HashMap<String,String> mHttpHeaders = null;
	private GrowthyContext mContext;
	
	
	/**
	 * Gets the response stream, the HTTP result code and any exception from one request, on
	 * whatever thread the HTTP client uses for its callback.
	 */
	public interface Listener {
		public void onResultServer(InputStream in, int resultCode, Exception e);
	}

    ServerCommunicater(String serverIP, GrowthyContext context) {
		mServerIP = serverIP;
        mContext = context;
        updateHttpHeaders();
	}

    /**
     * Invoked by the event bus this object is registered on; rebuilding the headers here makes
     * later requests carry the changed user ID and login type.
     */
    @Subscribe
    public void onGrowthyUserChanged(GrowthyUserChangedEvent e) {
        updateHttpHeaders();
    }

    private void updateHttpHeaders() {
        // The UA string combines the app ID, the device UUID from UUIDManager, the user ID, login
        // type and market code, and is then sent through Encrypt.getEncrypt.
        String growthyUa = DeviceInfos.getGrowthyUa(mContext.getApplicationContext(),
                mContext.getAppId(),
                UUIDManager.get(mContext.getApplicationContext()),
                mContext.getUserId(), mContext.getLoginType(), mContext.getMarketCode());
        Log.d(TAG, "X-Growthy-UA : " + growthyUa);

        // Builds a fresh map and swaps it in with one assignment, so a map that a request already
        // holds is not changed in place.
        final HashMap<String, String> httpHeaders = new HashMap<>();
        httpHeaders.put("X-Growthy-App-ID", mContext.getAppId());
        httpHeaders.put("X-Growthy-UA", Encrypt.getEncrypt(mContext.getAppId(), growthyUa));
        mHttpHeaders = httpHeaders;
    }

	public void sendHeartbeat(Listener l) {
		String url = mServerIP + "/v2/common/heartbeat";
		// Heartbeat and new-account carry no parameters and an empty body; the headers alone
		// identify the app and user.
		sendRequestAsyncPost(url, null, "", l);
	}

	public void sendNewAccount(Listener l) {
		String url = mServerIP + "/v2/common/new-account";
		sendRequestAsyncPost(url, null, "", l);
	}

	public void sendPlayTime(long time, Listener l) {
		// The body is a single-key object, e.g. time 120 gives {"playTime":120}, passed through
		// Encrypt.getEncrypt before sending.
		try {
			JSONObject data = new JSONObject();
			data.put("playTime", time);

			String url = mServerIP + "/v2/common/time/play";
			sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), data.toString()), l);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}
	
	public void sendReturnTime(long time, Listener l) {
		try {
			JSONObject data = new JSONObject();
			data.put("returnTime", time);

			String url = mServerIP + "/v2/common/time/return";
			sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), data.toString()), l);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}
	
	public void sendLaunchReferrer(String type, String trackId, Listener l) {
		try {
			JSONObject data = new JSONObject();
			data.put("type", type);
			data.put("trackId", trackId);

			String url = mServerIP + "/v2/event/launch";
			sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), data.toString()), l);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}
	
	public void sendAdvertisingID(String adId, boolean adIdEnalbed, Listener l) {
		try {
			JSONObject data = new JSONObject();
			data.put("adTrackId", adId);
			data.put("isAdTrack", adIdEnalbed);

			String url = mServerIP + "/v2/common/ad-track";
			sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), data.toString()), l);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
		
	}
	
	public void sendInstallReferrer(String referrer, Listener l) {
		try {
			JSONObject data = new JSONObject();
			data.put("referrer", referrer);

			String url = mServerIP + "/v2/event/install";
			sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), data.toString()), l);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}

	public void sendProfile(JSONObject data, boolean update, Listener l) {
		String option = "";
		// With update true the query flag is appended, e.g. base + "/v2/profile?update"; otherwise
		// the plain profile path is used.
		if (update) {
			option = "?update";
		}
		
		String url = mServerIP + "/v2/profile" + option;
		sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), data.toString()), l);
	}
	
	public void sendEvents(List<JSONObject> eventData, Listener l) {
		// Wraps the events in one JSON array in list order; an empty list sends "[]".
		JSONArray body = new JSONArray();
		for (JSONObject j : eventData) {
			body.put(j);
		}
		
		String url = mServerIP + "/v2/event";
		sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), body.toString()), l);
	}
	
	public void sendPresentSentEvents(List<JSONObject> eventData, Listener l) {
		JSONArray body = new JSONArray();
		for (JSONObject j : eventData) {
			body.put(j);
		}
		String url = mServerIP + "/v2/event/present/send";
		sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), body.toString()), l);
	}
	
	public void sendPresentReceivedEvents(List<JSONObject> eventData, Listener l) {
		JSONArray body = new JSONArray();
		for (JSONObject j : eventData) {
			body.put(j);
		}
		String url = mServerIP + "/v2/event/present/receive";
		sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), body.toString()), l);
	}
	
	public void sendSequentialEvents(List<JSONObject> eventData, Listener l) {
		JSONArray body = new JSONArray();
		for (JSONObject j : eventData) {
			body.put(j);
		}
		String url = mServerIP + "/v2/event/sequence";
		sendRequestAsyncPost(url, null, Encrypt.getEncrypt(mContext.getAppId(), body.toString()), l);
	}

    public void sendOfflineIndexes(List<String> indexes, Listener l) {
        // Unlike the other send methods, this body goes out as plain text without
        // Encrypt.getEncrypt.
        final String url = mServerIP + "/offline/bulk";
        // Copies the shared headers so the added Content-type stays out of mHttpHeaders and does
        // not reach other requests.
        final HashMap<String, String> headers = new HashMap<>(mHttpHeaders);
        headers.put("Content-type", "plain/text");
        StringBuilder payloads = new StringBuilder();
        // Joins the indexes with newlines and adds none after the last, e.g. ["a","b"] gives
        // "a\nb"; an empty list gives "".
        for (int i = 0; i < indexes.size(); i++) {
            String index = indexes.get(i);
            payloads.append(index);
            if (i < indexes.size()-1) {
                payloads.append('\n');
            }
        }
        sendRequestAsyncPost(url, null, headers, payloads.toString(), l);
    }

    /**
     * Uses whatever header map is current when the call is made.
     */
    private void sendRequestAsyncPost(final String url,
                                      final Map<String, String> param,
                                      final String body, final Listener listener) {
        sendRequestAsyncPost(url, param, mHttpHeaders, body, listener);
    }

    private void sendRequestAsyncPost(final String url,
                                      final Map<String, String> param,
                                      final Map<String, String> headers,
                                      final String body, final Listener listener) {
        HttpClient.aSyncPost(false, url, param, headers, body, new HttpClient.Response() {
            @Override
            public void onResponse(InputStream in, int resultCode, Exception exception) {
                Log.d(TAG, "sendRequestAsyncGet onResponse code : " + resultCode);
                // A null listener is allowed; the response is then only logged and dropped.
                if (listener != null) {
                    listener.onResultServer(in, resultCode, exception);
                }
            }
        });
    }

}

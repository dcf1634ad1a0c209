/*
 * Wraps the static HttpClient with asynchronous GET and POST calls that turn the response stream
 * into a string and pass it, with the status code and any exception, to a Listener. Timeouts are
 * stored per instance but handed to HttpClient through static calls rather than attached to
 * individual requests.
 */
package com.linecorp.lgcore.util;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.util.httpclient.HttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.annotation.Nonnull;

public class LGHttpCommunicator {

	public interface Listener {
		public void onResultServer(String result, int resultCode, Exception e);
	}

	@Nonnull
	private static final String TAG = LGHttpCommunicator.class.getName();

	private int connectionTimeout = 10000;
	private int readTimeout = 10000;
	
	/**
	 * A non-positive timeout is ignored, yet the currently stored value (10000 by default) is
	 * still pushed to HttpClient.
	 */
	public void setConnectionTimeout(int timeout) {
		Log.d(TAG, "connectionTimeout:" + timeout);

		if (timeout > 0) {
			connectionTimeout = timeout;
		}
		HttpClient.setConnectionTimeout(connectionTimeout);
		Log.d(TAG, "end");
	}

	public void setReadTimeout(int timeout) {
		Log.d(TAG, "readTimeout:" + timeout);

		if (timeout > 0) {
			readTimeout = timeout;
		}
		HttpClient.setReadTimeout(readTimeout);
		Log.d(TAG, "end");
	}

	/**
	 * With a null listener the response stream is left unread; a null stream reaches the listener
	 * as the empty string.
	 */
	public void sendRequestAsyncGet(String url, boolean isHttps, Map<String, String> param, Map<String, String> prop, final Listener listener) {
		HttpClient.aSyncGet(isHttps, url, param, prop, new HttpClient.Response() {
			@Override
			public void onResponse(InputStream data, int code, Exception e) {
				Log.d(TAG, "sendRequestAsyncGet onResponse code : " + code);
				if (listener != null) {
					String s = (data == null) ? "" : convertStreamToString(data);
					listener.onResultServer(s, code, e);
				}
			}
		});
	}
	
	public void sendRequestAsyncPost(String url, boolean isHttps, Map<String, String> param, Map<String, String> prop, String body, final Listener listener) {
		HttpClient.aSyncPost(isHttps, url, param, prop, body, new HttpClient.Response() {
			@Override
			public void onResponse(InputStream data, int code, Exception e) {
				Log.d(TAG, "sendRequestAsyncGet onResponse code : " + code);
				if (listener != null) {
					String s = (data == null) ? "" : convertStreamToString(data);
					listener.onResultServer(s, code, e);
				}
			}
		});	
	}
	
	/**
	 * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n"; bytes are
	 * decoded with the platform default charset. The stream is closed in every case, and an
	 * IOException mid-read returns whatever was collected.
	 */
	public static String convertStreamToString(InputStream is) {
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString(), e);
			}
		}
		Log.d(TAG, "is finished.");
		
		return LGEnsure.notNull(sb.toString(), "");
	}
}

package com.linecorp.lgcore.util.httpclient;

import android.os.Build;

import com.linecorp.game.commons.android.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Asynchronous HTTP client. The implementation is chosen by the Android version.
 *
 */
public class HttpClient {

	private static final String TAG = HttpClient.class.getName();
	/**
	 * Default timeouts of 10 seconds; the setters change them for every later request, not ones
	 * already queued.
	 */
	protected static int connectionTOMillis = 10000;

	protected static int readTOMillis = 10000;

	public static void setConnectionTimeout(int m) {
		connectionTOMillis = m;
	}

	public static void setReadTimeout(int m) {
		readTOMillis = m;
	}


	public interface Response {
		/**
		 *
		 * @param body response body
		 * @param statusCode http status code. -1:if not possible get status code.
		 * @param e Exception Object if exception occurred on getting response.
		 */
		public void onResponse(InputStream body, int statusCode, Exception e);
	}

	private static IHttpClientImpl httpClientImpl = null;
	
	/**
	 * Built lazily on first use without synchronization, so two first calls on different threads
	 * may each create an instance; either one works.
	 */
	private static IHttpClientImpl getHttpClientImpl() {
		// API level 8 and below use Apache HttpClient; later levels use HttpURLConnection.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			if (httpClientImpl == null) {
				httpClientImpl = new HttpClientImplApacheHttpClient();
			}
			return httpClientImpl;
		} else {
			if (httpClientImpl == null) {
				httpClientImpl = new HttpClientImplHttpUrlConnection();
			}
			return httpClientImpl;
		}
	}

	
	public static final boolean MODE_HTTP = false;
	public static final boolean MODE_HTTPS = true;


	/**
	 *
	 * @param isHttps true: send over https, false: send over http
	 * @param url url
	 * @param param parameter
	 * @param prop headers
	 * @param requestbody request body
	 * @param callback
	 */
	public static void aSyncPost(boolean isHttps, String url, Map<String, String> param,
			Map<String, String> prop, String requestbody, Response callback) {

		// Only handing the request off happens here; the network call runs later on a pool thread.
		IHttpClientImpl httpClient = getHttpClientImpl();

		Log.d(TAG, "HTTP URL : " + url);
		try {
			httpClient.send("POST", isHttps, url, param, prop, requestbody, callback, connectionTOMillis,
					readTOMillis);
		} catch (Exception e) {
			Log.e(TAG, "aSyncPost " + e.getLocalizedMessage(), e);
			// 600 marks a failure to queue the request, distinct from -1 or a real HTTP status
			// reported by the worker.
			if (callback != null) {
				callback.onResponse(null, 600, e);
			}
		}
	}

	/**
	 *
	 * @param isHttps true: send over https, false: send over http
	 * @param url url
	 * @param param parameter
	 * @param prop headers
	 * @param callback
	 */
	public static void aSyncGet(boolean isHttps, String url, Map<String, String> param,
			Map<String, String> prop, Response callback) {
		IHttpClientImpl httpClient = getHttpClientImpl();
		Log.d(TAG, "HTTP URL : " + url);
		try {
			// A null body is what makes the Apache worker choose GET.
			httpClient.send("GET", isHttps, url, param, prop, null, callback, connectionTOMillis, readTOMillis);
		} catch (Exception e) {
			Log.e(TAG, "aSyncGet " + e.getLocalizedMessage(), e);
			if (callback != null) {
				callback.onResponse(null, 600, e);
			}
		}
	}

	/**
	 * URL param Map to String. All values are encoded by UTF-8
	 *
	 * @param map
	 * @return String ex)KEY=XXX&PASS=YYY
	 */
	public static String mapToPostString(Map<String, String> map) {
		// Example: {KEY=a b} gives "KEY=a+b". Keys are appended unencoded; only values pass
		// through URLEncoder.
		StringBuilder queryString = new StringBuilder("");
		boolean isFirst = true;

		// Empty map yields "". A null value makes URLEncoder throw, which is not caught here.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (isFirst) {
				isFirst = false;
			} else {
				queryString.append("&");
			}
			queryString.append(entry.getKey()).append("=");

			try {

				String key = URLEncoder.encode(entry.getValue(), "UTF-8");
				queryString.append(key);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			}
		}

		return queryString.toString();
	}
	

}

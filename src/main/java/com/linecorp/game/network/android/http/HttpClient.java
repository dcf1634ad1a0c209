/*
 * Static front end for HTTP GET and POST. It picks one transport implementation when the class
 * loads, keeps timeouts shared by all requests, and offers both blocking calls and cache-aware
 * asynchronous calls. The blocking methods call the transport's send and wait on the returned
 * future. The asynchronous methods wrap send in a Callable and pass it to a new Async, together
 * with an MD5 cache key from makeCacheKey, the listener and the shared callback pool. The timeout
 * setters change static fields that each later request reads when it is built.
 */
package com.linecorp.game.network.android.http;

import android.os.Build;

import com.linecorp.game.cache.android.CacheDecisionCallback;
import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.domain.Response;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class HttpClient {

	private static final String TAG = LGEnsure.assertNotNull(
			HttpClient.class.getName());

	/**
	 * Chosen once in the static block and shared by every call; both implementations submit the
	 * request to their own thread pool and return that Future.
	 */
	private static IHttpClientImpl httpClient;

	public final static boolean MODE_HTTP = false;
	public final static boolean MODE_HTTPS = true;

	/**
	 * Milliseconds, read when each request is built, so a setter call affects only requests
	 * started after it.
	 */
	private static long CONNECTION_TIMEOUT_ms = 10000;
	private static long READ_TIMEOUT_ms = 10000;
	/**
	 * Passed to each Async as its wait limit; the 3-second default is shorter than the 10-second
	 * connect and read defaults.
	 */
	private static long ASYNC_TIMEOUT_ms = 3000;

	private static ExecutorService callback_executor;

	static {
		Log.i(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ",Build.VERSION_CODES.FROYO:" + Build.VERSION_CODES.FROYO);

		// FROYO is API level 8, so devices at level 8 or below use the Apache client and newer
		// ones use HttpURLConnection.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			Log.i(TAG, "USE - HttpClientImplApacheHttpClient!!");
			httpClient = new HttpClientImplApacheHttpClient();
		} else {
			Log.i(TAG, "USE - HttpClientImplHttpUrlConnection!!");
			httpClient = new HttpClientImplHttpUrlConnection();
		}

		// At most five threads with an unbounded queue: a sixth concurrent task waits for a free
		// thread rather than being rejected, and idle threads die after 120 seconds.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 120L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Without this call the five core threads would never expire and would stay alive for the
		// life of the process.
		executor.allowCoreThreadTimeOut(true);
		callback_executor = executor;
	}

	/**
	 * Converts to milliseconds, e.g. (5, TimeUnit.SECONDS) stores 5000; no range check is made.
	 */
	public static void setConnectionTimeout(long val, TimeUnit tu) {
		CONNECTION_TIMEOUT_ms = TimeUnit.MILLISECONDS.convert(val, tu);
	}

	public static void setReadTimeout(long val, TimeUnit tu) {
		READ_TIMEOUT_ms = TimeUnit.MILLISECONDS.convert(val, tu);
	}

	public static void setAsyncWaitTimeout(long val, TimeUnit tu) {
		ASYNC_TIMEOUT_ms = TimeUnit.MILLISECONDS.convert(val, tu);
	}

	public static Response aSyncPost(final boolean isHttps, final String url,
			final String txid, final Map<String, String> param,
			final Map<String, String> header, final String requestbody,
			ResultListener listener, CacheManager cacheManager) {

		LGEnsure.logParams(TAG, "aSyncPost", "isHttps", isHttps, "url", url,
				"txid", txid, "param", param, "header", header, "requestbody",
				requestbody, "listener", listener, "cacheManager", cacheManager);

		// No request is sent here; send runs only when Async invokes call, and the Future it
		// returns comes from the transport's pool.
		Callable<Future<Response>> make_future = new Callable<Future<Response>>() {

			@Override
			public Future<Response> call() throws Exception {
				Log.d(TAG, "API EXECUTE[POST]!");
				return httpClient.send("POST", isHttps, url, txid, param,
						header, requestbody, CONNECTION_TIMEOUT_ms,
						READ_TIMEOUT_ms);
			}
		};

		CacheDecisionCallback<Response> clbk = listener;

		// A new Async is built per request with the current async timeout, and the cache key is
		// computed before any request is sent.
		return new Async(cacheManager, callback_executor,
				ASYNC_TIMEOUT_ms).reqWith(make_future,
				makeCacheKey(url, param, requestbody), clbk, Response.class,
				Constants.error_client_response,
				Constants.http_timeout_response);
	}

	public static Response aSyncGet(final boolean isHttps, final String url,
			final String txid, final Map<String, String> param,
			final Map<String, String> header, ResultListener listener,
			CacheManager cacheManager) {

		LGEnsure.logParams(TAG, "aSyncGet", "isHttps", isHttps, "url", url,
				"txid", txid, "param", param, "header", header, "listener",
				listener, "cacheManager", cacheManager);

		Callable<Future<Response>> make_future = new Callable<Future<Response>>() {
			@Override
			public Future<Response> call() throws Exception {
				Log.d(TAG, "API EXECUTE[GET]!");
				return httpClient.send("GET", isHttps, url, txid, param,
						header, null, CONNECTION_TIMEOUT_ms, READ_TIMEOUT_ms);
			}
		};

		CacheDecisionCallback<Response> clbk = listener;

		return new Async(cacheManager, callback_executor,
				ASYNC_TIMEOUT_ms).reqWith(make_future,
				makeCacheKey(url, param, ""), clbk, Response.class,
				Constants.error_client_response,
				Constants.http_timeout_response);
	}

	/**
	 * Builds the key from the url, the param values sorted by key, and the body, leaving out
	 * per-request fields so repeated calls give the same key. Example: url "u" with params {b=2,
	 * a=1, accessToken=x} gives "u12" before the body is appended.
	 */
	public static String makeCacheKey(String url, Map<String, String> param,
			String requestbody) {

		StringBuilder keyStream = new StringBuilder();
		keyStream.append(url);

		TreeMap<String, String> sortedParamMap = new TreeMap<String, String>();
		Log.i(TAG, "param:" + param.toString());
		for (String aKey : param.keySet()) {
			// do not include [ token / requestId ]
			if (aKey.toUpperCase(Locale.ENGLISH).contains("TOKEN")
					|| aKey.toUpperCase(Locale.ENGLISH).contains("REQUESTID")) {
				Log.d(TAG, "removed header:" + aKey);
			} else {
				sortedParamMap.put(aKey, param.get(aKey));
			}
		}

		// The TreeMap makes the result independent of the caller's map order; only values are
		// appended, with no separators.
		for (String aKey : sortedParamMap.keySet()) {
			keyStream.append(sortedParamMap.get(aKey));
		}

		// quoteReplacement first escapes backslashes and dollar signs. Each regex then removes a
		// token, txid or requestid name plus its quoted value up to the next quote or dot, e.g.
		// {"token":"abc","a":1} becomes {"","a":1}.
		keyStream.append(Matcher.quoteReplacement(requestbody)
				.replaceAll("(t|T)(o|O)(k|K)(e|E)(n|N)(\"|'):(\"|')[^\".]+", "")
				.replaceAll("(t|T)(x|X)(i|I)(d|D)(\"|'):(\"|')[^\".]+", "")
				.replaceAll("(r|R)(e|E)(q|Q)(u|U)(e|E)(s|S)(t|T)(i|I)(d|D)(\"|'):(\"|')[^\".]+", ""));
		Log.i(TAG, "keyStream:" + keyStream.toString());
		return makeMD5(keyStream.toString());
	}

	/**
	 * Hashes the bytes in the platform default charset and returns lowercase hex, 32 characters;
	 * if MD5 is unavailable it logs and returns an empty string.
	 */
	private static String makeMD5(String param) {
		StringBuffer md5 = new StringBuffer();
		try {
			byte dataBytes[] = param.getBytes();

			MessageDigest md = MessageDigest.getInstance("MD5");

			byte[] digest = md.digest(dataBytes);

			for (int i = 0; i < digest.length; i++) {
				// Writing the two nibbles separately keeps leading zeros (0x0a gives "0a"), and
				// masking keeps negative bytes positive (-1 gives "ff").
				md5.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
				md5.append(Integer.toString(digest[i] & 0x0f, 16));
			}
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "Fail MD5", e);
		}
		return md5.toString();
	}

	/**
	 * Blocks until the future completes, with no wait limit beyond the connect and read timeouts.
	 * A null future, a rejected submission or any failure while waiting yields
	 * Constants.error_client_response.
	 */
	public static Response syncPost(boolean isHttps, String url, String txid,
			Map<String, String> param, Map<String, String> header,
			String requestBody) {
		Future<Response> futureResponse = null;
		Response response;
		try {
			futureResponse = httpClient.send("POST", isHttps, url, txid, param,
					header, requestBody, CONNECTION_TIMEOUT_ms, READ_TIMEOUT_ms);

			if (futureResponse == null) {
				response = Constants.error_client_response;
			} else {
				response = futureResponse.get();
			}
		} catch (Exception e) {
			Log.e(TAG, "syncPost " + e.getLocalizedMessage(), e);
			response = Constants.error_client_response;
		}
		return response;
	}

	/**
	 * Same as syncPost but sends GET with no body.
	 */
	public static Response syncGet(boolean isHttps, String url, String txid,
			Map<String, String> param, Map<String, String> header) {

		Response response;
		Future<Response> futureResponse = null;
		try {
			futureResponse = httpClient.send("GET", isHttps, url, txid, param,
					header, null, CONNECTION_TIMEOUT_ms, READ_TIMEOUT_ms);

			if (futureResponse == null) {
				response = Constants.error_client_response;
			} else {
				response = futureResponse.get();
			}
		} catch (Exception e) {
			Log.e(TAG, "syncGet " + e.getLocalizedMessage(), e);
			response = Constants.error_client_response;
		}
		return response;

	}
}

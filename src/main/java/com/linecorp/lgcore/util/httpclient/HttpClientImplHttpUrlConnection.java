package com.linecorp.lgcore.util.httpclient;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * HTTP client for Android 2.3 and above.
 *
 */
public class HttpClientImplHttpUrlConnection implements IHttpClientImpl {

	private static final String TAG = HttpClientImplHttpUrlConnection.class.getName();

	/**
	 * Same pool shape as the Apache client: up to 5 concurrent requests, a sixth makes execute
	 * throw.
	 */
	protected static ExecutorService ex = new ThreadPoolExecutor(0, 5, 120L, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>());

	/** 
	 *
	 * @param reqMethod GET/POST
	 * @param isHttps true: send over https, false: send over http
	 * @param reqUrl url
	 * @param param parameter
	 * @param prop headers
	 * @param requestBody request body
	 * @param callback
	 * @param connectionTimerMillis Connection timeout duration
	 * @param readTimerMillis Read timeout duration
	 * @throws Exception
	 */
	@Override
	public void send(final String reqMethod, 
			final boolean isHttps, 
			final String reqUrl,
			final Map<String, String> param,
			final Map<String, String> prop,
			final String requestBody,
			final HttpClient.Response callback,
			final int connectionTimerMillis,
			final int readTimerMillis) throws Exception {

		// The SSL socket factory is passed as null and the worker never stores it.
		ex.execute(new HttpClientThreadHttpUrlConnection(reqMethod, isHttps, reqUrl, param, prop, requestBody, callback,
				connectionTimerMillis, readTimerMillis, null));
	}

}

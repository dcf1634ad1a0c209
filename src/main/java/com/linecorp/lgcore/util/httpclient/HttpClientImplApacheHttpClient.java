/*
 * Runs each request on a small thread pool and gives every task its own Apache HttpClientWrap.
 * send builds the client through getHttpClient and submits a HttpClientThreadApacheHttpClient. The
 * scheme registry and HTTP parameters are built once and kept in static fields. Each call gets a
 * new connection manager, which the task shuts down when it finishes.
 */
package com.linecorp.lgcore.util.httpclient;

import com.linecorp.game.commons.android.Log;
import com.linecorp.game.network.android.http.apachewrap.FixedSSLSocketFactoryForHttpClient;
import com.linecorp.game.network.android.http.apachewrap.HttpClientWrap;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP client for Android 2.2 and below.
 *
 */
public class HttpClientImplApacheHttpClient implements IHttpClientImpl {

	private static final String TAG = HttpClientImplApacheHttpClient.class.getName();

	/**
	 * With no core threads and a SynchronousQueue, a task runs only if a thread is free or can be
	 * started. With five tasks already running, execute throws RejectedExecutionException out of
	 * send, and HttpClient turns that into a callback with status 600. Idle threads end after 120
	 * seconds.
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
		// getHttpClient runs on the caller's thread, so the client is built before the task is
		// queued.
		ex.execute(new HttpClientThreadApacheHttpClient(reqMethod, isHttps, reqUrl, param, prop, requestBody, callback, getHttpClient(connectionTimerMillis, readTimerMillis)));
	}

	
	private static SchemeRegistry schregForHttpClient = null;


	private static HttpParams paramsForHttpClient = null;

	private static HttpClientWrap getHttpClient(int connectionTimerMillis, int readTimerMillis) {
		if (schregForHttpClient == null) {
			schregForHttpClient = new SchemeRegistry();
			try {
				schregForHttpClient.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schregForHttpClient.register(new Scheme("https", FixedSSLSocketFactoryForHttpClient.getInstance(),
						443));
			} catch (Exception e) {
				Log.e(TAG, "getHttpClient fail. " + e.getLocalizedMessage(), e);
				return null;
			}
		}
		if (paramsForHttpClient == null) {
			paramsForHttpClient = new BasicHttpParams();
			// The first call fixes these timeouts. Later calls reuse paramsForHttpClient, so a
			// timeout changed through HttpClient after the first request does not reach this
			// client.
			HttpConnectionParams.setSoTimeout(paramsForHttpClient, readTimerMillis);
			HttpConnectionParams.setConnectionTimeout(paramsForHttpClient, connectionTimerMillis);
			HttpProtocolParams.setContentCharset(paramsForHttpClient, "UTF-8");
			HttpProtocolParams.setVersion(paramsForHttpClient, HttpVersion.HTTP_1_1);
		}

		return new HttpClientWrap(new ThreadSafeClientConnManager(paramsForHttpClient, schregForHttpClient),
				paramsForHttpClient);
	}

}

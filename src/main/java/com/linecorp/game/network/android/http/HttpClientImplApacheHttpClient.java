/*
 * Transport built on the Apache HTTP client. send creates a fresh client over a new thread-safe
 * connection manager and submits a HttpClientThreadApacheHttpClient task to a shared pool,
 * returning that task's Future. The scheme registry and connection params are lazily built holders
 * shared by all clients, and the task shuts its connection manager down when it finishes.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.network.android.http.apachewrap.FixedSSLSocketFactoryForHttpClient;
import com.linecorp.game.network.android.http.apachewrap.HttpClientWrap;
import com.linecorp.game.network.android.http.domain.Response;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@ParametersAreNonnullByDefault
public class HttpClientImplApacheHttpClient implements IHttpClientImpl {

	private static final String TAG = LGEnsure.assertNotNull(HttpClientImplApacheHttpClient.class.getName());
	/**
	 * Core size 0 with a SynchronousQueue means nothing is queued. A task runs on an idle or new
	 * thread, up to five, and a sixth concurrent submit is rejected with
	 * RejectedExecutionException, which propagates out of send.
	 */
	protected static ExecutorService ex = new ThreadPoolExecutor(0,5,120L,TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

	private static long cTimer = 0;
	private static long rTimer = 0;
	
	/**
	 * Holder class built on first use, mapping http to port 80 and https to port 443; if
	 * registration fails, the error is only logged and the registry keeps whatever was added.
	 */
	private static class SchemeRegistryHandler {
		private static SchemeRegistry instance = new SchemeRegistry();
		static {
			try {
				instance.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				instance.register(new Scheme("https", FixedSSLSocketFactoryForHttpClient.getInstance(), 443));
			} catch (Exception e) {
				Log.e(TAG,"<catch>.SchemeRegistry failure e:"+e.getLocalizedMessage(),e);
			}
		}
	}

	/**
	 * Its static block runs once, on first access, and copies cTimer and rTimer as they are at
	 * that moment into the shared params as int milliseconds.
	 */
	private static class HttpParamsHandler {
		private static HttpParams instance = new BasicHttpParams();
		static {
			HttpConnectionParams.setSoTimeout(instance, (int)rTimer);
			HttpConnectionParams.setConnectionTimeout(instance, (int)cTimer);
			HttpProtocolParams.setContentCharset(instance, "UTF-8");
			HttpProtocolParams.setVersion(instance, HttpVersion.HTTP_1_1);
		}
	}
	
	private static HttpClientWrap getHttpClient(long _cTimer, long _rTimer) {
		// These assignments must happen before the first access to HttpParamsHandler for the
		// params to pick up the caller's timeouts.
		cTimer = _cTimer;
		rTimer = _rTimer;
		return new HttpClientWrap(
				           new ThreadSafeClientConnManager(
				               HttpParamsHandler.instance,
				               SchemeRegistryHandler.instance),
				        		   HttpParamsHandler.instance);
	}

	@Override
	public Future<Response> send(String reqMethod, boolean isHttps, String reqUrl, String txid, Map<String,String>param,Map<String,String>header,@Nullable String requestBody,long connectionTimerMillis,long readTimerMillis) throws Exception {
		Future<Response> rtn = ex.submit(new HttpClientThreadApacheHttpClient(reqMethod, isHttps, reqUrl, txid, param,header,requestBody,getHttpClient(connectionTimerMillis,readTimerMillis)));
		return rtn;
	}
}

/*
 * Transport for newer devices: send submits a HttpClientThreadHttpUrlConnection task to a shared
 * pool, passing the connect and read timeouts straight through, and returns its Future.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.network.android.http.domain.Response;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class HttpClientImplHttpUrlConnection implements IHttpClientImpl {

	/**
	 * Same shape as the Apache transport's pool: no queue and at most five threads, so a sixth
	 * concurrent send is rejected.
	 */
	protected static ExecutorService ex = new ThreadPoolExecutor(0,5,120L,TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

	@Override
	public Future<Response> send(String reqMethod, boolean isHttps, String reqUrl, String txid, Map<String,String>param,Map<String,String>header,@Nullable String requestBody,long connectionTimerMillis,long readTimerMillis) throws Exception {
		Future<Response> rtn = ex.submit(new HttpClientThreadHttpUrlConnection(reqMethod, isHttps, reqUrl, txid, param,header,requestBody,connectionTimerMillis,readTimerMillis,
				null));
		return rtn;
	}
}

/*
 * Contract for starting an HTTP request whose Response arrives through a Future, which may itself
 * be null. The constants give the isHttps flag values and the method names to pass as reqMethod.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.network.android.http.domain.Response;

import java.util.Map;
import java.util.concurrent.Future;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface IHttpClientImpl {
		
	
	public static final boolean MODE_HTTP = false;
	public static final boolean MODE_HTTPS = true;
	public static final String TYPE_GET = "GET";
	public static final String TYPE_POST = "POST";

	@Nullable
	public Future<Response> send(
			final String reqMethod, final boolean isHttps, final String reqUrl, final String txid,
			final Map<String, String> param, final Map<String, String> header, 
			@Nullable final String requestBody, final long connectionTimerMillis, final long readTimerMillis) throws Exception;
}

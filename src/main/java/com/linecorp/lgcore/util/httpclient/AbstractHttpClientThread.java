/*
 * Holds the request state shared by the runnable HTTP request tasks: method, scheme flag, URL,
 * query parameters, headers, body, callback and timeouts. It also holds the URL pieces that
 * subclasses use to rewrite the scheme and to strip the ":11000" port.
 */
package com.linecorp.lgcore.util.httpclient;

import java.util.Map;

/**
 * abstract http client thread
 */
abstract class AbstractHttpClientThread implements Runnable {
	protected String reqMethod;

	protected boolean isHttps;

	protected String reqUrl;

	protected Map<String, String> param;

	protected Map<String, String> prop;

	protected String requestBody;

	protected HttpClient.Response callback;

	protected int connectionTimerMillis;

	protected int readTimerMillis;
	
	@Override
	public abstract void run() ;

	protected static final String clientPort = ":11000";

	protected static final String prefixHttps = "https";
	protected static final String prefixHttp = "http";

	protected static final String schemeSeparater = "://";
}

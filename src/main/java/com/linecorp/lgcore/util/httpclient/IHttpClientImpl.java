/*
 * Contract for an HTTP backend. send takes the request method, a scheme flag, the URL, two string
 * maps, a body string and two millisecond timeouts, and may throw any Exception back to its
 * caller.
 */
package com.linecorp.lgcore.util.httpclient;

import java.util.Map;

/**
 * An HTTP backend that sends a request on its own thread and hands the answer to the callback.
 */
public interface IHttpClientImpl {
	void send(String reqMethod, boolean isHttps, String reqUrl, Map<String, String> param,
			Map<String, String> prop, String requestBody, HttpClient.Response callback,
			int connectionTimerMillis, int readTimerMillis) throws Exception;
}

/*
 * Performs one request with Apache HttpClient on a pool thread and reports the outcome to the
 * callback. run turns the URL into a Uri with the chosen scheme, adds query parameters and
 * headers, and executes the request. It then passes the callback the body stream, the status or
 * -1, and any exception. The connection manager is shut down only after the callback returns, so
 * the callback must read the body before returning.
 */
package com.linecorp.lgcore.util.httpclient;

import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.game.network.android.http.apachewrap.HttpClientWrap;

import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * HttpClientThread using Apache HttpClient
 *
 */
public class HttpClientThreadApacheHttpClient extends AbstractHttpClientThread {

	private String reqMethod;

	private boolean isHttps;

	private String reqUrl;

	private Map<String, String> param;

	private Map<String, String> prop;

	private String requestBody;

	private HttpClient.Response callback;

	private HttpClientWrap httpClientWrap;

	public HttpClientThreadApacheHttpClient(
			String reqMethod,
			boolean isHttps, 
			String reqUrl,
			Map<String, String> param,
			Map<String, String> prop,
			String requestBody,
			HttpClient.Response callback,
			HttpClientWrap httpClientWrap) {
		this.reqMethod = reqMethod;
		this.isHttps = isHttps;
		this.reqUrl = reqUrl;
		this.param = param;
		this.prop = prop;
		this.requestBody = requestBody;
		this.callback = callback;
		this.httpClientWrap = httpClientWrap;
	}


	@Override
	public void run() {
		HttpUriRequest httpUriRequest = null;
		HttpClientWrap httpClient = httpClientWrap;
		HttpResponse response = null;
		Uri.Builder uriBuilder = new Uri.Builder();
		// Set scheme and port.
		String sendUrl = "";
		if (isHttps) {
			uriBuilder.scheme(prefixHttps);
			if (reqUrl.startsWith(prefixHttps + schemeSeparater)) {
				sendUrl = reqUrl.substring((prefixHttps + schemeSeparater)
						.length());
			} else if (reqUrl.startsWith(prefixHttp + schemeSeparater)) {
				sendUrl = reqUrl.substring((prefixHttp + schemeSeparater)
						.length());
			} else {
				sendUrl = reqUrl;
			}
			if (sendUrl.contains(clientPort)) {
				sendUrl = sendUrl.replace(clientPort, "");
			}
		} else {
			uriBuilder.scheme(prefixHttp);
			if (reqUrl.startsWith(prefixHttp + schemeSeparater)) {
				sendUrl = reqUrl.substring((prefixHttp + schemeSeparater)
						.length());
			} else if (reqUrl.startsWith(prefixHttps + schemeSeparater)) {
				sendUrl = reqUrl.substring((prefixHttps + schemeSeparater)
						.length());
			} else {
				sendUrl = reqUrl;
			}
		}
		// Everything left after the scheme is set as the already-encoded authority.
		uriBuilder.encodedAuthority(sendUrl);
		
		if (param != null) {
			for (String keyParam : param.keySet()) {
				// appendQueryParameter encodes each key and value.
				uriBuilder.appendQueryParameter(keyParam, param.get(keyParam));
			}
		}
		Exception exception = null;
		try {
			// requestBody alone chooses the HTTP method: null gives GET, anything else gives POST
			// with a UTF-8 body.
			if (requestBody == null) {
				HttpGet httpGet = new HttpGet(uriBuilder.build().toString());
				httpUriRequest = httpGet;
			} else {
				HttpPost httpPost = new HttpPost(uriBuilder.build().toString());
				httpPost.setEntity(new StringEntity(requestBody, "UTF-8"));
				httpUriRequest = httpPost;
			}
			// Accept gzip compressed responses.
			httpUriRequest.setHeader("Accept-Encoding",
					"gzip, deflate");

			// Headers from prop are set after Accept-Encoding, and setHeader replaces, so a caller
			// can override it.
			if (prop != null) {
				for (String keyProp : prop.keySet()) {
					httpUriRequest.setHeader(keyProp, prop.get(keyProp));
				}
			}
			response = httpClient.execute(httpUriRequest);
		} catch (Exception e) {
			exception = e;
		} finally {
			// A response with a status line reports that status. Without one, for example when
			// execute threw, the callback gets -1 and the exception.
			if (response != null && response.getStatusLine() != null) {
				int status = response.getStatusLine().getStatusCode();

				HttpEntity entity = response.getEntity();
				if (entity == null) {
					callback.onResponse(null, status, exception);
				} else {
					try {
						// Only a Content-Encoding containing gzip is unwrapped; any other response
						// passes on the raw entity stream.
						if (isGZipHttpResponse(response)) {
							callback.onResponse(new GZIPInputStream(response.getEntity().getContent()), status, null);
						} else {
							callback.onResponse(response.getEntity().getContent(), status, null);
						}
					} catch (Exception e) {
						callback.onResponse(null, status, e);
					}
				}
			} else {
				callback.onResponse(null, -1, exception);
			}
            // Shutting down this task's connection manager closes its connections, which ends the
            // body stream handed to the callback.
            httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Check GZip Encode or not.
	 *
	 * @param response
	 * @return boolean true : gzip.
	 */
	private boolean isGZipHttpResponse(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        Header contentEncoding = entity.getContentEncoding();
        if (contentEncoding == null) {
        	return false;
        }
        String value = contentEncoding.getValue();
        if (TextUtils.isEmpty(value) || !value.contains("gzip")) {
        	return false;
        }
        return true;
	}
}

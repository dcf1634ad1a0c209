/*
 * Performs one request with HttpURLConnection on a pool thread. run normalises the URL to the
 * scheme given by isHttps, appends encoded query parameters, and sets the method, timeouts and
 * headers. It writes any body, then reads the status and either the response stream (unzipped when
 * gzip) or the error stream. The finally block calls the callback once, before the connection is
 * disconnected, so the callback must finish reading the stream before it returns.
 */
package com.linecorp.lgcore.util.httpclient;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.enums.LGCoreErrorCode;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLSocketFactory;

/**
 * HttpClientThread from HttpURLConnection
 *
 */
public class HttpClientThreadHttpUrlConnection extends AbstractHttpClientThread {

	private static final String TAG = HttpClientThreadHttpUrlConnection.class.getName();

	public HttpClientThreadHttpUrlConnection(
			String reqMethod,
			boolean isHttps, 
			String reqUrl, 
			Map<String, String> param,
			Map<String, String> prop,
			String requestBody, 
			HttpClient.Response callback,
			int connectionTimerMillis,
			int readTimerMillis, SSLSocketFactory sslSocketFactory) {
		this.reqMethod = reqMethod;
		this.isHttps = isHttps;
		this.reqUrl = reqUrl;
		this.param = param;
		this.prop = prop;
		this.requestBody = requestBody;
		this.callback = callback;
		this.connectionTimerMillis = connectionTimerMillis;
		this.readTimerMillis = readTimerMillis;
	}

    @Override
	public void run() {

		InputStream data = null;
		Exception exception = null;
		HttpURLConnection httpConnection = null;
		// Stays Integer.MIN_VALUE only if getResponseCode itself throws an IOException whose
		// message lacks "authentication challenge". In that case the error stream is passed with
		// no exception.
		int resCode = Integer.MIN_VALUE;
		try {
			String requestUrl = reqUrl;
			String sendUrl = "";
			Log.i(TAG , "reqUrl:" + requestUrl);
			// A null URL leaves sendUrl empty. new URL("") then throws MalformedURLException,
			// which ends in the outer catch with the internal error code and a null body.
			if (requestUrl == null) {
				Log.e( TAG ,"request url is null!");
			} else {
				// Set scheme and port.
				if (isHttps) {
					if(!requestUrl.startsWith(prefixHttps)) {
						if(requestUrl.startsWith(prefixHttp + schemeSeparater)){
							sendUrl = prefixHttps + schemeSeparater 
									+ requestUrl.substring((prefixHttp + schemeSeparater).length()) ;
						} else {
							sendUrl = prefixHttps + schemeSeparater + requestUrl;
						}
					} else {
						sendUrl = requestUrl;
					}
					if(sendUrl.contains(clientPort)) {
						sendUrl = sendUrl.replace(clientPort, "");
					}
				} else {
					if(!requestUrl.startsWith(prefixHttp)) {
						if(requestUrl.startsWith(prefixHttps + schemeSeparater)){
							sendUrl = prefixHttp + schemeSeparater 
									+ requestUrl.substring((prefixHttps + schemeSeparater).length()) ;
						} else {
							sendUrl = prefixHttp + schemeSeparater + requestUrl;
						}
					} else {
						sendUrl = requestUrl;
					}
				}
				Log.i( TAG ,"sendUrl:" + sendUrl);
			}
			
			StringBuffer sbUrl = new StringBuffer();

			Map<String, String> paramMap = param;
			if (paramMap != null && !paramMap.isEmpty()) {
				Iterator<String> iter = paramMap.keySet().iterator();
				while (iter.hasNext()) {
					String keyStr = iter.next();
					// The first parameter adds the base URL and "?", later ones "&". Keys and
					// values are URL encoded as UTF-8.
					if (sbUrl.length() != 0) {
						sbUrl.append("&");
					} else {
						sbUrl.append(sendUrl + "?");
					}
					sbUrl.append(URLEncoder.encode(keyStr, "UTF-8") + "=");
					// String.valueOf turns a null value into the text "null". Example: {a: "1 2"}
					// appends "a=1+2".
					sbUrl.append(URLEncoder.encode(String.valueOf(paramMap.get(keyStr)), "UTF-8"));
				}
			} else {
				sbUrl.append(sendUrl);
			}

			URL url;
			try {

				url = new URL(sbUrl.toString());
			} catch (MalformedURLException e) {
				Log.e(TAG ,  "url: ", e);
				throw e;
			}

			httpConnection = (HttpURLConnection) url.openConnection();
			
			httpConnection.setUseCaches(false);
			httpConnection.setRequestMethod(reqMethod);

			
			httpConnection.setConnectTimeout(connectionTimerMillis);
			 httpConnection.setReadTimeout( readTimerMillis );
			// Set RequestBody.
			if (requestBody != null) {
				// Output must be enabled before connect, or getOutputStream is not allowed.
				httpConnection.setDoOutput(true);
			}

			if (prop != null) {
				for (String keyProp : prop.keySet()) {
					httpConnection.setRequestProperty(keyProp, prop.get(keyProp));
				}
			}
			httpConnection.setDoInput(true);
			Log.d(TAG,"URL " + httpConnection.getURL().toString());
			Log.d(TAG,"UseCaches " + httpConnection.getUseCaches());
			Log.d(TAG,"RequestMethod " + httpConnection.getRequestMethod());
			Log.d(TAG,"RequestBody " + requestBody);
			Log.d(TAG,"ConnectTimeout " + httpConnection.getConnectTimeout());
			Log.d(TAG,"DoOutput " + httpConnection.getDoOutput());
			Log.d(TAG,"RequestProperties.size() " + httpConnection.getRequestProperties().size());
			Log.d(TAG,"RequestProperties : " + httpConnection.getRequestProperties());

			httpConnection.connect();

			if (requestBody != null) {
				OutputStream out = new BufferedOutputStream(httpConnection.getOutputStream());
				// getBytes uses the platform default charset.
				out.write(requestBody.getBytes());
				out.flush();
			}

			try {
				Log.d(TAG,"check start. ");
				resCode = httpConnection.getResponseCode();
				Log.d(TAG,"check resCode : " + resCode);
				// getInputStream throws an IOException for error statuses such as 404. Control
				// then goes to the catch, which switches to the error stream with the status
				// already set.
				data = httpConnection.getInputStream();
				Log.d(TAG,"check data : " + data);
				// Response is compressed by GZip.
				if ((httpConnection.getContentEncoding() != null)
						&& (httpConnection.getContentEncoding().equalsIgnoreCase("gzip"))) {
					// Only a Content-Encoding of exactly "gzip", ignoring case, is unwrapped; the
					// error stream is never unwrapped.
					data = new GZIPInputStream(data);
				}
				Log.d(TAG,"check GZIP data : " + data);
			} catch (IOException e) {
				if(e.getMessage().contains("authentication challenge")) {
					// An IOException carrying this text is reported as 401, wherever in the block
					// it was thrown.
					resCode =  HttpURLConnection.HTTP_UNAUTHORIZED;
				}				
				Log.e(TAG , " catch. IOException e:" + e.toString());
				if (data != null) {
					data.close();
				}
				data = httpConnection.getErrorStream();
			} 
		} catch (Exception e) {
			// Any other failure, such as a malformed URL or a failed connect, reports the code of
			// LGCoreErrorCode.LGCORE_ERROR_INTERNAL together with the exception.
			resCode = LGCoreErrorCode.LGCORE_ERROR_INTERNAL.getCode();
			exception = e;
			Log.e(TAG , "exception:" + e.toString());
		} finally {			
			Log.d(TAG,"before call onResponse : " + resCode);
			callback.onResponse(data, resCode, exception);
			if (httpConnection != null) {
				httpConnection.disconnect();
				Log.d(TAG,"disconnected ");
			}
			Log.d(TAG,"end call onResponse : " + resCode);
		}
	}
}

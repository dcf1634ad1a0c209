/*
 * Runs a single HTTP request over HttpURLConnection and packs the outcome into a Response. The
 * constructor copies the request settings into inherited fields. call() fixes the URL scheme,
 * appends the query parameters, configures and opens the connection, sends an optional body, then
 * reads the status, headers and body. Exceptions, including a malformed URL rethrown from the
 * inner catch, are caught and recorded as Constants.ERROR_CLIENT_INTERNAL with the exception. The
 * finally block builds the Response and disconnects on every path.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.common.collect.ImmutableMap;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.Response;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@ParametersAreNonnullByDefault
public class HttpClientThreadHttpUrlConnection extends AbstractHttpClientThread<Response> {

	private static final String TAG = LGEnsure.assertNotNull(HttpClientThreadHttpUrlConnection.class.getName());;

	private final @Nullable SSLSocketFactory sslSocketFactory;
	
	public HttpClientThreadHttpUrlConnection(final String reqMethod, final boolean isHttps, final String reqUrl, final String txid,
											 final Map<String, String> param, final Map<String, String> header,  final @Nullable String requestBody,
											 final long connectionTimerMillis, final long readTimerMillis, final  @Nullable SSLSocketFactory sslSocketFactory){
		this.reqMethod = reqMethod;
		this.isHttps = isHttps;
		this.reqUrl = reqUrl;
		this.txid = txid;
		this.param = param;
		this.header = header;
		this.requestBody = requestBody;
		this.connectionTimerMillis = connectionTimerMillis;
		this.readTimerMillis = readTimerMillis;
		this.sslSocketFactory = sslSocketFactory;
	}
	
	@Override
	public Response call() throws Exception {
		
		// Stays Long.MIN_VALUE when reading the status throws an IOException whose message lacks
		// "authentication challenge".
		long resCode = Long.MIN_VALUE; 
		InputStream data = null;
		Exception exception = null;
		HttpURLConnection httpConnection = null;
		// Starts empty so a failed request still yields a Response with a header map.
		Map<String, List<String>> headers = ImmutableMap.of();
		Response rtn;

		try{
			String sendUrl = "";
				
			String ru = this.reqUrl;
			Log.i(TAG, "reqUrl:" + ru);
			// A null URL leaves sendUrl as "", so constructing the URL below throws and the outer
			// catch reports a client error.
			if (ru == null)
			{
				Log.e(TAG, "request url is null!");
					
			}else
			{			
				if (this.isHttps)
				{
					if (!ru.startsWith("https"))
					{
						if (ru.startsWith("http://"))
						{
							sendUrl = "https://" + ru.substring("http://".length());
						}else
						{
							sendUrl = "https://" + ru;
						}
					}else
					{
						sendUrl = ru;
					}
					if (sendUrl.contains(":11000"))
					{
						sendUrl = sendUrl.replace(":11000", "");
					}
				}else{
					if (!ru.startsWith("http"))
					{
						if (ru.startsWith("https://"))
						{
							sendUrl = "http://" + ru.substring("https://".length());
						}else
						{
							sendUrl = "http://" + ru;
						}
					}else
					{
						sendUrl = ru;
					}
				}
				Log.i(TAG, "sendUrl:" + sendUrl);
			}
			StringBuffer sbUrl = new StringBuffer();
			
			
			Map<String, String> p = this.param;
			if( !p.isEmpty() ) {
				for (String keyParam : p.keySet()) {
					if (sbUrl.length() != 0) {
						sbUrl.append("&");
					}else 
					{
						sbUrl.append(sendUrl + "?");
					}
					sbUrl.append(keyParam + "=");
					sbUrl.append(p.get(keyParam));
				}
			} else {
				sbUrl.append(sendUrl);
			}
			
			URL url = null;
			try{
				url = new URL(sbUrl.toString());
			}catch(MalformedURLException e)
			{
				Log.e(TAG, "url: ", e);
				throw e;
			}
			
			httpConnection = (HttpURLConnection) url.openConnection();
			// The custom socket factory applies only to HTTPS connections.
			if (this.sslSocketFactory != null && httpConnection instanceof HttpsURLConnection)
			{
				((HttpsURLConnection) httpConnection).setSSLSocketFactory(this.sslSocketFactory);
			}
			
			httpConnection.setUseCaches(false);
			httpConnection.setRequestMethod(this.reqMethod);
			httpConnection.setConnectTimeout((int) this.connectionTimerMillis);
			httpConnection.setReadTimeout((int) this.readTimerMillis);
			
			// Output is enabled only when there is a body to write after connect().
			if (this.requestBody != null)
			{
					
					httpConnection.setDoOutput(true);
			}

			Map<String, String> h = this.header;
			if (h != null) {
				Log.d(TAG, "check! header" + this.header);
				for (String keyHeader : h.keySet()) {
					httpConnection.setRequestProperty(keyHeader, h.get(keyHeader));
				}
			}
			
			httpConnection.setDoInput(true);
			
			Log.d(TAG, "URL " + httpConnection.getURL().toString());
			Log.d(TAG, "UseCaches " + httpConnection.getUseCaches());
			Log.d(TAG, "RequestMethod " + httpConnection.getRequestMethod());
			Log.d(TAG, "ConnectTimeout " + httpConnection.getConnectTimeout());
			Log.d(TAG, "DoOutput " + httpConnection.getDoOutput());
			Log.d(TAG, "RequestProperties.size() " + httpConnection.getRequestProperties().size());
		
			httpConnection.connect();
			
			if (this.requestBody != null)
			{
				OutputStream out = new BufferedOutputStream(httpConnection.getOutputStream());
				// getBytes() uses the platform default charset.
				out.write(this.requestBody.getBytes());
				out.flush();
				out.close();
					
			}
			
			try{
				
				
				resCode = httpConnection.getResponseCode();
				// getInputStream throws an IOException for error statuses, which sends control to
				// the catch below.
				data = httpConnection.getInputStream();
				if (httpConnection.getContentEncoding() != null) 
				{
					if (httpConnection.getContentEncoding().equalsIgnoreCase("gzip")) {
						data = new GZIPInputStream(data);
						
					}
				}
				// Header names are case-insensitive, whatever case the connection keeps them in.
				headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
				for (Map.Entry<String, List<String>> header : httpConnection.getHeaderFields().entrySet()) {
					// The status line is listed under a null key, which a case-insensitive TreeMap
					// cannot hold.
					if (header.getKey() != null) {
						headers.put(header.getKey(), header.getValue());
					}
				}
				Log.d(TAG, " success. data:" + data);
			}catch(IOException e)
			{
				// In this path headers stay empty and the error stream becomes the body.
				if (e.getMessage().contains("authentication challenge"))
				{
					resCode = 401;
				}
				Log.e(TAG, " catch. IOException e:" + e.toString());
				if (data != null)
				{
					data.close();
					
				}
				data = httpConnection.getErrorStream();
				
			}

		}catch(Exception e)
		{
			Log.e(TAG, " catch. e:" + e.toString());
			resCode = Constants.ERROR_CLIENT_INTERNAL;
			exception = e;
		}
		finally {
			
			
			Log.d(TAG, " finally. resCode:" + resCode);
			
			// The body is read here, before disconnect() closes the connection.
			String s = data == null ? "" : convertStreamToString(data);
			rtn = Response.create(LGEnsure.notNull(this.txid, ""), HttpResData.create(headers, s), resCode, exception);

			if (httpConnection != null )
			{
				Log.d(TAG, " end:" + httpConnection  );
				httpConnection.disconnect();
			}
		}
		return rtn;
	}
}

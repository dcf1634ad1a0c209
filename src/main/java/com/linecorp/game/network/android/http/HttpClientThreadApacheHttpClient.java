/*
 * Runs one GET or POST through an Apache client on a pool thread and turns the outcome into a
 * Response. call builds the URL from the scheme flag, the rest of reqUrl and the query params,
 * then sets headers and executes the request. A finally block maps the result: no response gives
 * the internal client-error code, a response without an entity gives its status alone, and
 * otherwise the body is read, gunzipped when the entity says gzip. The connection manager is shut
 * down at the end of every call.
 */
package com.linecorp.game.network.android.http;

import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.apachewrap.HttpClientWrap;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.Response;

import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

@ParametersAreNonnullByDefault
public class HttpClientThreadApacheHttpClient extends AbstractHttpClientThread<Response> {

	private static final String TAG = LGEnsure.assertNotNull(HttpClientThreadApacheHttpClient.class.getName());
	/**
	 * GET or POST
	 */
	private final String reqMethod;
	private final boolean isHttps;
	private final String reqUrl;

	/**
	 * API request ID
	 */
	private final String txid;
	/**
	 * query param
	 */
	private final Map<String, String> param;

	private final Map<String, String> header;
	/**
	 * RequestBody
	 */
	@Nullable private String requestBody;
	/**
	 * Owned by this task: call shuts down its connection manager when done, so the wrap serves
	 * only one request.
	 */
	private final HttpClientWrap httpClientWrap;

	public HttpClientThreadApacheHttpClient(String reqMethod,boolean isHttps, String reqUrl, String txid, Map<String, String> param,Map<String, String> header,@Nullable String requestBody,HttpClientWrap build) {
		super();
		this.reqMethod 				= reqMethod;
		this.isHttps 				= isHttps;
		this.reqUrl	 				= reqUrl;
		this.txid 					= txid;
		this.param 					= param;
		this.header					= header;
		this.requestBody 			= requestBody;
		this.httpClientWrap 		= build;
	}

	@Override
	@Nullable
	public Response call() throws Exception {
		HttpClientWrap httpClient = httpClientWrap;
		Exception exception = null;
		HttpResponse response = null;



		Uri.Builder builder = new Uri.Builder();

		String sendUrl="";
		if(isHttps){
			builder.scheme("https");
			if (reqUrl.startsWith("https://")) {
				sendUrl = reqUrl.substring("https://".length());
			} else if (reqUrl.startsWith("http://")) {
				sendUrl = reqUrl.substring("http://".length());
			} else {
				sendUrl = reqUrl;
			}
			// The :11000 port is removed only in https mode; http mode keeps it.
			if (sendUrl.contains(":11000")) {
				sendUrl = sendUrl.replace(":11000", "");
			}
		}else{
			builder.scheme("http");
			if (reqUrl.startsWith("http://")) {
				sendUrl = reqUrl.substring("http://".length());
			} else if (reqUrl.startsWith("https://")) {
				sendUrl = reqUrl.substring("https://".length());
			} else {
				sendUrl = reqUrl;
			}
		}
		Log.i(TAG, "sendUrl:"+sendUrl);
		// The whole remainder, path included, becomes the authority and is treated as already
		// encoded.
		builder.encodedAuthority(sendUrl);

		if (param != null) {
			for (String keyParam : param.keySet()) {
				builder.appendQueryParameter(keyParam, param.get(keyParam));
			}
		}

		Response rtn = null;
		try {
			HttpUriRequest request;

			// Any method other than GET is sent as POST, with the body as a UTF-8 entity.
			if ("GET".equals(reqMethod)) {
				Log.d(TAG, "check! GET Apache.requestBody" + requestBody + ", requestURL:" + builder.build().toString());
				request = new HttpGet(builder.build().toString());
			} else {
				Log.d(TAG, "check! POST Apache.requestBody" + requestBody + ", requestURL:"  + builder.build().toString());
				HttpPost requestPost = new HttpPost(builder.build().toString());
				requestPost.setEntity(new StringEntity(requestBody, "UTF-8"));
				request = requestPost;
			}
			// Set before the caller's headers so that a caller-supplied Accept-Encoding replaces
			// it, because setHeader overwrites.
			request.setHeader("Accept-Encoding", "gzip, deflate");
			if(header != null){
				Log.d(TAG, "check! header:" + header);
				for (String keyHeader : header.keySet()) {
					request.setHeader(keyHeader, header.get(keyHeader));
				}
			}
			response = httpClient.execute(request);

		}
		catch(Exception e){
			Log.d(TAG, "<catch.> =========== Exception:" + e.toString());
			// Kept so the finally block can attach it to the error Response.
			exception = e;
		}
		finally {
			if(response == null || response.getStatusLine() == null){
				Log.d(TAG, " 1. NO response:" + response);
				rtn = Response.create(txid, null,
						Constants.ERROR_CLIENT_INTERNAL, exception);
			}else{
				Long code = (long)response.getStatusLine().getStatusCode();
				if(response.getEntity() == null){
					Log.d(TAG, " 2. NO ENTITY! response:" + response);
					rtn = Response.create(txid, null, code, exception);
				}else{
					try {
						if(isGZipHttpResponse(response)){
							Log.d(TAG, " 3. response(GZIPInputStream):" + response.toString());
							String content = convertStreamToString(new GZIPInputStream(response.getEntity().getContent()));
							rtn = Response.create(txid, HttpResData.create(null, content), code, null);
						}else{
							Log.d(TAG, " 3.5 response(InputStream):" + response.toString());
							String content = "";
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								InputStream instream = entity.getContent();
								if (instream != null) {
									content = convertStreamToString(instream);
								}
							}
							rtn = Response.create(txid, HttpResData.create(null,content),code, null);
						}
					} catch (Exception e) {
						Log.d(TAG, " 4 catch.  getContent() error. >>Exception:" + e.toString());
						// A failure while reading or gunzipping the body keeps the HTTP status and
						// attaches the exception, with no data.
						rtn = Response.create(txid, null, code, e);
					}
				}
			}
			Log.d(TAG, " run end. response:" + response);
			// Runs on every path and releases the per-request connection manager created in
			// getHttpClient.
			httpClient.getConnectionManager().shutdown();
			Log.d(TAG, "finally. end of execute.");
		}
		return rtn;
	}
	
	/**
	 * True only when the entity's Content-Encoding contains gzip; a missing or empty header, or
	 * any other encoding, leaves the body to be read as is.
	 */
	private boolean isGZipHttpResponse(HttpResponse response) {
		boolean isGZip = false;
		Header header = response.getEntity().getContentEncoding();
		Log.d(TAG, "isGZipHttpResponse[0]. header:" + header);
		if(header != null){
			String value = header.getValue();
			Log.d(TAG, "isGZipHttpResponse[1]. value:" + value);
			if(!TextUtils.isEmpty(value)){
				isGZip = value.contains("gzip");
			}
		}
		return isGZip;
	}
}

/*
 * Wraps the static HttpClient calls with this instance's CacheManager and builds the listeners
 * that turn a raw Response into a ParsedResponse. A request goes out through sendRequestAsyncPost
 * or sendRequestAsyncGet with a listener from makeListener. When the answer arrives, recv sorts it
 * into no answer, a non-200 code or a body to parse, then calls on_resp exactly once. It returns
 * true only for a parsed answer with status 0 when writeCache is set. The time-out setters are
 * static calls on HttpClient and are not tied to this instance.
 */
package com.linecorp.game.network.android.service;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.network.android.http.HttpClient;
import com.linecorp.game.network.android.http.HttpResponseCacheHelper;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.network.android.http.domain.ResBase;
import com.linecorp.game.network.android.http.domain.Response;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * What the feature Server classes send through: the HTTP client with the application's response
 * cache, and the parsing of an answer into a ParsedResponse for the feature's callback.
 */
public class ServerCommunicator {
	private static final String TAG = ServerCommunicator.class.getName();

	/** A ResultListener that parses the answer for a feature callback. */
	public interface Listener extends ResultListener {
	}

	private final CacheManager cacheManager;

	@Inject
	public ServerCommunicator(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void setConnectionTimeout(long timeoutMillis) {
		HttpClient.setConnectionTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public void setReadTimeout(long timeoutMillis) {
		HttpClient.setReadTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public void setAsyncWaitTimeout(long timeoutMillis) {
		HttpClient.setAsyncWaitTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Returns the answer when it came within the wait time-out, else the cached one; the listener
	 * gets the answer in any case.
	 */
	@Nullable
	public Response sendRequestAsyncPost(boolean isHttps, String url, String txid, Map<String, String> params,
			Map<String, String> headers, String entity, ResultListener listener) {
		// The listener and cacheManager go to HttpClient together, and HttpClient's result comes
		// back as is, which may be null.
		return HttpClient.aSyncPost(isHttps, url, txid, params, headers, entity, listener, cacheManager);
	}

	@Nullable
	public Response sendRequestAsyncGet(boolean isHttps, String url, String txid, Map<String, String> params,
			Map<String, String> headers, ResultListener listener) {
		return HttpClient.aSyncGet(isHttps, url, txid, params, headers, listener, cacheManager);
	}

	/**
	 * The cached answer of the request with this url, params and body, or the empty cache response.
	 */
	public Response getCachedDataWithKeyParams(String url, Map<String, String> params, @Nullable String entity) {
		// A null body is keyed as "", so a request without a body and one with an empty body share
		// one cache entry. A new helper is built for each call around the shared cacheManager.
		return new HttpResponseCacheHelper(cacheManager)
				.getCachedResponse(HttpClient.makeCacheKey(url, params, entity == null ? "" : entity));
	}

	/**
	 * A listener that parses an answer of type R into its data and status and hands it to on_resp.
	 * It asks for the answer to be cached when writeCache is set and the answer parsed.
	 */
	public static <T, R extends HasData<T>> Listener makeListener(final String tag, final Long emptyErrorCode,
			final String txid, final Optional<T> absent, final TypeToken<R> type, final Gson gson,
			final boolean writeCache, final Predicate<ParsedResponse<T>> on_resp) {
		return new Listener() {
			@Override
			public boolean recv(@Nullable Response data) {
				// With no answer at all, emptyErrorCode stands in for both the HTTP code and the
				// status, and false means nothing is cached.
				if (data == null) {
					return noResponse(emptyErrorCode, absent, on_resp);
				}
				// Any code other than 200, including 204 and 304, goes to httpNotOk and is never
				// cached, even when writeCache is set.
				if (data.code().longValue() != 200L) {
					httpNotOk(data.code(), tag, absent, on_resp, data);
					return false;
				}
				// Both must hold. With writeCache false the answer is still parsed and handed on,
				// but recv returns false. Example: a body with statusCode 0 gives true, and one
				// with statusCode 7 gives false.
				return parse(tag, emptyErrorCode, absent, type, gson, on_resp, data) && writeCache;
			}
		};
	}

	/**
	 * A listener for an answer read from the cache: it is parsed whatever its code, and never
	 * written back.
	 */
	public static <T, R extends HasData<T>> Listener parsingCachedResponse(final String tag,
			final Long emptyErrorCode, final String txid, final Optional<T> absent, final TypeToken<R> type,
			final Gson gson, final Predicate<ParsedResponse<T>> on_resp) {
		return new Listener() {
			@Override
			public boolean recv(@Nullable Response data) {
				if (data == null) {
					return noResponse(emptyErrorCode, absent, on_resp);
				}
				// The result of parse is dropped, so even a status-0 answer is not written back. A
				// non-200 code is parsed the same way as 200.
				parse(tag, emptyErrorCode, absent, type, gson, on_resp, data);
				return false;
			}
		};
	}

	/**
	 * Hands on an answer that is not HTTP 200: the server's own status when its body carries one,
	 * else the HTTP code and the exception's message.
	 */
	public static <T> void httpNotOk(Long responseCode, String tag, Optional<T> parsed,
			Predicate<ParsedResponse<T>> on_resp, Response data) {
		// Starts from the HTTP code and replaces it only with a non-zero server status. Example:
		// HTTP 500 with the body {"statusCode":5,"statusMessage":"busy"} hands on 5 and "busy".
		// HTTP 500 with an empty or non-JSON body hands on 500 and either the exception text or
		// "HTTP error 500".
		long statusCode = responseCode;
		String statusMessage = data.e() == null ? "HTTP error " + responseCode : data.e().toString();
		ResBase status = readStatus(data.httpResData());
		if (status != null && status.getStatusCode() != 0) {
			statusCode = status.getStatusCode();
			statusMessage = status.getStatusMessage();
		}
		Log.e(tag, "HTTP not OK. code:" + responseCode + ", status:" + statusCode + ", " + statusMessage);
		// The first argument stays the HTTP code even when the status came from the body, and the
		// data handed on is the parsed argument as given.
		on_resp.apply(ParsedResponse.create(responseCode, parsed, statusCode, statusMessage,
				Optional.fromNullable(data.e())));
	}

	/**
	 * Always returns false, so a missing answer is never cached.
	 */
	private static <T> boolean noResponse(Long emptyErrorCode, Optional<T> absent,
			Predicate<ParsedResponse<T>> on_resp) {
		on_resp.apply(ParsedResponse.create(emptyErrorCode, absent, emptyErrorCode,
				"Received no response.", ParsedResponse.NO_EXCEPTION));
		return false;
	}

	@Nullable
	private static ResBase readStatus(@Nullable HttpResData resData) {
		// Without a body there is no server status, so httpNotOk keeps the HTTP code.
		if (resData == null || resData.body() == null || resData.body().length() == 0) {
			return null;
		}
		try {
			// Uses a new default Gson rather than the caller's, and reads only statusCode and
			// statusMessage; other fields are ignored.
			return new Gson().fromJson(resData.body(), ResBase.class);
		} catch (JsonParseException e) {
			// A body that is not JSON, such as an HTML error page, counts as having no status.
			return null;
		}
	}

	private static <T, R extends HasData<T>> boolean parse(String tag, Long emptyErrorCode, Optional<T> absent,
			TypeToken<R> type, Gson gson, Predicate<ParsedResponse<T>> on_resp, Response data) {
		HttpResData resData = data.httpResData();
		R parsed = null;
		Exception error = null;
		try {
			// A missing or empty body skips parsing and leaves parsed null. It is reported like
			// unparseable JSON, but with no exception.
			if (resData != null && resData.body() != null && resData.body().length() > 0) {
				parsed = gson.fromJson(resData.body(), type.getType());
			}
		} catch (JsonParseException e) {
			Log.e(tag, "could not parse the response.", e);
			error = e;
		}
		// Reached for an empty body, a body of JSON null, or a parse failure. The HTTP code is
		// kept and the status becomes emptyErrorCode.
		if (parsed == null) {
			on_resp.apply(ParsedResponse.create(data.code(), absent, emptyErrorCode,
					"Received an empty response data.", Optional.fromNullable(error)));
			return false;
		}
		// An answer type that does not extend ResBase has no status and counts as success, with
		// status 0.
		long statusCode = parsed instanceof ResBase ? ((ResBase) parsed).getStatusCode() : 0L;
		String statusMessage = parsed instanceof ResBase ? ((ResBase) parsed).getStatusMessage() : "";
		// A parsed answer whose data is missing or null hands on the absent value instead of
		// failing.
		on_resp.apply(ParsedResponse.create(data.code(), Optional.fromNullable(parsed.getData()).or(absent),
				statusCode, statusMessage, ParsedResponse.NO_EXCEPTION));
		// Any status other than 0 is still handed to on_resp first, but it keeps the answer out of
		// the cache.
		return statusCode == 0L;
	}
}

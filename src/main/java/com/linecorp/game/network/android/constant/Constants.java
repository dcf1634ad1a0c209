/*
 * Four error codes and three stock Response objects, each built once from its code. Every caller
 * that returns one of them shares the same static instance.
 */
package com.linecorp.game.network.android.constant;

import com.linecorp.game.network.android.http.domain.Response;

/**
 * Codes and stock responses of the HTTP layer, for results that no server answered.
 */
public class Constants {
	/**
	 * The codes run from 6000 to 6003. ERROR_NETWORK_UNREACHABLE is the only one that no stock
	 * response below carries.
	 */
	public static final Long
			ERROR_NETWORK_UNREACHABLE = 6000L,
			ERROR_CLIENT_INTERNAL = 6001L,
			ERROR_HTTP_TIMEOUT = 6002L,
			ERROR_EMPTY_CACHE = 6003L;

	/** The request could not be made or its answer could not be read. */
	public static final Response error_client_response = Response.create("", null, ERROR_CLIENT_INTERNAL, null);
	/** No answer came within the safe time-out. */
	public static final Response http_timeout_response = Response.create("", null, ERROR_HTTP_TIMEOUT, null);
	/** Nothing was cached for the request. */
	public static final Response empty_cache_response = Response.create("", null, ERROR_EMPTY_CACHE, null);
}

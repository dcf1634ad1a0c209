/*
 * A mutable holder for one request. Each setter stores the reference it is given, so the holder
 * and the caller share the map or string passed in.
 */
package com.linecorp.game.network.android.http.domain;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * What a request sends: query parameters, headers and the body. Headers and body stay null until
 * set, and the servers refuse a request without them.
 */
public class HttpReqParams {
	/**
	 * Starts as an empty map, but setParams stores whatever it gets, null included.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	@Nullable private Map<String, String> headers;
	@Nullable private String entity;

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Nullable
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	@Nullable
	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	/**
	 * Header values and the body can hold tokens, so only the header names and the body's length
	 * are shown.
	 */
	@Override
	public String toString() {
		// Null headers print as "null". A null body prints as length 0, the same as an empty body.
		return "HttpReqParams{params=" + params + ", headers=" + (headers == null ? null : headers.keySet())
				+ ", entity length=" + (entity == null ? 0 : entity.length()) + "}";
	}
}

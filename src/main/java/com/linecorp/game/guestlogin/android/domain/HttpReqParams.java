/*
 * Mutable request holder handed to HttpManager; headers and entity are set through setters and
 * stored as given, without copying.
 */
package com.linecorp.game.guestlogin.android.domain;

import java.util.Map;

/**
 * A guest login request: headers, query parameters and the body.
 */
public class HttpReqParams {
	private Map<String, String> headers;
	private Map<String, String> params;
	private String entity;

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}
}

/*
 * Declares a request result whose payload is an HttpResData; create builds the concrete value
 * class, which rejects a null txid or code, and klass names that class.
 */
package com.linecorp.game.network.android.http.domain;

import javax.annotation.Nullable;

public abstract class Response {
	final static public Class<AutoValue_Response> klass = AutoValue_Response.class;

	public static Response create(String txid, @Nullable HttpResData httpResData, Long code, @Nullable Exception e){
		return new AutoValue_Response(txid, httpResData, code, e);
	}
	abstract public String txid();
	@Nullable abstract public HttpResData httpResData();
	abstract public Long code();
	@Nullable abstract public Exception e();
}

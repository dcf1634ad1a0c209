/*
 * Declares a request result whose payload is an untyped JsonObject; create builds the concrete
 * value class, which rejects a null txid or code.
 */
package com.linecorp.game.network.android.http.domain;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

public abstract class InnerResponse {
	/**
	 * Both type and klass name the concrete class, giving callers a Type or a Class for reflective
	 * use.
	 */
	final static public Type type = new TypeToken<AutoValue_InnerResponse>(){}.getType();
	final static public Class<AutoValue_InnerResponse> klass = AutoValue_InnerResponse.class;

	public static InnerResponse create(String txid, @Nullable JsonObject httpResData, Long code, @Nullable Exception e){
		return new AutoValue_InnerResponse(txid, httpResData, code, e);
	}
	abstract public String txid();
	@Nullable abstract public JsonObject httpResData();
	abstract public Long code();
	@Nullable abstract public Exception e();
}

/*
 * Declares nullable headers and body and builds instances through create, mirroring HttpResData
 * under a separate type.
 */
package com.linecorp.game.network.android.http.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class InnerHttpResData {
	/**
	 * Full reflective Type of the concrete class, taken from a Gson TypeToken, for APIs that take
	 * a Type.
	 */
	public static final Type type = new TypeToken<AutoValue_InnerHttpResData>(){}.getType();
	public static InnerHttpResData create(@Nullable Map<String, List<String>> headers, @Nullable String body){
		return new AutoValue_InnerHttpResData(headers, body);
	}
	@Nullable abstract public Map<String, List<String>> headers();
	@Nullable abstract public String body();
}

/*
 * Declares headers and body for a raw HTTP response; create stores the given references directly,
 * without copying, and accepts null for either.
 */
package com.linecorp.game.network.android.http.domain;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class HttpResData {
	public static HttpResData create(@Nullable Map<String, List<String>> headers, @Nullable String body){
		return new AutoValue_HttpResData(headers, body);
	}
	@Nullable abstract public Map<String, List<String>> headers();
	@Nullable abstract public String body();
}

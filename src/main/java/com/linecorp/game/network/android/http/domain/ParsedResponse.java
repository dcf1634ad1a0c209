/*
 * Declares a parsed reply carrying typed Optional data, with helpers to build instances and to
 * express absent data.
 */
package com.linecorp.game.network.android.http.domain;

import com.google.common.base.Optional;
import com.google.gson.reflect.TypeToken;

public abstract class ParsedResponse<T> {
	/**
	 * Each call builds a new anonymous TypeToken in which T is still a type variable.
	 */
	public static <T> TypeToken<AutoValue_ParsedResponse<T>> typeToken() {
		return new TypeToken<AutoValue_ParsedResponse<T>>() {};
	}
	/**
	 * The class argument only fixes T for inference and is never read; the result is always
	 * absent.
	 */
	public static <T> Optional<T> noData(Class<T> klass){
		return Optional.absent();
	}
	public static <T> ParsedResponse<T> create(Long httpCode, Optional<T> data, Long statusCode, String statusMessage, Optional<Exception> e){
		return new AutoValue_ParsedResponse<T>(httpCode, data, statusCode, statusMessage, e);
	}
	public static final Optional<Exception> NO_EXCEPTION = Optional.absent();

	abstract public Long httpCode();
	abstract public Optional<T> data();
	abstract public Long statusCode();
	abstract public String statusMessage();
	abstract public Optional<Exception> e();
}

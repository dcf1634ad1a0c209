/*
 * Static helpers for null checks, Guava Optional wrapping and building DEBUG log lines of a
 * method's arguments.
 */
package com.linecorp.game.commons.android;

import com.google.common.base.Optional;

import javax.annotation.Nullable;

/**
 * Null handling and parameter logging used across the SDK.
 */
public final class LGEnsure {

	private LGEnsure() {
	}

	/**
	 * Returns the value, or throws a NullPointerException when it is null.
	 */
	public static <T> T assertNotNull(@Nullable T value) {
		if (value == null) {
			throw new NullPointerException("unexpected null value");
		}
		return value;
	}

	/**
	 * Returns the value, or the fallback when the value is null.
	 */
	public static <T> T notNull(@Nullable T value, T fallback) {
		return value == null ? fallback : value;
	}

	public static <T> Optional<T> optional(@Nullable T value) {
		return Optional.fromNullable(value);
	}

	/**
	 * Logs a call at DEBUG as "method(name1=value1, name2=value2)"; params alternate names and
	 * values.
	 */
	public static void logParams(String tag, String method, Object... params) {
		// Returns before building the string, so the cost is paid only when DEBUG is enabled.
		if (!Log.isLoggable(tag, Log.DEBUG)) {
			return;
		}
		StringBuilder sb = new StringBuilder(method).append('(');
		for (int i = 0; i < params.length; i += 2) {
			if (i > 0) {
				sb.append(", ");
			}
			// An odd count gives the last name an empty value: logParams(t, "f", "a", 1, "b") logs
			// "f(a=1, b=)".
			sb.append(params[i]).append('=').append(i + 1 < params.length ? params[i + 1] : "");
		}
		Log.d(tag, sb.append(')').toString());
	}
}

/*
 * Lets a callback-based API be used synchronously: the caller passes this predicate, then reads
 * the reference once the callback has run.
 */
package com.linecorp.game.commons.android;

import com.google.common.base.Predicate;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

/**
 * A predicate that stores what it is applied to in the given reference, so a synchronous caller
 * can read a result handed to a callback.
 */
public class LGSetRefOnApply<T> implements Predicate<T> {
	private final AtomicReference<T> ref;

	public LGSetRefOnApply(AtomicReference<T> ref) {
		this.ref = ref;
	}

	@Override
	public boolean apply(@Nullable T input) {
		ref.set(input);
		// Always returns true; the AtomicReference makes the stored value visible to the thread
		// that reads it later.
		return true;
	}
}

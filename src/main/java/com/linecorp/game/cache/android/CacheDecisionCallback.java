/*
 * Single-method callback; resp may be null, and returning false keeps it out of the cache.
 */
package com.linecorp.game.cache.android;

import javax.annotation.Nullable;

/**
 * Receives a value; the answer tells whether the value is to be written to the cache.
 */
public interface CacheDecisionCallback<V> {
	boolean recv(@Nullable V resp);
}

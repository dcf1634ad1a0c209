/*
 * Contract for the local cache: reads and writes by key, a sync that blocks until writes land, and
 * two clearing methods, one for expired entries and one for all.
 */
package com.linecorp.game.cache.android;

import javax.annotation.Nullable;

/**
 * A local key/value cache of JSON-serialisable values with a life time.
 */
public interface CacheManager {
	@Nullable
	<T> T readLocalCachingData(String cacheKey, Class<T> clazz);

	<T> void writeLocalCachingData(String cacheKey, @Nullable T value);

	/**
	 * Waits until the pending writes are stored.
	 */
	void sync() throws InterruptedException;

	void setCacheLifeTimeInterval(long intervalSeconds);

	void clearExpiredCache();

	void clearCacheAll();
}

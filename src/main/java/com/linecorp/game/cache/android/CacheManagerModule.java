/*
 * Dagger module that supplies the CacheManager binding as a library singleton built on the given
 * context.
 */
package com.linecorp.game.cache.android;

import android.content.Context;

import com.linecorp.game.commons.android.shaded.dagger.Module;
import com.linecorp.game.commons.android.shaded.dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application's one CacheManager, an SQLite store with expiry.
 */
@Module(library = true, injects = CacheManager.class)
public class CacheManagerModule {
	final Context context;

	public CacheManagerModule(Context context) {
		this.context = context;
	}

	@Provides
	@Singleton
	CacheManager providesCacheManager() {
		// Creates a new manager per call; @Singleton makes the graph call this once and reuse the
		// result.
		return new AsyncSqlCacheManager(context);
	}
}

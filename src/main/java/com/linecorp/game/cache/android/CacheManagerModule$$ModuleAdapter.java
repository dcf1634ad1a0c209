/*
 * Dagger adapter for CacheManagerModule: it registers one binding under CacheManager's key, and
 * that binding calls the module's provider method when get is asked.
 */
package com.linecorp.game.cache.android;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

/**
 * Adapter binding CacheManager to providesCacheManager.
 */
public final class CacheManagerModule$$ModuleAdapter extends ModuleAdapter<CacheManagerModule> {
  /**
   * The entry point that lets the object graph be asked for a CacheManager.
   */
  private static final String[] INJECTS = { "members/com.linecorp.game.cache.android.CacheManager" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public CacheManagerModule$$ModuleAdapter() {
    super(CacheManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map, CacheManagerModule object) {
    map.put("com.linecorp.game.cache.android.CacheManager", new ProvidesCacheManagerProvidesAdapter(object));
  }

  public static final class ProvidesCacheManagerProvidesAdapter extends Binding<CacheManager> implements Provider<CacheManager> {
    private final CacheManagerModule module;

    public ProvidesCacheManagerProvidesAdapter(CacheManagerModule module) {
      // The key matches the one used in getBindings, true marks the binding a singleton as the
      // provider's @Singleton does, and the last argument names the provider method.
      super("com.linecorp.game.cache.android.CacheManager", null, true, "com.linecorp.game.cache.android.CacheManagerModule.providesCacheManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public CacheManager get() {
      // Delegates to the module, which builds a new manager on each call; reuse of one instance
      // comes from the binding being a singleton.
      return module.providesCacheManager();
    }
  }
}

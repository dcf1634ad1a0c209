/*
 * Describes LGAuth.Module to the injector. It lists LGAuth as an injectable type, creates the
 * module instance, and registers a provider binding under the LGAuth key. That provider resolves
 * AuthAdapterCore in attach and, in get, passes it to Module.providesLGAuth, so attach must come
 * before get.
 */
package com.linecorp.lgcore.ext;

import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of bindings for {@code com.linecorp.lgcore.ext.LGAuth}.
 *
 * <p>Contributing modules: {@code com.linecorp.lgcore.ext.LGAuth.Module}
 */
public final class LGAuth$Module$$ModuleAdapter extends ModuleAdapter<LGAuth.Module> {
  private static final String[] INJECTS = { "members/com.linecorp.lgcore.ext.LGAuth", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public LGAuth$Module$$ModuleAdapter() {
    // The false after STATIC_INJECTIONS marks the module as not overriding others; the trailing
    // false and true match complete = false and library = true on the module annotation.
    super(LGAuth.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public LGAuth.Module newModule() {
    return new LGAuth.Module();
  }

  @Override public void getBindings(Map<String, Binding<?>> map, LGAuth.Module module) {
    // Registers the provider under the same key that the constructor-based LGAuth binding
    // declares.
    map.put("com.linecorp.lgcore.ext.LGAuth", new ProvidesLGAuthProvidesAdapter(module));
  }

  /**
   * A {@code Binding<LGAuth>} which implements
   * {@code @Provides} method
   * {@code com.linecorp.lgcore.ext.LGAuth.Module.providesLGAuth()}.
   */
  public static final class ProvidesLGAuthProvidesAdapter extends Binding<LGAuth>
      implements Provider<LGAuth> {
    private final LGAuth.Module module;
    private Binding<AuthAdapterCore> core;

    public ProvidesLGAuthProvidesAdapter(LGAuth.Module module) {
      // A null members key and singleton set to true reflect the @Singleton on providesLGAuth, and
      // setLibrary(true) matches library = true on the module.
      super("com.linecorp.lgcore.ext.LGAuth", null, true, "com.linecorp.lgcore.ext.LGAuth.Module.providesLGAuth()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      core = (Binding<AuthAdapterCore>) linker.requestBinding("com.linecorp.game.authadapter.android.core.AuthAdapterCore", LGAuth.Module.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(core);
    }

    @Override public LGAuth get() {
      return module.providesLGAuth(core.get());
    }
  }
}

/*
 * Tells the shaded injection library how to obtain a PresentCore. getBindings maps the PresentCore
 * key to a provider; its attach asks the linker for the Server binding, and its get passes that
 * Server to PresentModule.providesPresentCore. The module is marked as a library and not complete,
 * so the graph must supply Server from elsewhere.
 */
package com.linecorp.game.present.android.core;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;
import com.linecorp.game.present.android.service.Server;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class PresentModule$$ModuleAdapter extends ModuleAdapter<PresentModule> {
  private static final String[] INJECTS = { "members/com.linecorp.game.present.android.core.PresentCore", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public PresentModule$$ModuleAdapter() {
    // The flags match the @Module annotation: no overrides, not complete, library.
    super(PresentModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public void getBindings(Map<String, Binding<?>> map, PresentModule module) {
    map.put("com.linecorp.game.present.android.core.PresentCore", new ProvidesPresentCoreProvidesAdapter(module));
  }

  /**
   * Dagger-generated provider for the {@code @Provides} method
   * {@link PresentModule#providesPresentCore}.
   */
  public static final class ProvidesPresentCoreProvidesAdapter extends Binding<PresentCore> implements Provider<PresentCore> {
    private final PresentModule module;
    /**
     * Null until the linker calls attach, and get depends on it being set.
     */
    private Binding<Server> server;

    public ProvidesPresentCoreProvidesAdapter(PresentModule module) {
      super("com.linecorp.game.present.android.core.PresentCore", null, true, "com.linecorp.game.present.android.core.PresentModule.providesPresentCore()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Looks up Server by its fully qualified name and names PresentModule as the requester.
      server = (Binding<Server>) linker.requestBinding("com.linecorp.game.present.android.service.Server", PresentModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Server is the only dependency this provider reports to the linker.
      getBindings.add(server);
    }

    @Override public PresentCore get() {
      return module.providesPresentCore(server.get());
    }
  }
}

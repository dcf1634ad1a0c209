/*
 * Connects RankingModule to the shaded Dagger object graph. It declares that the module injects
 * RankingCore and registers one binding that supplies RankingCore under its class-name key. In
 * attach, the binding asks the linker for the Server binding and reports it as its only
 * dependency. On get, it passes the resolved Server to providesPresentCore.
 */
package com.linecorp.game.ranking.android.core;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;
import com.linecorp.game.ranking.android.service.Server;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class RankingModule$$ModuleAdapter extends ModuleAdapter<RankingModule> {
  private static final String[] INJECTS = { "members/com.linecorp.game.ranking.android.core.RankingCore" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public RankingModule$$ModuleAdapter() {
    super(RankingModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map, RankingModule object) {
    map.put("com.linecorp.game.ranking.android.core.RankingCore", new ProvidesPresentCoreProvidesAdapter(object));
  }

  public static final class ProvidesPresentCoreProvidesAdapter extends Binding<RankingCore> implements Provider<RankingCore> {
    private final RankingModule module;
    private Binding<Server> server;

    public ProvidesPresentCoreProvidesAdapter(RankingModule module) {
      // The true argument marks the binding as a singleton, matching @Singleton on
      // providesPresentCore. setLibrary(true) matches the module's library = true.
      super("com.linecorp.game.ranking.android.core.RankingCore", null, true, "com.linecorp.game.ranking.android.core.RankingModule.providesPresentCore()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      server = (Binding<Server>) linker.requestBinding("com.linecorp.game.ranking.android.service.Server", RankingModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(server);
    }

    @Override public RankingCore get() {
      return module.providesPresentCore(server.get());
    }
  }
}

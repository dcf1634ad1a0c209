/*
 * Connects LGRanking to the dependency graph. The adapter builds LGRanking.Module and registers a
 * binding that, after the linker attaches the RankingCore binding, hands that core to
 * providesLGRanking. Bindings follow the usual Dagger sequence, so attach, then getDependencies,
 * then get. With the singleton flag the graph keeps the first LGRanking it builds.
 */
package com.linecorp.lgcore.ext;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;
import com.linecorp.game.ranking.android.core.RankingCore;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and its adapters, and provides a mapping between modules and injects.
 */
public final class LGRanking$Module$$ModuleAdapter extends ModuleAdapter<LGRanking.Module> {
  /**
   * The trailing comma inside the array is allowed in Java, and the array holds exactly one key.
   */
  private static final String[] INJECTS = { "members/com.linecorp.lgcore.ext.LGRanking", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public LGRanking$Module$$ModuleAdapter() {
    // The arguments are the module class, the injects, the empty static injections, overrides
    // false, the empty includes, complete false and library true.
    super(LGRanking.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public LGRanking.Module newModule() {
    return new LGRanking.Module();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> bindings, LGRanking.Module module) {
    // The binding keeps this module instance and calls its provider method on each get.
    bindings.put("com.linecorp.lgcore.ext.LGRanking", new ProvidesLGRankingProvidesAdapter(module));
  }

  /**
   * A {@code Binding<LGRanking>} implementation which satisfies a Dagger dependency
   * by delegating to {@link LGRanking.Module#providesLGRanking(com.linecorp.game.ranking.android.core.RankingCore)}
   * <p>
   *     This method will only be called once and the result will be cached.
   */
  public static final class ProvidesLGRankingProvidesAdapter extends Binding<LGRanking> implements Provider<LGRanking> {
    private Binding<RankingCore> core;
    private final LGRanking.Module module;

    public ProvidesLGRankingProvidesAdapter(LGRanking.Module module) {
      // The last argument names the provider method and is used only to describe the binding in
      // graph errors.
      super("com.linecorp.lgcore.ext.LGRanking", null, true, "com.linecorp.lgcore.ext.LGRanking.Module.providesLGRanking()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The cast is unchecked. It holds only if the graph's entry under the RankingCore key really
      // provides a RankingCore.
      core = (Binding<RankingCore>) linker.requestBinding("com.linecorp.game.ranking.android.core.RankingCore", LGRanking.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting core here lets the graph check and link RankingCore before LGRanking is built.
      getBindings.add(core);
    }

    @Override
    public LGRanking get() {
      return module.providesLGRanking(core.get());
    }
  }
}

/*
 * Tells the dependency graph how to build an LGPresent. The adapter describes LGPresent.Module to
 * Dagger, and its nested binding, once attached to a PresentCore binding by the linker, passes
 * that core to the module's provider method. Dagger's order must hold: newModule, then
 * getBindings, then attach, and only then get.
 */
package com.linecorp.lgcore.ext;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;
import com.linecorp.game.present.android.core.PresentCore;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and its adapters, and provides a mapping between modules and injects.
 */
public final class LGPresent$Module$$ModuleAdapter extends ModuleAdapter<LGPresent.Module> {
  /**
   * The members/ prefix makes this a members-injection key, so the module declares that it can
   * inject fields of LGPresent.
   */
  private static final String[] INJECTS = { "members/com.linecorp.lgcore.ext.LGPresent", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public LGPresent$Module$$ModuleAdapter() {
    // The flags follow Dagger's order. There are no overrides. The module is not complete, because
    // PresentCore must come from another module. It is a library, so unused bindings are not
    // reported.
    super(LGPresent.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public LGPresent.Module newModule() {
    return new LGPresent.Module();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> bindings, LGPresent.Module module) {
    // The key is LGPresent's full class name; a request under any other string would not reach
    // this binding.
    bindings.put("com.linecorp.lgcore.ext.LGPresent", new ProvidesLGPresentProvidesAdapter(module));
  }

  /**
   * A {@code Binding<LGPresent>} implementation which satisfies a Dagger dependency
   * by delegating to {@link LGPresent.Module#providesLGPresent(PresentCore)}
   * <p>
   *     This method will only be called once and the result will be cached.
   */
  public static final class ProvidesLGPresentProvidesAdapter extends Binding<LGPresent> implements Provider<LGPresent> {
    private Binding<PresentCore> core;
    private final LGPresent.Module module;

    public ProvidesLGPresentProvidesAdapter(LGPresent.Module module) {
      super("com.linecorp.lgcore.ext.LGPresent", null, true, "com.linecorp.lgcore.ext.LGPresent.Module.providesLGPresent()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Until this runs, core is null, so getDependencies would add null and get would fail.
      core = (Binding<PresentCore>) linker.requestBinding("com.linecorp.game.present.android.core.PresentCore", LGPresent.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(core);
    }

    @Override
    public LGPresent get() {
      return module.providesLGPresent(core.get());
    }
  }
}

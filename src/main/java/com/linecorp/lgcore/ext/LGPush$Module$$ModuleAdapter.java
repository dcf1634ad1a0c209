/*
 * Lets the dependency graph build an LGPush from a PushAdapterCore. The adapter hands Dagger a
 * fresh LGPush.Module and puts one binding under LGPush's class name. That binding first asks the
 * linker for the PushAdapterCore binding in attach, then reports it as its only dependency, and in
 * get passes the resolved core to LGPush.Module.providesLGPush. Attach has to run before get,
 * because the core field starts out null.
 */
package com.linecorp.lgcore.ext;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;
import com.linecorp.game.pushadapter.android.core.PushAdapterCore;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and its adapters, and provides a mapping between modules and injects.
 */
public final class LGPush$Module$$ModuleAdapter extends ModuleAdapter<LGPush.Module> {
  private static final String[] INJECTS = { "members/com.linecorp.lgcore.ext.LGPush", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public LGPush$Module$$ModuleAdapter() {
    // The false before INCLUDES means no overrides; the trailing false and true mark the module as
    // incomplete and as a library.
    super(LGPush.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public LGPush.Module newModule() {
    return new LGPush.Module();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> bindings, LGPush.Module module) {
    // Every call puts a new adapter under the same key, so a second call replaces the first entry.
    bindings.put("com.linecorp.lgcore.ext.LGPush", new ProvidesLGPushProvidesAdapter(module));
  }

  /**
   * A {@code Binding<LGPush>} implementation which satisfies a Dagger dependency
   * by delegating to {@link LGPush.Module#providesLGPush(com.linecorp.game.pushadapter.android.core.PushAdapterCore)}
   * <p>
   *     This method will only be called once and the result will be cached.
   */
  public static final class ProvidesLGPushProvidesAdapter extends Binding<LGPush> implements Provider<LGPush> {
    private Binding<PushAdapterCore> core;
    private final LGPush.Module module;

    public ProvidesLGPushProvidesAdapter(LGPush.Module module) {
      // The null members key means this binding only provides instances and injects no fields. The
      // true argument makes it a singleton.
      super("com.linecorp.lgcore.ext.LGPush", null, true, "com.linecorp.lgcore.ext.LGPush.Module.providesLGPush()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The requesting class and this class loader are passed along so that a missing binding can
      // be traced to LGPush.Module.
      core = (Binding<PushAdapterCore>) linker.requestBinding("com.linecorp.game.pushadapter.android.core.PushAdapterCore", LGPush.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(core);
    }

    @Override
    public LGPush get() {
      return module.providesLGPush(core.get());
    }
  }
}

/*
 * Injector binding that builds LGAuth through its @Inject constructor; because it passes
 * NOT_SINGLETON, each get creates a new instance.
 */
package com.linecorp.lgcore.ext;

import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.linecorp.lgcore.ext.LGAuth.
 */
public final class LGAuth$$InjectAdapter extends Binding<LGAuth> implements Provider<LGAuth> {
  private Binding<AuthAdapterCore> core;

  public LGAuth$$InjectAdapter() {
    super("com.linecorp.lgcore.ext.LGAuth", "members/com.linecorp.lgcore.ext.LGAuth", NOT_SINGLETON, LGAuth.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // attach must run before get, because it resolves the AuthAdapterCore binding that get reads,
    // and core stays null until then.
    core = (Binding<AuthAdapterCore>) linker.requestBinding("com.linecorp.game.authadapter.android.core.AuthAdapterCore", LGAuth.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(core);
  }

  @Override public LGAuth get() {
    LGAuth result = new LGAuth(core.get());
    return result;
  }

}

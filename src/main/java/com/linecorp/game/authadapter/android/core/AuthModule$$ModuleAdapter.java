/*
 * Registers AuthModule with the shaded Dagger runtime without reflection. The adapter declares
 * that the module injects the members of AuthAdapterCore and, when asked for bindings, adds one
 * binding that serves AuthAdapterCore. That binding asks the linker for the Server binding in
 * attach, reports it as a dependency, and on get passes the resolved Server to the module's
 * provider method.
 */
package com.linecorp.game.authadapter.android.core;

import com.linecorp.game.authadapter.android.service.Server;
import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/** A manager of modules and loader of bindings. */
public final class AuthModule$$ModuleAdapter extends ModuleAdapter<AuthModule> {
    /** The module injectable class names. */
    private static final String[] INJECTS = { "members/com.linecorp.game.authadapter.android.core.AuthAdapterCore",
    };
    /** The static module injections. */
    private static final java.lang.Class<?>[] STATIC_INJECTIONS = {
    };
    /** The included modules. */
    private static final Class<?>[] INCLUDES = {
    };

    public AuthModule$$ModuleAdapter() {
        // The boolean arguments carry the module's settings: no overrides, incomplete (Server is
        // not provided here) and library.
        super(AuthModule.class, INJECTS, STATIC_INJECTIONS,
            false, INCLUDES, false, true);
    }

    @Override
    public void getBindings(Map<String, Binding<?>> bindings, AuthModule module) {
        // Map.put replaces any binding already stored under the same key.
        bindings.put("com.linecorp.game.authadapter.android.core.AuthAdapterCore", new ProvidesAuthAdapterCoreProvidesAdapter(module));
    }

    /** Annotation-based provider for {@link com.linecorp.game.authadapter.android.core.AuthAdapterCore AuthAdapterCore}. */
    public static final class ProvidesAuthAdapterCoreProvidesAdapter extends Binding<com.linecorp.game.authadapter.android.core.AuthAdapterCore> implements Provider<com.linecorp.game.authadapter.android.core.AuthAdapterCore> {
        private final AuthModule module;
        private Binding<Server> server;

        public ProvidesAuthAdapterCoreProvidesAdapter(AuthModule module) {
            // Binds the AuthAdapterCore key with no members key and as a singleton, and names the
            // provider method as what requires it.
            super("com.linecorp.game.authadapter.android.core.AuthAdapterCore", null, true, "com.linecorp.game.authadapter.android.core.AuthModule.providesAuthAdapterCore()");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Must run before get, which would otherwise dereference a null server field; the
            // request is attributed to AuthModule and resolved with this class's loader.
            server = (Binding<Server>) linker.requestBinding("com.linecorp.game.authadapter.android.service.Server", AuthModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings) {
            getBindings.add(server);
        }

        @Override
        public com.linecorp.game.authadapter.android.core.AuthAdapterCore get() {
            return module.providesAuthAdapterCore(server.get());
        }
    }
}

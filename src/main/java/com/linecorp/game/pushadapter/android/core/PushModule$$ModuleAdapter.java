/*
 * Registers PushModule's one provision with the dependency graph: getBindings maps the
 * PushAdapterCore key to a ProvidesPresentCoreProvidesAdapter that holds the module instance. The
 * linker calls attach so the binding can request the Server binding, then reads that binding back
 * through getDependencies. Only after that does get build the core, passing the resolved Server
 * into providesPresentCore. The arrays and flags here mirror the @Module attributes on PushModule,
 * so both must change together.
 */
package com.linecorp.game.pushadapter.android.core;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;
import com.linecorp.game.pushadapter.android.service.Server;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * <p>Dagger module adapter for {@link PushModule}.</p>
 * <p>
 * <ul>
 * <li><b>INJECTS</b>: {members/com.linecorp.game.pushadapter.android.core.PushAdapterCore}.</li>
 * <li><b>STATIC_INJECTIONS</b>: {}.</li>
 * <li><b>INCLUDES</b>: {}.</li>
 * <li><b>COMPLETE</b>: false</li>
 * <li><b>LIBRARY</b>: true</li>
 * </ul>
 */
public final class PushModule$$ModuleAdapter extends ModuleAdapter<PushModule> {
    private static final String[] INJECTS = {
            "members/com.linecorp.game.pushadapter.android.core.PushAdapterCore",
    };

    private static final Class<?>[] STATIC_INJECTIONS = {
    };

    private static final Class<?>[] INCLUDES = {
    };

    public PushModule$$ModuleAdapter() {
        // The two false arguments and the final true line up with overrides, complete = false and
        // library = true on the module annotation. INJECTS lists the members key of
        // PushAdapterCore as the type this module may inject.
        super(PushModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }


    @Override
    public void getBindings(Map<String, Binding<?>> map, PushModule pushModule) {
        // The key is the plain class name with no members/ prefix, which is the key that
        // providesPresentCore supplies.
        map.put("com.linecorp.game.pushadapter.android.core.PushAdapterCore", new ProvidesPresentCoreProvidesAdapter(pushModule));
    }


    /**
     * <p>Binding for PushAdapterCore, backed by {@link PushModule#providesPresentCore(Server)}.</p>
     */
    public static final class ProvidesPresentCoreProvidesAdapter extends Binding<PushAdapterCore>
            implements Provider<PushAdapterCore> {
        private final PushModule module;

        private Binding<Server> presentServer;


        public ProvidesPresentCoreProvidesAdapter(PushModule pushModule) {
            // Passing true marks this binding as a singleton, matching @Singleton on
            // providesPresentCore, and the last string names that method as the source of the
            // binding.
            super("com.linecorp.game.pushadapter.android.core.PushAdapterCore",
                    null, true,
                    "com.linecorp.game.pushadapter.android.core.PushModule.providesPresentCore()");

            this.module = pushModule;
            setLibrary(true);
        }

        /**
         * <p>Requests the Server binding needed by providesPresentCore.</p>
         *
         * @param linker linker used to resolve the binding.
         */
        @Override
        public void attach(Linker linker) {

            presentServer = (Binding<Server>) linker.requestBinding("com.linecorp.game.pushadapter.android.service.Server",
                    PushModule.class,
                    getClass().getClassLoader());
        }


        /**
         * @param getBindings           receives the Server binding
         * @param injectMembersBindings not used
         */
        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(presentServer);
        }

        /**
         * Returns the PushAdapterCore from providesPresentCore(Server server).
         */
        @Override
        public PushAdapterCore get() {
            // presentServer is only set in attach, so calling get before linking would throw
            // NullPointerException.
            return module.providesPresentCore(presentServer.get());
        }
    }
}

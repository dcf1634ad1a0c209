// Stand-in for Dagger 1's internal ModuleAdapter (the library is not served): what the generated
// X$$ModuleAdapter classes extend.
package com.linecorp.game.commons.android.shaded.dagger.internal;

import java.util.Map;

public abstract class ModuleAdapter<T> {
    public final Class<T> moduleClass;
    public final String[] injectableTypes;
    public final Class<?>[] staticInjections;
    public final boolean overrides;
    public final Class<?>[] includes;
    public final boolean complete;
    public final boolean library;

    protected ModuleAdapter(Class<T> moduleClass, String[] injectableTypes, Class<?>[] staticInjections,
            boolean overrides, Class<?>[] includes, boolean complete, boolean library) {
        this.moduleClass = moduleClass;
        this.injectableTypes = injectableTypes;
        this.staticInjections = staticInjections;
        this.overrides = overrides;
        this.includes = includes;
        this.complete = complete;
        this.library = library;
    }

    public abstract void getBindings(Map<String, Binding<?>> map, T module);

    public T newModule() {
        throw new UnsupportedOperationException("no default instance of " + moduleClass.getName());
    }
}

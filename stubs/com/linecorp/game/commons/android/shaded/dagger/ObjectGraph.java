// Stand-in for Dagger 1's ObjectGraph (the library is not served): it loads each module's
// generated X$$ModuleAdapter by name, links the bindings on request and keeps singletons.
// A graph made by plus() sees its parent's bindings; its own modules' bindings shadow them.
package com.linecorp.game.commons.android.shaded.dagger;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.commons.android.shaded.dagger.internal.ModuleAdapter;

import java.util.HashMap;
import java.util.Map;

public final class ObjectGraph {
    private final Linker linker;

    private ObjectGraph(Linker linker) {
        this.linker = linker;
    }

    public static ObjectGraph create(Object... modules) {
        return new ObjectGraph(new Linker(null, bindingsOf(modules)));
    }

    public ObjectGraph plus(Object... modules) {
        return new ObjectGraph(new Linker(linker, bindingsOf(modules)));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        // Dagger 1 rejects types that no module lists in injects, but here any type is resolved.
        return (T) linker.requestBinding(type.getName(), type, type.getClassLoader()).get();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<String, Binding<?>> bindingsOf(Object... modules) {
        Map<String, Binding<?>> bindings = new HashMap<String, Binding<?>>();
        for (Object module : modules) {
            String name = module.getClass().getName() + "$$ModuleAdapter";
            try {
                ModuleAdapter adapter = (ModuleAdapter) Class.forName(name, true,
                        module.getClass().getClassLoader()).newInstance();
                // Each module's includes are not followed here, unlike Dagger 1.
                adapter.getBindings(bindings, module);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no module adapter " + name, e);
            }
        }
        return bindings;
    }
}

// Stand-in for Dagger 1's internal Linker (the library is not served). It resolves a key from its
// own bindings, then its parent's; an unbound class gets its X$$InjectAdapter, or else a binding
// that calls its @Inject constructor by reflection. Each binding is attached once, and a
// singleton binding hands out one instance.
package com.linecorp.game.commons.android.shaded.dagger.internal;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

public final class Linker {
    private final Linker parent;
    private final Map<String, Binding<?>> declared;
    private final Map<String, Binding<?>> linked = new HashMap<String, Binding<?>>();

    public Linker(Linker parent, Map<String, Binding<?>> declared) {
        this.parent = parent;
        this.declared = declared;
    }

    public synchronized Binding<?> requestBinding(String key, Object requiredBy, ClassLoader classLoader) {
        Binding<?> binding = linked.get(key);
        if (binding != null) {
            return binding;
        }
        Binding<?> found = declared.get(key);
        if (found == null && parent != null && parent.knows(key)) {
            return parent.requestBinding(key, requiredBy, classLoader);
        }
        if (found == null) {
            found = justInTime(key, requiredBy, classLoader);
        }
        binding = found.isSingleton() ? new SingletonBinding<Object>(found) : found;
        linked.put(key, binding);
        found.attach(this);
        return binding;
    }

    private synchronized boolean knows(String key) {
        return linked.containsKey(key) || declared.containsKey(key)
                || (parent != null && parent.knows(key));
    }

    private static Binding<?> justInTime(String key, Object requiredBy, ClassLoader classLoader) {
        Class<?> type;
        try {
            type = Class.forName(key, false, classLoader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no binding for " + key + " required by " + requiredBy, e);
        }
        try {
            return (Binding<?>) Class.forName(key + "$$InjectAdapter", true, classLoader).newInstance();
        } catch (ClassNotFoundException e) {
            return new ReflectiveBinding<Object>(key, type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build the adapter of " + key, e);
        }
    }

    private static final class SingletonBinding<T> extends Binding<T> {
        private final Binding<T> delegate;
        private T instance;

        @SuppressWarnings("unchecked")
        SingletonBinding(Binding<?> delegate) {
            super(delegate.provideKey, delegate.membersKey, true, delegate.requiredBy);
            this.delegate = (Binding<T>) delegate;
        }

        @Override
        public synchronized T get() {
            // A null result is not kept, so the delegate runs again on each get, whereas Dagger
            // 1's singleton keeps even null.
            if (instance == null) {
                instance = delegate.get();
            }
            return instance;
        }
    }

    /** Calls the type's @Inject constructor, each parameter resolved by its class name. */
    private static final class ReflectiveBinding<T> extends Binding<T> {
        private final Constructor<?> constructor;
        private Binding<?>[] parameters;

        ReflectiveBinding(String key, Class<?> type) {
            super(key, "members/" + key, type.isAnnotationPresent(Singleton.class), type);
            Constructor<?> chosen = null;
            // With several @Inject constructors the last one listed wins, whereas Dagger 1 rejects
            // the class. @Inject fields are never set here.
            for (Constructor<?> candidate : type.getDeclaredConstructors()) {
                if (candidate.isAnnotationPresent(Inject.class)) {
                    chosen = candidate;
                }
            }
            if (chosen == null) {
                throw new IllegalStateException("no @Inject constructor in " + key);
            }
            chosen.setAccessible(true);
            constructor = chosen;
        }

        @Override
        public void attach(Linker linker) {
            Class<?>[] types = constructor.getParameterTypes();
            parameters = new Binding<?>[types.length];
            for (int i = 0; i < types.length; i++) {
                // Keys are bare class names, so qualifiers and the type arguments of Provider<T>
                // or Lazy<T> parameters are lost, while Dagger 1 resolves them.
                parameters[i] = linker.requestBinding(types[i].getName(), requiredBy, types[i].getClassLoader());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            Object[] args = new Object[parameters.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = parameters[i].get();
            }
            try {
                return (T) constructor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + provideKey, e);
            }
        }
    }
}

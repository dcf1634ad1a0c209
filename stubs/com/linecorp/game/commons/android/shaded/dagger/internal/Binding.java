// Stand-in for Dagger 1's internal Binding (the library is not served): what the generated
// adapters extend.
package com.linecorp.game.commons.android.shaded.dagger.internal;

import java.util.Set;

import javax.inject.Provider;

public abstract class Binding<T> implements Provider<T> {
    public static final boolean NOT_SINGLETON = false;

    public final String provideKey;
    public final String membersKey;
    public final Object requiredBy;
    private final boolean singleton;
    private boolean library;

    protected Binding(String provideKey, String membersKey, boolean singleton, Object requiredBy) {
        this.provideKey = provideKey;
        this.membersKey = membersKey;
        this.singleton = singleton;
        this.requiredBy = requiredBy;
    }

    public void attach(Linker linker) {
    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    }

    @Override
    public T get() {
        throw new UnsupportedOperationException("no provider for " + provideKey);
    }

    public boolean isSingleton() {
        return singleton;
    }

    public void setLibrary(boolean library) {
        this.library = library;
    }

    public boolean library() {
        return library;
    }
}

/*
 * Builds one PushAdapterCore from the URL, timeout and Context given to the constructor, then
 * hands it out through a singleton provision that first attaches the Server supplied by the graph.
 */
package com.linecorp.game.pushadapter.android.core;

import android.content.Context;

import com.linecorp.game.commons.android.shaded.dagger.Module;
import com.linecorp.game.commons.android.shaded.dagger.Provides;
import com.linecorp.game.pushadapter.android.service.Server;

import javax.inject.Singleton;

@Module(
        complete = false,
        includes = {
        },
        injects = PushAdapterCore.class,
        library = true
)
public class PushModule {
    final PushAdapterCore push_adapter_core;

    public PushModule(String server_url, int connection_timeout, Context context) {
        push_adapter_core = new PushAdapterCore(server_url, connection_timeout, context);
    }

    // Provides the singleton PushAdapterCore, wired to the given server
    @Provides
    @Singleton
    PushAdapterCore providesPresentCore(Server server) {
        // Each call rewires the same instance, so the core keeps whichever Server was passed in
        // last.
        push_adapter_core.setServer(server);
        return push_adapter_core;
    }
}

/*
 * Supplies the single AuthAdapterCore to dependency injection: the core is built once from
 * connection and locale settings in the constructor, and the provider method later attaches the
 * injected Server to it.
 */
package com.linecorp.game.authadapter.android.core;

import android.content.Context;

import com.linecorp.game.authadapter.android.service.Server;
import com.linecorp.game.commons.android.shaded.dagger.Module;
import com.linecorp.game.commons.android.shaded.dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false, library = true, injects = AuthAdapterCore.class)
public class AuthModule {
    final AuthAdapterCore auth_adapter_core;

    public AuthModule(String serverUrl, Integer connectionTimeout, Integer asyncTimeout, Context context, String appId, String countryCode, String acceptLanguage)
    {

        auth_adapter_core = new AuthAdapterCore(serverUrl, connectionTimeout, asyncTimeout, context, appId, countryCode, acceptLanguage);
    }


    @Provides @Singleton AuthAdapterCore providesAuthAdapterCore(final Server server) {
        // Each call sets the server on the same prebuilt instance rather than creating a new one.
        auth_adapter_core.setServer(server);

        return auth_adapter_core;
    }

}

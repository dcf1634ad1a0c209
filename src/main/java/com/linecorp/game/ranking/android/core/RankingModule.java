/*
 * Holds one RankingCore built from the connection and locale settings given to the module, and
 * hands it to Dagger once a Server can be supplied.
 */
package com.linecorp.game.ranking.android.core;

import com.linecorp.game.commons.android.shaded.dagger.Module;
import com.linecorp.game.commons.android.shaded.dagger.Provides;
import com.linecorp.game.ranking.android.service.Server;

import javax.inject.Singleton;

/**
 * ranking의 main동작 보장.
 *
 */
@Module(complete = false, library = true, injects = RankingCore.class)
public class RankingModule {
    final RankingCore ranking_core;

    public RankingModule(String serverUrl, int connectionTimeout, int asyncWaitTimeout,
            String userId, String accessToken,
            String appId, String countryCode, String acceptLanguage) {
        ranking_core = new RankingCore(serverUrl, connectionTimeout, asyncWaitTimeout, userId, accessToken,
                appId, countryCode, acceptLanguage);
    }

    @Provides
    @Singleton
    RankingCore providesPresentCore(Server server) {
        ranking_core.setServer(server);
        return ranking_core;
    }

}

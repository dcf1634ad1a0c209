/*
 * Builds the PresentCore from its configuration as soon as the module is constructed. When the
 * graph asks for it, the module attaches the injected Server and returns that same instance.
 * @Singleton limits the graph to one call.
 */
package com.linecorp.game.present.android.core;

import com.linecorp.game.commons.android.shaded.dagger.Module;
import com.linecorp.game.commons.android.shaded.dagger.Provides;
import com.linecorp.game.present.android.service.Server;

import javax.inject.Singleton;

@Module(injects = PresentCore.class, library = true, complete = false)
public class PresentModule {

  final PresentCore present_core;

  public PresentModule(
      String serverUrl,
      int connectionTimeout,
      int asyncWaitTimeout,
      String appId,
      String countryCode,
      String acceptLanguage) {
    present_core = new PresentCore(serverUrl, connectionTimeout, asyncWaitTimeout, appId, countryCode, acceptLanguage);
  }

  @Provides
  @Singleton
  PresentCore providesPresentCore(
      final Server server
  )
  {
    // setServer configures the Server with the stored URL and timeouts before PresentCore keeps
    // it.
    present_core.setServer(server);
    return present_core;
  }

}

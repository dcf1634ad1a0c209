/*
 * Dependency injection binding that builds Server. attach asks the linker for the
 * ServerCommunicator binding, getDependencies reports it, and get constructs a Server from it, so
 * attach must run before get.
 */
package com.linecorp.game.present.android.service;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.network.android.service.ServerCommunicator;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dependency injection wiring for {@link Server}.
 */
public final class Server$$InjectAdapter extends Binding<Server> implements Provider<Server> {
  private Binding<ServerCommunicator> network;

  public Server$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, false for not a singleton, and
    // the bound class.
    super("com.linecorp.game.present.android.service.Server", "members/com.linecorp.game.present.android.service.Server", false, Server.class);
  }

  @Override
  public void attach(Linker linker) {
    network = (Binding<ServerCommunicator>) linker.requestBinding("com.linecorp.game.network.android.service.ServerCommunicator", Server.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(network);
  }

  @Override
  public Server get() {
    // Each call creates a new Server around the communicator binding's current instance.
    Server result = new Server(network.get());
    return result;
  }

}

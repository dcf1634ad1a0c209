/*
 * Supplies Server instances to the shaded Dagger graph. attach asks the Linker for the
 * ServerCommunicator binding, getDependencies reports that binding, and get builds a Server from
 * the communicator it yields. attach must run before get, since network stays null until then.
 */
package com.linecorp.game.authadapter.android.service;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.network.android.service.ServerCommunicator;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<Server>}.
 */
public final class Server$$InjectAdapter extends Binding<Server> implements Provider<Server> {
  private Binding<ServerCommunicator> network;

  public Server$$InjectAdapter() {
    super("com.linecorp.game.authadapter.android.service.Server", "members/com.linecorp.game.authadapter.android.service.Server", false, Server.class);
  }

  @Override
  public void attach(Linker linker) {
    this.network = (Binding<ServerCommunicator>) linker.requestBinding("com.linecorp.game.network.android.service.ServerCommunicator", Server.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(this.network);
  }

  @Override
  public Server get() {
    // Each call builds a new Server around whatever communicator the linked binding returns.
    Server result = new Server(network.get());
    return result;
  }
}

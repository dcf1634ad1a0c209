/*
 * Supplies Server instances to the graph: attach requests the ServerCommunicator binding,
 * getDependencies reports it, and get wraps a communicator from that binding in a Server.
 */
package com.linecorp.game.pushadapter.android.service;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.network.android.service.ServerCommunicator;

import java.util.Set;

import javax.inject.Provider;

/**
 * <p>Dagger inject adapter for {@link Server}.</p>
 */
public final class Server$$InjectAdapter extends Binding<Server> implements Provider<Server> {
  private Binding<ServerCommunicator> network;

  public Server$$InjectAdapter() {
    // The false flag makes this binding non-singleton, so every get call builds a new Server.
    super("com.linecorp.game.pushadapter.android.service.Server", "members/com.linecorp.game.pushadapter.android.service.Server", false, Server.class);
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
    // Server's constructor is package-private, so this call compiles only because the adapter is
    // in the same package.
    Server result = new Server(network.get());
    return result;
  }

}

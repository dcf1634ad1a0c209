/*
 * Dagger binding that builds Server: attach resolves the ServerCommunicator binding,
 * getDependencies reports it, and get constructs a Server around the communicator that binding
 * provides.
 */
package com.linecorp.game.ranking.android.service;

import com.linecorp.game.commons.android.shaded.dagger.internal.Binding;
import com.linecorp.game.commons.android.shaded.dagger.internal.Linker;
import com.linecorp.game.network.android.service.ServerCommunicator;

import java.util.Set;

import javax.inject.Provider;

public final class Server$$InjectAdapter extends Binding<Server> implements Provider<Server> {
  private Binding<ServerCommunicator> network;

  public Server$$InjectAdapter() {
    // The false flag means this binding is not marked as a singleton, and each get call itself
    // builds a new Server.
    super("com.linecorp.game.ranking.android.service.Server", "members/com.linecorp.game.ranking.android.service.Server", false, Server.class);
  }

  @Override
  public void attach(Linker linker) {
    // Must run before get, which dereferences network and would throw NullPointerException if it
    // had not been resolved here.
    network = (Binding<ServerCommunicator>) linker.requestBinding("com.linecorp.game.network.android.service.ServerCommunicator", Server.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(network);
  }

  @Override
  public Server get() {
    Server result = new Server(network.get());
    return result;
  }

}

// Part of the stand-in server (see StandInServer): the analytics (growthy), session tracking (scc)
// and log (Nelo) paths. Each keeps what it receives, in order, per path; events() hands a list to
// whoever looks at what arrived.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Analytics {
    /** One request received: its path, query and body. */
    public static final class Received {
        public final String path;
        public final String query;
        public final String body;

        Received(StandInServer.Request request) {
            path = request.path;
            query = request.query == null ? "" : request.query;
            body = request.body;
        }

        @Override
        public String toString() {
            return path + (query.isEmpty() ? "" : "?" + query) + " " + body;
        }
    }

    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    static Analytics addTo(StandInServer server) {
        final Analytics analytics = new Analytics();
        for (String path : new String[] {"/v2/", "/offline/bulk", "/tm/", "/run/", "/hb/", "/events/", "/nelo"}) {
            server.route(path, analytics::keep);
        }
        server.route("/new/", request -> {
            analytics.keep(request);
            JsonObject session = new JsonObject();
            session.add("commToken", new JsonPrimitive(UUID.randomUUID().toString()));
            return new StandInServer.Answer(200, session.toString());
        });
        return analytics;
    }

    private StandInServer.Answer keep(StandInServer.Request request) {
        received.add(new Received(request));
        return StandInServer.Answer.ok(new JsonPrimitive("received"));
    }

    /** What arrived so far, oldest first. */
    public List<Received> events() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }
}

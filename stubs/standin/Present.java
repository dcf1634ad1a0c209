// Part of the stand-in server (see StandInServer): the present paths. A present sent to a user
// waits in that user's box until accepted; the metadata lists each content sent so far.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Present {
    static final long ERROR_NO_SUCH_PRESENT = 40401L;

    private final Auth auth;
    private final AtomicLong ids = new AtomicLong();
    /** receiver mid -> waiting presents */
    private final Map<String, List<JsonObject>> boxes = new ConcurrentHashMap<String, List<JsonObject>>();
    private final Map<String, JsonObject> contents = new TreeMap<String, JsonObject>();

    private Present(Auth auth) {
        this.auth = auth;
    }

    static void addTo(StandInServer server, Auth auth) {
        final Present present = new Present(auth);
        server.route("/Present/1.0/sent", present::send);
        server.route("/Present/1.0/pending/count", present::count);
        server.route("/Present/1.0/box", present::box);
        server.route("/Present/1.0/pending", present::accept);
        server.route("/Present/1.0/metadata/", present::metadata);
    }

    private List<JsonObject> boxOf(String mid) {
        List<JsonObject> box = boxes.get(mid);
        if (box == null) {
            box = new ArrayList<JsonObject>();
            boxes.put(mid, box);
        }
        return box;
    }

    private synchronized StandInServer.Answer send(StandInServer.Request request) {
        String from = auth.midOf(request);
        if (from == null) {
            return Auth.unknownToken();
        }
        JsonObject body = request.json();
        String contentId = body.get("contentId").getAsString();
        JsonObject present = new JsonObject();
        present.addProperty("id", String.valueOf(ids.incrementAndGet()));
        present.addProperty("contentId", contentId);
        present.addProperty("from", from);
        present.addProperty("sentTimestamp", System.currentTimeMillis());
        boxOf(body.get("to").getAsString()).add(present);
        if (!contents.containsKey(contentId)) {
            JsonObject meta = new JsonObject();
            meta.addProperty("contentId", contentId);
            meta.addProperty("sourceType", "user");
            meta.addProperty("duplicateMinimumIntervalMinutes", 0);
            meta.addProperty("valid", "Y");
            contents.put(contentId, meta);
        }
        return StandInServer.Answer.ok(new JsonPrimitive(present.get("id").getAsString()));
    }

    private synchronized StandInServer.Answer count(StandInServer.Request request) {
        String mid = auth.midOf(request);
        if (mid == null) {
            return Auth.unknownToken();
        }
        JsonObject count = new JsonObject();
        count.addProperty("user", boxOf(mid).size());
        count.addProperty("admin", 0);
        StandInServer.Answer answer = StandInServer.Answer.ok(count);
        return answer;
    }

    private synchronized StandInServer.Answer box(StandInServer.Request request) {
        String mid = auth.midOf(request);
        if (mid == null) {
            return Auth.unknownToken();
        }
        JsonArray user = new JsonArray();
        for (JsonObject present : boxOf(mid)) {
            user.add(present);
        }
        JsonObject list = new JsonObject();
        list.add("user", user);
        list.add("admin", new JsonArray());
        return StandInServer.Answer.ok(list);
    }

    private synchronized StandInServer.Answer accept(StandInServer.Request request) {
        String mid = auth.midOf(request);
        if (mid == null) {
            return Auth.unknownToken();
        }
        String id = request.json().get("id").getAsString();
        for (JsonObject present : boxOf(mid)) {
            if (present.get("id").getAsString().equals(id)) {
                boxOf(mid).remove(present);
                return StandInServer.Answer.ok(new JsonPrimitive(id));
            }
        }
        return StandInServer.Answer.error(404, ERROR_NO_SUCH_PRESENT, "no present " + id);
    }

    /** "/Present/1.0/metadata/@all" or ".../{contentId}". */
    private synchronized StandInServer.Answer metadata(StandInServer.Request request) {
        if (auth.midOf(request) == null) {
            return Auth.unknownToken();
        }
        String which = request.path.substring("/Present/1.0/metadata/".length());
        JsonArray data = new JsonArray();
        for (JsonObject meta : contents.values()) {
            if (which.isEmpty() || which.equals("@all") || which.equals(meta.get("contentId").getAsString())) {
                data.add(meta);
            }
        }
        return StandInServer.Answer.ok(data);
    }
}

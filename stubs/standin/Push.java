// Part of the stand-in server (see StandInServer): the push adapter's registration path. It keeps
// the latest registration of each device.
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Push {
    static final long ERROR_NO_DEVICE = 40002L;

    private final Map<String, JsonObject> registrations = new ConcurrentHashMap<String, JsonObject>();

    static Push addTo(StandInServer server) {
        final Push push = new Push();
        server.route("/PushAdapter/1.0/register", push::register);
        return push;
    }

    boolean registered(String deviceId) {
        return registrations.containsKey(deviceId);
    }

    private StandInServer.Answer register(StandInServer.Request request) {
        JsonObject body = request.json();
        if (!body.has("deviceId") || body.get("deviceId").getAsString().isEmpty()) {
            return StandInServer.Answer.error(400, ERROR_NO_DEVICE, "no device id");
        }
        registrations.put(body.get("deviceId").getAsString(), body);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", body);
        return new StandInServer.Answer(200, answer.toString());
    }
}

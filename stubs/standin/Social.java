// Part of the stand-in server (see StandInServer): the sign-in service's paths under /Chgw/v1.
// A login issues an access token for a user, made on its first login; the profile, friends and
// event paths know the user by that token (the X-Line-ChannelToken header). Every other user is a
// friend; the game friends are those who also verified a login with the game (Auth).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Social {
    static final long ERROR_UNKNOWN_ACCESS_TOKEN = 40101L;

    private final Map<String, JsonObject> users = new TreeMap<String, JsonObject>();
    private final Map<String, String> midByAccessToken = new ConcurrentHashMap<String, String>();
    private final List<JsonObject> events = new ArrayList<JsonObject>();
    private Auth auth;

    static Social addTo(StandInServer server) {
        final Social social = new Social();
        server.route("/Chgw/v1/login", social::login);
        server.route("/Chgw/v1/profile", social::profile);
        server.route("/Chgw/v1/friends", request -> social.friends(request, false));
        server.route("/Chgw/v1/friends/channel", request -> social.friends(request, true));
        server.route("/Chgw/v1/profiles", social::profiles);
        server.route("/Chgw/v1/events", social::postEvent);
        return social;
    }

    void setAuth(Auth auth) {
        this.auth = auth;
    }

    /** Whether the access token was issued to the mid. */
    boolean owns(String mid, String accessToken) {
        return mid.equals(midByAccessToken.get(accessToken));
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private StandInServer.Answer login(StandInServer.Request request) {
        JsonObject body = request.json();
        String[] issued = issue(body.has("mid") ? body.get("mid").getAsString() : "",
                body.has("displayName") ? body.get("displayName").getAsString() : null);
        JsonObject answer = new JsonObject();
        answer.addProperty("mid", issued[0]);
        answer.addProperty("accessToken", issued[1]);
        answer.addProperty("refreshToken", issued[2]);
        answer.addProperty("expire", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        return new StandInServer.Answer(200, answer.toString());
    }

    /** Signs in the user with the mid, made first when unknown or empty: {mid, accessToken, refreshToken}. */
    synchronized String[] issue(String mid, String displayName) {
        if (mid.isEmpty()) {
            mid = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        }
        if (!users.containsKey(mid)) {
            JsonObject profile = new JsonObject();
            profile.addProperty("mid", mid);
            profile.addProperty("displayName", displayName == null ? mid : displayName);
            profile.addProperty("pictureUrl", "");
            profile.addProperty("statusMessage", "");
            users.put(mid, profile);
        }
        String token = UUID.randomUUID().toString();
        midByAccessToken.put(token, mid);
        return new String[] {mid, token, UUID.randomUUID().toString()};
    }

    private String caller(StandInServer.Request request) {
        String token = request.header("X-Line-ChannelToken");
        return token == null ? null : midByAccessToken.get(token);
    }

    private static StandInServer.Answer unknownToken() {
        return StandInServer.Answer.error(401, ERROR_UNKNOWN_ACCESS_TOKEN, "unknown access token");
    }

    private synchronized StandInServer.Answer profile(StandInServer.Request request) {
        String mid = caller(request);
        return mid == null ? unknownToken() : new StandInServer.Answer(200, users.get(mid).toString());
    }

    private static JsonObject page(List<JsonObject> all, int start, int display) {
        JsonArray contacts = new JsonArray();
        int from = Math.max(start - 1, 0);
        for (int i = from; i < all.size() && i < from + display; i++) {
            contacts.add(all.get(i));
        }
        JsonObject users = new JsonObject();
        users.addProperty("count", contacts.size());
        users.addProperty("display", display);
        users.addProperty("start", start);
        users.addProperty("total", all.size());
        users.add("contacts", contacts);
        return users;
    }

    /** Friends in mid order; "start" counts from 1. */
    private synchronized StandInServer.Answer friends(StandInServer.Request request, boolean gameOnly) {
        String mid = caller(request);
        if (mid == null) {
            return unknownToken();
        }
        List<JsonObject> friends = new ArrayList<JsonObject>();
        for (JsonObject user : users.values()) {
            String other = user.get("mid").getAsString();
            if (!other.equals(mid) && (!gameOnly || (auth != null && auth.plays(other)))) {
                friends.add(user);
            }
        }
        String start = param(request.query, "start");
        String display = param(request.query, "display");
        return new StandInServer.Answer(200, page(friends, start == null ? 1 : Integer.parseInt(start),
                display == null ? 100 : Integer.parseInt(display)).toString());
    }

    private synchronized StandInServer.Answer profiles(StandInServer.Request request) {
        if (caller(request) == null) {
            return unknownToken();
        }
        String mids = param(request.query, "mids");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (String mid : mids == null ? new ArrayList<String>() : Arrays.asList(mids.split(","))) {
            if (users.containsKey(mid)) {
                found.add(users.get(mid));
            }
        }
        return new StandInServer.Answer(200, page(found, 1, found.size()).toString());
    }

    private synchronized StandInServer.Answer postEvent(StandInServer.Request request) {
        String mid = caller(request);
        if (mid == null) {
            return unknownToken();
        }
        JsonObject event = request.json();
        int sent = 0;
        for (JsonElement to : event.getAsJsonArray("to")) {
            if (users.containsKey(to.getAsString())) {
                sent++;
            }
        }
        event.addProperty("from", mid);
        events.add(event);
        JsonObject result = new JsonObject();
        result.addProperty("sent", sent);
        return new StandInServer.Answer(200, result.toString());
    }
}

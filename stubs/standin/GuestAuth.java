// Part of the stand-in server (see StandInServer): the guest auth paths. addUser makes a guest
// user for a device's UUID at the sign-in service (Social) and answers its credentials;
// refreshToken gives that guest a new access token. Both check the request's signature: the
// SHA-256 of the app id, the UUID, the refresh token (on refresh), the salt and UUID[13..20).
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class GuestAuth {
    static final long ERROR_BAD_SIGNATURE = 40003L;
    static final long ERROR_UNKNOWN_GUEST = 40402L;
    private static final int EXPIRE_SECONDS = 30 * 24 * 3600;

    private final Social social;
    /** UUID -> {mid, refreshToken} */
    private final Map<String, String[]> guests = new ConcurrentHashMap<String, String[]>();

    private GuestAuth(Social social) {
        this.social = social;
    }

    static void addTo(StandInServer server, Social social) {
        GuestAuth guest = new GuestAuth(social);
        server.route("/GuestAuth/1.0/addUser/", request -> guest.handle(request, false));
        server.route("/GuestAuth/1.0/refreshToken/", request -> guest.handle(request, true));
    }

    private synchronized StandInServer.Answer handle(StandInServer.Request request, boolean refresh) {
        String[] parts = request.path.split("/");
        if (parts.length < 6) {
            return StandInServer.Answer.error(400, ERROR_BAD_SIGNATURE, "no app id or UUID");
        }
        String appId = parts[4];
        String uuid = parts[5];
        JsonObject body = request.json();
        String refreshToken = refresh && body.has("refreshToken") ? body.get("refreshToken").getAsString() : "";
        String salt = body.has("salt") ? body.get("salt").getAsString() : "";
        String expected = sha256(appId + uuid + refreshToken + salt + (uuid.length() >= 20 ? uuid.substring(13, 20) : ""));
        if (!expected.equals(body.has("hash") ? body.get("hash").getAsString() : "")) {
            return StandInServer.Answer.error(400, ERROR_BAD_SIGNATURE, "bad signature");
        }
        String[] guest = guests.get(uuid);
        if (refresh && (guest == null || !guest[1].equals(refreshToken))) {
            return StandInServer.Answer.error(404, ERROR_UNKNOWN_GUEST, "unknown guest");
        }
        // A guest's mid starts with "t", which is how the client tells guests from signed-in users.
        String mid = guest == null ? "t" + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12) : guest[0];
        String[] issued = social.issue(mid, "Guest");
        guests.put(uuid, new String[] {issued[0], issued[2]});
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", 0);
        answer.addProperty("statusMessage", "OK");
        answer.addProperty("MID", issued[0]);
        answer.addProperty("accessToken", issued[1]);
        answer.addProperty("refreshToken", issued[2]);
        answer.addProperty("expireTime", EXPIRE_SECONDS);
        return new StandInServer.Answer(200, answer.toString());
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Part of the stand-in server (see StandInServer): the auth adapter's verify and merge paths.
// Verify reads the client's login data ("mid,accessToken", AES with the app id as key, as hex),
// checks that the sign-in service (Social) issued that token to that mid, issues a game token for
// the mid and keeps it; the other features know a user by that token.
// Merge runs each sub-request against this server's own paths and answers them together.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Auth {
    static final long ERROR_UNKNOWN_TOKEN = 40301L;
    static final long ERROR_BAD_LOGIN_DATA = 40001L;

    private final StandInServer server;
    private final Social social;
    private final Map<String, String> midByToken = new ConcurrentHashMap<String, String>();

    private Auth(StandInServer server, Social social) {
        this.server = server;
        this.social = social;
    }

    static Auth addTo(StandInServer server, Social social) {
        Auth auth = new Auth(server, social);
        social.setAuth(auth);
        server.route("/Verify/login/verify", auth::verify);
        server.route("/Merge", auth::merge);
        return auth;
    }

    /** The mid the request's game token was issued to, or null. */
    String midOf(StandInServer.Request request) {
        String token = request.header("X-LGApp-GameToken");
        return token == null ? null : midByToken.get(token);
    }

    /** Whether the user verified a login with the game. */
    boolean plays(String mid) {
        return midByToken.containsValue(mid);
    }

    static StandInServer.Answer unknownToken() {
        return StandInServer.Answer.error(403, ERROR_UNKNOWN_TOKEN, "unknown game token");
    }

    private StandInServer.Answer verify(StandInServer.Request request) {
        JsonObject body = request.json();
        String appId = body.has("appId") ? body.get("appId").getAsString() : request.header("X-Linegame-AppId");
        String[] login = decrypt(appId, body.has("reqStr") ? body.get("reqStr").getAsString() : "").split(",", 2);
        if (login.length != 2 || !social.owns(login[0], login[1])) {
            return StandInServer.Answer.error(400, ERROR_BAD_LOGIN_DATA, "login data not issued by the sign-in service");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        midByToken.put(token, login[0]);
        JsonObject data = new JsonObject();
        data.addProperty("gameToken", token);
        data.addProperty("mid", login[0]);
        return StandInServer.Answer.ok(data).header("gameToken", token);
    }

    private static String decrypt(String appId, String hex) {
        try {
            StringBuilder key = new StringBuilder(appId);
            while (key.length() < 16) {
                key.append(appId);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Body: {path: {method, queries, headers, body}}. Answers {path: {code, data}}; a sub-request
     * gets the outer request's headers under its own, and a verify's game token is used by the
     * sub-requests after it and handed back in the "gameToken" header.
     */
    private StandInServer.Answer merge(StandInServer.Request request) {
        Map<String, String> outer = new TreeMap<String, String>(request.headers);
        JsonObject answers = new JsonObject();
        String issued = null;
        JsonObject subRequests = request.json();
        if (subRequests.has("/Verify/login/verify")) {
            JsonObject verifyAnswer = run(outer, "/Verify/login/verify",
                    subRequests.getAsJsonObject("/Verify/login/verify"), answers);
            if (verifyAnswer != null && verifyAnswer.has("data")) {
                issued = verifyAnswer.getAsJsonObject("data").get("gameToken").getAsString();
                outer.put("x-lgapp-gametoken", issued);
            }
        }
        for (Map.Entry<String, JsonElement> sub : subRequests.entrySet()) {
            if (!sub.getKey().equals("/Verify/login/verify")) {
                run(outer, sub.getKey(), sub.getValue().getAsJsonObject(), answers);
            }
        }
        StandInServer.Answer merged = new StandInServer.Answer(200, answers.toString());
        return issued == null ? merged : merged.header("gameToken", issued);
    }

    private JsonObject run(Map<String, String> outer, String path, JsonObject sub, JsonObject answers) {
        Map<String, String> headers = new TreeMap<String, String>(outer);
        if (sub.has("headers") && sub.get("headers").isJsonObject()) {
            for (Map.Entry<String, JsonElement> h : sub.getAsJsonObject("headers").entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().getAsString());
            }
        }
        String queries = sub.has("queries") ? sub.get("queries").getAsString() : "";
        String body = sub.has("body") && !sub.get("body").isJsonNull() ? sub.get("body").toString() : "";
        StandInServer.Answer answer = server.dispatch(new StandInServer.Request(
                sub.has("method") ? sub.get("method").getAsString() : "GET", path,
                queries.startsWith("?") ? queries.substring(1) : queries, headers, body));
        JsonObject entry = new JsonObject();
        entry.addProperty("code", answer.status);
        JsonElement data = answer.body.isEmpty() ? new JsonObject() : JsonParser.parseString(answer.body);
        entry.add("data", data);
        answers.add(path, entry);
        return data.isJsonObject() ? data.getAsJsonObject() : null;
    }
}

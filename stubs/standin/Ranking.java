// Part of the stand-in server (see StandInServer): the ranking paths. Scores are kept per game
// token (the X-LGApp-GameToken header) and factor; a set keeps the best score.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Ranking {
    static final long ERROR_UNKNOWN_TOKEN = 40301L;

    private final Map<String, Map<Integer, Double>> best = new ConcurrentHashMap<String, Map<Integer, Double>>();

    private Ranking() {
    }

    static void addTo(StandInServer server) {
        final Ranking ranking = new Ranking();
        server.route("/Ranking/rankingv2/setScore", ranking::setScore);
        server.route("/Ranking/rankingv2/getScore", ranking::getScore);
    }

    private Map<Integer, Double> scoresOf(StandInServer.Request request) {
        String token = request.header("X-LGApp-GameToken");
        if (token == null || token.isEmpty()) {
            return null;
        }
        Map<Integer, Double> scores = best.get(token);
        if (scores == null) {
            scores = new ConcurrentHashMap<Integer, Double>();
            best.put(token, scores);
        }
        return scores;
    }

    private StandInServer.Answer setScore(StandInServer.Request request) {
        Map<Integer, Double> scores = scoresOf(request);
        if (scores == null) {
            return StandInServer.Answer.error(403, ERROR_UNKNOWN_TOKEN, "unknown game token");
        }
        JsonElement params = request.json().get("params");
        int set = 0;
        if (params != null && params.isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray()) {
                int factor = e.getAsJsonObject().get("factor").getAsInt();
                double score = e.getAsJsonObject().get("score").getAsDouble();
                Double old = scores.get(factor);
                if (old == null || score > old) {
                    scores.put(factor, score);
                }
                set++;
            }
        }
        return StandInServer.Answer.ok(new JsonPrimitive(set + " scores received"));
    }

    private StandInServer.Answer getScore(StandInServer.Request request) {
        Map<Integer, Double> scores = scoresOf(request);
        if (scores == null) {
            return StandInServer.Answer.error(403, ERROR_UNKNOWN_TOKEN, "unknown game token");
        }
        JsonArray data = new JsonArray();
        JsonElement params = request.json().get("params");
        if (params != null && params.isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray()) {
                int factor = e.getAsJsonObject().get("factor").getAsInt();
                if (scores.containsKey(factor)) {
                    JsonObject score = new JsonObject();
                    score.addProperty("factor", factor);
                    score.addProperty("score", scores.get(factor));
                    data.add(score);
                }
            }
        }
        return StandInServer.Answer.ok(data);
    }
}

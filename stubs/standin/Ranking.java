// Part of the stand-in server (see StandInServer): the ranking paths. Scores are kept per user
// (the mid behind the game token) and factor: the best of the current period and, when a set
// beats it, the one it replaced as the previous best.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class Ranking {
    private static final class Best {
        double current = Double.NaN;
        double previous = Double.NaN;
        long lastUpdate;
    }

    private final Auth auth;
    /** factor -> mid -> best scores */
    private final Map<Integer, Map<String, Best>> scores = new ConcurrentHashMap<Integer, Map<String, Best>>();

    private Ranking(Auth auth) {
        this.auth = auth;
    }

    static void addTo(StandInServer server, Auth auth) {
        final Ranking ranking = new Ranking(auth);
        server.route("/Ranking/rankingv2/setScore", ranking::setScore);
        server.route("/Ranking/rankingv2/getScore", ranking::getScore);
        server.route("/Ranking/rankingv2/getScores", request -> ranking.sorted(request, false));
        server.route("/Ranking/rankingv2/getPrevScores", request -> ranking.sorted(request, true));
        server.route("/Ranking/rankingv2/getMetaInfo", ranking::metaInfo);
    }

    private Map<String, Best> factor(int factor) {
        Map<String, Best> byMid = scores.get(factor);
        if (byMid == null) {
            byMid = new ConcurrentHashMap<String, Best>();
            scores.put(factor, byMid);
        }
        return byMid;
    }

    private synchronized StandInServer.Answer setScore(StandInServer.Request request) {
        String mid = auth.midOf(request);
        if (mid == null) {
            return Auth.unknownToken();
        }
        JsonElement params = request.json().get("params");
        int set = 0;
        if (params != null && params.isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray()) {
                Map<String, Best> byMid = factor(e.getAsJsonObject().get("factor").getAsInt());
                double score = e.getAsJsonObject().get("score").getAsDouble();
                Best best = byMid.get(mid);
                if (best == null) {
                    best = new Best();
                    byMid.put(mid, best);
                }
                if (Double.isNaN(best.current) || score > best.current) {
                    best.previous = best.current;
                    best.current = score;
                    best.lastUpdate = System.currentTimeMillis();
                }
                set++;
            }
        }
        return StandInServer.Answer.ok(new JsonPrimitive(set + " scores received"));
    }

    private StandInServer.Answer getScore(StandInServer.Request request) {
        String mid = auth.midOf(request);
        if (mid == null) {
            return Auth.unknownToken();
        }
        JsonArray data = new JsonArray();
        JsonElement params = request.json().get("params");
        if (params != null && params.isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray()) {
                int factor = e.getAsJsonObject().get("factor").getAsInt();
                Best best = factor(factor).get(mid);
                if (best != null) {
                    JsonObject score = new JsonObject();
                    score.addProperty("factor", factor);
                    score.addProperty("scoreBest", best.current);
                    score.addProperty("curScoreBest", best.current);
                    if (!Double.isNaN(best.previous)) {
                        score.addProperty("prevScoreBest", best.previous);
                    }
                    score.addProperty("lastUpdate", best.lastUpdate);
                    data.add(score);
                }
            }
        }
        return StandInServer.Answer.ok(data);
    }

    /**
     * Every user's best of the factor, highest first. A param with "start" (counted from 0) and
     * "count" gets only that page; without them the client picks its page.
     */
    private StandInServer.Answer sorted(StandInServer.Request request, boolean previous) {
        if (auth.midOf(request) == null) {
            return Auth.unknownToken();
        }
        JsonObject param = request.json().getAsJsonObject("param");
        int factor = param == null || !param.has("factor") ? 0 : param.get("factor").getAsInt();
        List<Map.Entry<String, Double>> ranked = new ArrayList<Map.Entry<String, Double>>();
        for (Map.Entry<String, Best> e : factor(factor).entrySet()) {
            double value = previous ? e.getValue().previous : e.getValue().current;
            if (!Double.isNaN(value)) {
                ranked.add(new java.util.AbstractMap.SimpleEntry<String, Double>(e.getKey(), value));
            }
        }
        ranked.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        if (param != null && param.has("start") && param.has("count")) {
            int from = Math.min(Math.max(param.get("start").getAsInt(), 0), ranked.size());
            int count = Math.max(param.get("count").getAsInt(), 0);
            ranked = ranked.subList(from, Math.min(from + count, ranked.size()));
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Double> e : ranked) {
            JsonObject score = new JsonObject();
            score.addProperty("mid", e.getKey());
            score.addProperty("score", e.getValue());
            data.add(score);
        }
        return StandInServer.Answer.ok(data);
    }

    /** One entry for each factor scored so far. */
    private StandInServer.Answer metaInfo(StandInServer.Request request) {
        if (auth.midOf(request) == null) {
            return Auth.unknownToken();
        }
        JsonArray data = new JsonArray();
        for (Integer factor : new TreeMap<Integer, Object>(scores).keySet()) {
            JsonObject meta = new JsonObject();
            meta.addProperty("factor", factor);
            meta.addProperty("factorType", 0);
            data.add(meta);
        }
        return StandInServer.Answer.ok(data);
    }
}

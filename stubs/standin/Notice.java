// Part of the stand-in server (see StandInServer): the notice server's /lan/v1 paths. The game's
// operator posts notices, board documents, the app information and whitelisted users (POST); the
// notice library reads them (GET): notices in the request's language, board pages of 20 with the
// count of documents of the last three days, one document, the app information.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handlers are synchronized on one instance holding everything in memory. A notices GET returns
 * each notice with no language or one equal to the lang query, plus the whitelist. The first board
 * path segment picks the category, creating an empty list when unknown. Pages start at seq
 * (default 0) and nextSeq stops at the size: with 45 documents, seq 40 gives five and nextSeq 45.
 */
final class Notice {
    static final long ERROR_NO_DOCUMENT = 40403L;
    private static final int PAGE = 20;
    private static final long NEW_TERM_MS = 3L * 24 * 3600 * 1000;

    private final List<JsonObject> notices = new ArrayList<JsonObject>();
    private final JsonArray whitelist = new JsonArray();
    private final Map<String, List<JsonObject>> boards = new LinkedHashMap<String, List<JsonObject>>();
    private JsonObject appInfo = new JsonObject();
    /** Ids stay unique across the server's restarts, as a read mark kept on the device names one. */
    private static final java.util.concurrent.atomic.AtomicLong IDS =
            new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis());

    static void addTo(StandInServer server) {
        Notice notice = new Notice();
        server.route("/lan/v1/notices", notice::notices);
        server.route("/lan/v1/whitelist", notice::whitelist);
        server.route("/lan/v1/appinfo", notice::appInfo);
        server.route("/lan/v1/board/", notice::board);
    }

    private static String param(StandInServer.Request request, String name) {
        if (request.query != null) {
            for (String pair : request.query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private synchronized StandInServer.Answer notices(StandInServer.Request request) {
        if ("POST".equals(request.method)) {
            JsonObject posted = request.json();
            posted.addProperty("id", IDS.incrementAndGet());
            notices.add(posted);
            return new StandInServer.Answer(200, posted.toString());
        }
        String lang = param(request, "lang");
        JsonArray list = new JsonArray();
        for (JsonObject n : notices) {
            if (!n.has("language") || n.get("language").getAsString().equals(lang)) {
                list.add(n);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("notifications", list);
        answer.add("whitelist", whitelist);
        return new StandInServer.Answer(200, answer.toString());
    }

    private synchronized StandInServer.Answer whitelist(StandInServer.Request request) {
        whitelist.add(request.json().get("userId"));
        return new StandInServer.Answer(200, whitelist.toString());
    }

    private synchronized StandInServer.Answer appInfo(StandInServer.Request request) {
        if ("POST".equals(request.method)) {
            appInfo = request.json();
        }
        return new StandInServer.Answer(200, appInfo.toString());
    }

    /** /lan/v1/board/{category}, .../newCount or .../{id} */
    private synchronized StandInServer.Answer board(StandInServer.Request request) {
        String[] rest = request.path.substring("/lan/v1/board/".length()).split("/");
        List<JsonObject> docs = boards.get(rest[0]);
        if (docs == null) {
            docs = new ArrayList<JsonObject>();
            boards.put(rest[0], docs);
        }
        if ("POST".equals(request.method)) {
            JsonObject doc = request.json();
            doc.addProperty("id", String.valueOf(IDS.incrementAndGet()));
            doc.addProperty("revision", 1);
            doc.addProperty("registered", System.currentTimeMillis());
            doc.addProperty("updated", System.currentTimeMillis());
            docs.add(doc);
            return new StandInServer.Answer(200, doc.toString());
        }
        if (rest.length > 1 && rest[1].equals("newCount")) {
            int fresh = 0;
            for (JsonObject doc : docs) {
                if (doc.get("registered").getAsLong() > System.currentTimeMillis() - NEW_TERM_MS) {
                    fresh++;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("newCount", fresh);
            return new StandInServer.Answer(200, count.toString());
        }
        if (rest.length > 1) {
            for (JsonObject doc : docs) {
                if (doc.get("id").getAsString().equals(rest[1])) {
                    return new StandInServer.Answer(200, doc.toString());
                }
            }
            return StandInServer.Answer.error(404, ERROR_NO_DOCUMENT, "no document " + rest[1]);
        }
        String seq = param(request, "seq");
        int from = seq.isEmpty() ? 0 : Integer.parseInt(seq);
        JsonArray page = new JsonArray();
        for (int i = from; i < docs.size() && i < from + PAGE; i++) {
            page.add(docs.get(i));
        }
        JsonObject list = new JsonObject();
        list.addProperty("nextSeq", Math.min(from + PAGE, docs.size()));
        list.add("documents", page);
        return new StandInServer.Answer(200, list.toString());
    }
}

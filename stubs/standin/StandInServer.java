// Stand-in for the game's servers (auth adapter, ranking, present, push adapter, guest login,
// billing reservation, growthy, scc, notices), which are not rebuilt. One small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver) that answers from what earlier requests stored. Each
// feature adds the paths it serves with route(); the settings assets point every server address
// at DEFAULT_PORT.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_PORT = 18080;

    /** One request as a route sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public JsonObject json() {
            JsonObject parsed = body.isEmpty() ? null : GSON.fromJson(body, JsonObject.class);
            return parsed == null ? new JsonObject() : parsed;
        }
    }

    /** An answer: status, JSON body and extra headers. */
    public static final class Answer {
        final int status;
        final String body;
        final Map<String, String> headers = new TreeMap<String, String>();

        public Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** {"statusCode":0,"statusMessage":"OK","data":data} */
        public static Answer ok(JsonElement data) {
            JsonObject o = status(0, "OK");
            o.add("data", data);
            return new Answer(200, o.toString());
        }

        /** An error the server reports in its body, with the given HTTP status. */
        public static Answer error(int httpStatus, long statusCode, String message) {
            return new Answer(httpStatus, status(statusCode, message).toString());
        }

        private static JsonObject status(long statusCode, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("statusCode", statusCode);
            o.addProperty("statusMessage", message);
            return o;
        }
    }

    public interface Route {
        Answer handle(Request request);
    }

    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        Ranking.addTo(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves the path, or every path below it when it ends with "/". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private Route find(String path) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> headers = new TreeMap<String, String>();
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            Request request = new Request(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(), headers, read(exchange.getRequestBody()));
            Route route = find(path);
            Answer answer = route == null ? Answer.error(404, 404, "no path " + path) : route.handle(request);
            byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
            for (Map.Entry<String, String> h : answer.headers.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}

// Stand-in for the game's servers (auth adapter, ranking, present, push adapter, guest login,
// billing reservation, growthy, scc, notices), which are not rebuilt. One small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver) that answers from what earlier requests stored. Each
// feature adds the paths it serves with route(); the settings assets point every server address
// at DEFAULT_PORT. The port takes plain HTTP and TLS alike (the clients turn a URL to https by a
// flag): the first byte of a connection picks the plain or the TLS server behind it. The TLS key
// is the keystore named by the system property standin.keystore (password "standin").
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PushbackInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
    private final HttpsServer tlsServer;
    private final ServerSocket front;
    private final Analytics analytics;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    /**
     * The users, tokens, scores, presents, registrations and reservations: kept for the process
     * across restarts, as a game's servers keep them while a device keeps its login. Notices and
     * what the analytics paths received start anew with each start.
     */
    private static Map<String, Route> kept;
    private static Push push;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.setExecutor(Executors.newCachedThreadPool());
        tlsServer.createContext("/", this::serve);
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress("127.0.0.1", port));
        synchronized (StandInServer.class) {
            if (kept == null) {
                Social social = Social.addTo(this);
                GuestAuth.addTo(this, social);
                Auth auth = Auth.addTo(this, social);
                Ranking.addTo(this, auth);
                Present.addTo(this, auth);
                push = Push.addTo(this);
                Billing.addTo(this, auth);
                kept = new HashMap<String, Route>(routes);
            } else {
                routes.putAll(kept);
            }
        }
        Notice.addTo(this);
        analytics = Analytics.addTo(this);
    }

    public static StandInServer start(int port) throws IOException {
        final StandInServer s = new StandInServer(port);
        s.server.start();
        s.tlsServer.start();
        Thread acceptor = new Thread(s::acceptLoop, "standin-front");
        acceptor.setDaemon(true);
        acceptor.start();
        return s;
    }

    /** Whether the push adapter path registered the device, waiting up to maxMs. */
    public boolean pushRegistered(String deviceId, long maxMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + maxMs; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (push.registered(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /** What the analytics, session and log paths received. */
    public Analytics analytics() {
        return analytics;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
        tlsServer.stop(0);
    }

    private static SSLContext tlsContext() throws IOException {
        try {
            char[] password = "standin".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot load the stand-in's TLS key", e);
        }
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                final Socket client = front.accept();
                Thread t = new Thread(() -> relay(client), "standin-relay");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A first byte of 0x16 (a TLS handshake) goes to the TLS server, anything else to the plain one. */
    private void relay(Socket client) {
        try (Socket c = client) {
            PushbackInputStream in = new PushbackInputStream(c.getInputStream());
            int first = in.read();
            if (first < 0) {
                return;
            }
            in.unread(first);
            int target = (first == 0x16 ? tlsServer : server).getAddress().getPort();
            try (Socket backend = new Socket("127.0.0.1", target)) {
                Thread up = new Thread(() -> pipe(in, backend), "standin-pipe");
                up.setDaemon(true);
                up.start();
                pipe(backend.getInputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] chunk = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = from.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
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

    /** The answer of the route that serves the request's path, carrying the request's txid. */
    Answer dispatch(Request request) {
        Route route = find(request.path);
        Answer answer = route == null ? Answer.error(404, 404, "no path " + request.path) : route.handle(request);
        if (!answer.body.startsWith("{\"statusCode\"")) {
            return answer;
        }
        JsonObject body = GSON.fromJson(answer.body, JsonObject.class);
        JsonObject sent = request.body.startsWith("{") ? request.json() : new JsonObject();
        String txid = sent.has("txid") ? sent.get("txid").getAsString() : request.header("X-LGServer-RequestID");
        body.addProperty("txid", txid == null ? "" : txid);
        Answer withTxid = new Answer(answer.status, body.toString());
        withTxid.headers.putAll(answer.headers);
        return withTxid;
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
            System.out.println("server " + request.method + " " + path + " "
                    + (request.body.length() > 200 ? request.body.substring(0, 200) + "..." : request.body));
            Answer answer = dispatch(request);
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

/*
 * Drives the ranking Server against a StandInServer on the local port. Each test gets a game token
 * by verifying a login through AuthAdapterCore, builds JSON requests that carry it, and collects
 * the results in the two queue-backed listeners below. The tests cover a set and a get of scores,
 * the response cache and its life time, and the error paths: a missing token, a stopped server and
 * a socket that never answers. setUp starts the StandInServer and points the Server at it before
 * each test, and tearDown restores the cache life time and stops it.
 */
package com.linecorp.game.network.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.game.authadapter.android.core.AuthModule;
import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.network.android.http.domain.Response;
import com.linecorp.game.ranking.android.domain.ResSetScore;
import com.linecorp.game.ranking.android.service.Server;
import com.linecorp.lgcore.LGCoreApplication;

import java.net.ServerSocket;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCommunicatorTest {
    private static final String URL = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT;

    private StandInServer standIn;
    private LGCoreApplication app;
    private Server server;

    @Before
    public void setUp() throws Exception {
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
        app = (LGCoreApplication) RuntimeEnvironment.getApplication();
        server = app.daggerGet(Server.class);
        server.setServerInfo(URL, 2000, 3000);
    }

    /** A game token of the stand-in, got by verifying a login as the auth adapter does. */
    private String token(String mid) throws Exception {
        // Each call builds an AuthAdapterCore from an object graph extended with an AuthModule at
        // the StandInServer's URL.
        AuthAdapterCore auth = app.extendObjectGraph(new AuthModule(URL, 5000, 5000, app, "LGAKI", "JP", "ja"))
                .daggerGet(AuthAdapterCore.class);
        // The access token comes from standin.Operator for the same mid. The expiry is set 3600000
        // ms, one hour, ahead of now.
        auth.setAuthInfo(mid, standin.Operator.accessToken(mid), "refresh-" + mid, new Date(System.currentTimeMillis() + 3600000));
        auth.verify("device-1", Predicates.alwaysTrue());
        return auth.getGameToken();
    }

    @After
    public void tearDown() {
        // Restores the 259200-second life time, since cachedAnswerServedWithinItsLifeTimeOnly cuts
        // it to three seconds.
        app.daggerGet(CacheManager.class).setCacheLifeTimeInterval(60 * 60 * 24 * 3L);
        standIn.stop();
    }

    /**
     * Builds a JSON request. A null token leaves out the X-LGApp-GameToken header, which is how
     * the error test gets its 403 answer.
     */
    private static HttpReqParams request(String token, String body) {
        HttpReqParams params = new HttpReqParams();
        Map<String, String> headers = new HashMap<String, String>();
        if (token != null) {
            headers.put("X-LGApp-GameToken", token);
        }
        headers.put("Content-Type", "application/json");
        params.setHeaders(headers);
        params.setEntity(body);
        return params;
    }

    /**
     * Collects raw responses for a test to take in order. The queue holds four, and
     * ArrayBlockingQueue.add throws IllegalStateException if a fifth arrives before one is taken.
     * recv returns the keep flag fixed at construction; only the cache test passes true.
     */
    private static final class Received implements ResultListener {
        final BlockingQueue<Response> responses = new ArrayBlockingQueue<Response>(4);
        final boolean keep;

        Received(boolean keep) {
            this.keep = keep;
        }

        @Override
        public boolean recv(Response resp) {
            responses.add(resp);
            return keep;
        }

        /**
         * Waits up to 15 seconds and fails the test with a message, rather than returning null.
         */
        Response next() throws InterruptedException {
            Response r = responses.poll(15, TimeUnit.SECONDS);
            assertNotNull("no answer reached the listener", r);
            return r;
        }
    }

    /**
     * Uses the same collecting scheme for answers already parsed by a listener from
     * ServerCommunicator.makeListener. apply always returns true.
     */
    private static final class Parsed<T> implements Predicate<ParsedResponse<T>> {
        final BlockingQueue<ParsedResponse<T>> results = new ArrayBlockingQueue<ParsedResponse<T>>(4);

        @Override
        public boolean apply(ParsedResponse<T> input) {
            results.add(input);
            return true;
        }

        ParsedResponse<T> next() throws InterruptedException {
            ParsedResponse<T> r = results.poll(15, TimeUnit.SECONDS);
            assertNotNull("no parsed answer", r);
            return r;
        }
    }

    @Test
    public void requestReachesStandInAndComesBackParsed() throws Exception {
        String alice = token("alice");
        Parsed<String> parsed = new Parsed<String>();
        // The listener parses the body as ResSetScore and hands a ParsedResponse<String> to
        // parsed. Two factors are sent, and the expected data "2 scores received" counts them.
        server.sendSetScore(false, "tx1",
                request(alice, "{\"params\":[{\"factor\":1,\"score\":120.0},{\"factor\":2,\"score\":7.0}]}"),
                ServerCommunicator.makeListener("test", 1L, "tx1", ParsedResponse.noData(String.class),
                        new TypeToken<ResSetScore>() {}, new Gson(), false, parsed));
        ParsedResponse<String> set = parsed.next();
        assertEquals(Long.valueOf(200), set.httpCode());
        assertEquals(Long.valueOf(0), set.statusCode());
        assertEquals("2 scores received", set.data().get());

        Received got = new Received(false);
        server.sendGetScore(false, "tx2", request(alice, "{\"params\":[{\"factor\":1},{\"factor\":3}]}"), got);
        String body = got.next().httpResData().body();
        // Factor 3 was never set, so the body must hold factor 1 with its 120.0 and nothing for
        // factor 3.
        assertTrue(body, body.contains("\"factor\":1") && body.contains("120.0") && !body.contains("\"factor\":3"));
    }

    @Test
    public void cachedAnswerServedWithinItsLifeTimeOnly() throws Exception {
        CacheManager cache = app.daggerGet(CacheManager.class);
        String bob = token("bob");
        // Three seconds, so the 3500 ms sleep below outlasts it by half a second.
        cache.setCacheLifeTimeInterval(3);
        server.sendSetScore(false, "tx1", request(bob, "{\"params\":[{\"factor\":5,\"score\":9.0}]}"), new Received(false)).get();
        HttpReqParams get = request(bob, "{\"params\":[{\"factor\":5}]}");
        Received got = new Received(true);
        server.sendGetScore(false, "tx2", get, got);
        got.next();
        cache.sync();
        cache.sync();
        // Reads the cache directly, after the two sync calls, keyed by the same request object the
        // get used.
        Response cached = server.getResponseFromCache(Server.RankingCachedApiType.getScore, get);
        assertEquals(Long.valueOf(200), cached.code());
        assertTrue(cached.httpResData().body().contains("9.0"));
        Thread.sleep(3500);
        // Past the life time, the cache answers with a Response whose code is
        // Constants.ERROR_EMPTY_CACHE rather than with null.
        assertEquals(Constants.ERROR_EMPTY_CACHE, server.getResponseFromCache(Server.RankingCachedApiType.getScore, get).code());
    }

    @Test
    public void refusedTimedOutAndErrorAnswersComeBackAsErrors() throws Exception {
        Parsed<String> parsed = new Parsed<String>();
        // With no token header, the StandInServer answers 403 with status 40301, and the parsed
        // data is absent.
        server.sendSetScore(false, "tx1", request(null, "{\"params\":[]}"),
                ServerCommunicator.makeListener("test", 1L, "tx1", ParsedResponse.noData(String.class),
                        new TypeToken<ResSetScore>() {}, new Gson(), false, parsed));
        ParsedResponse<String> error = parsed.next();
        assertEquals(Long.valueOf(403), error.httpCode());
        assertEquals(Long.valueOf(40301), error.statusCode());
        assertEquals(Optional.absent(), error.data());

        // With nothing listening on the port, the request must still end in a non-200 Response
        // that reaches the listener, not in silence.
        standIn.stop();
        Received refused = new Received(false);
        server.sendGetScore(false, "tx2", request("alice", "{}"), refused);
        assertTrue(refused.next().code() != 200L);

        // Port 0 binds any free port. The socket never calls accept, so a connection can be made
        // but nothing is ever read back, and the one-second read timeout set below has to end the
        // request.
        ServerSocket silent = new ServerSocket(0);
        try {
            server.setServerInfo("http://127.0.0.1:" + silent.getLocalPort(), 1000, 500);
            app.daggerGet(ServerCommunicator.class).setReadTimeout(1000);
            Received timedOut = new Received(false);
            server.sendGetScore(false, "tx3", request("alice", "{}"), timedOut);
            assertTrue(timedOut.next().code() != 200L);
        } finally {
            // Runs even if an assertion failed: it puts the read timeout back to 10000 ms and
            // closes the socket.
            app.daggerGet(ServerCommunicator.class).setReadTimeout(10000);
            silent.close();
        }
        // Restarted so tearDown has a running server to stop before the next setUp starts one on
        // the same port.
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
    }
}

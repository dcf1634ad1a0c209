// Part of the stand-in server (see StandInServer): the billing reservation paths. A reservation
// (the form body LGCore's getBillingReservationHttpReqParams builds) is kept under a new order id
// with its user (userHash, or the mid behind the game token); /BGW/purchase/{orderId} answers it.
package standin;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Reserve turns the URL-encoded form into a JSON object and takes the game token's mid as userHash
 * when none is given. It rejects a reservation lacking userHash, productId or price, and stores
 * the rest under the next order id counted up from 1000 (first 1001). Purchase looks up the path's
 * tail.
 */
final class Billing {
    static final long ERROR_NO_RESERVATION = 40404L;
    static final long ERROR_BAD_RESERVATION = 40004L;

    private final Auth auth;
    private final AtomicLong orders = new AtomicLong(1000);
    private final Map<String, JsonObject> reservations = new ConcurrentHashMap<String, JsonObject>();

    private Billing(Auth auth) {
        this.auth = auth;
    }

    static void addTo(StandInServer server, Auth auth) {
        Billing billing = new Billing(auth);
        server.route("/BGW/reserve", billing::reserve);
        server.route("/BGW/purchase/", billing::purchase);
    }

    private StandInServer.Answer reserve(StandInServer.Request request) {
        JsonObject reservation = new JsonObject();
        for (String pair : request.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                reservation.addProperty(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!reservation.has("userHash")) {
            String mid = auth.midOf(request);
            if (mid != null) {
                reservation.addProperty("userHash", mid);
            }
        }
        if (!reservation.has("userHash") || !reservation.has("productId") || !reservation.has("price")) {
            return StandInServer.Answer.error(400, ERROR_BAD_RESERVATION, "incomplete reservation");
        }
        String orderId = String.valueOf(orders.incrementAndGet());
        reservation.addProperty("orderId", orderId);
        reservation.addProperty("registered", String.valueOf(System.currentTimeMillis()));
        reservation.addProperty("level", "1");
        reservations.put(orderId, reservation);
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", orderId);
        answer.addProperty("status", 0);
        return StandInServer.Answer.ok(answer);
    }

    private StandInServer.Answer purchase(StandInServer.Request request) {
        String orderId = request.path.substring("/BGW/purchase/".length());
        JsonObject reservation = reservations.get(orderId);
        return reservation == null
                ? StandInServer.Answer.error(404, ERROR_NO_RESERVATION, "no reservation " + orderId)
                : new StandInServer.Answer(200, reservation.toString());
    }
}

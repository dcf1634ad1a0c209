package standin;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What others do at the stand-in server in tests: the game's operator posting notices, documents
 * and app information, and other users signing in from their own devices.
 */
public final class Operator {
    private Operator() {
    }

    /** POSTs the JSON body to the path and gives the answer's body. */
    public static String post(String path, String json) throws Exception {
        // The body is written as UTF-8 and no Content-Type is set.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws IOException when the server answers with an error status, so a
        // failed post fails the caller.
        try (InputStream in = c.getInputStream()) {
            byte[] chunk = new byte[1024];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(chunk)) > 0; ) {
                body.write(chunk, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    /** Signs the user in at the sign-in service and gives the access token it issued. */
    public static String accessToken(String mid) throws Exception {
        // mid goes into the JSON unescaped, so it must not hold a quote. A missing accessToken
        // field makes get return null and the call throw.
        return JsonParser.parseString(post("/Chgw/v1/login", "{\"mid\":\"" + mid + "\"}"))
                .getAsJsonObject().get("accessToken").getAsString();
    }
}

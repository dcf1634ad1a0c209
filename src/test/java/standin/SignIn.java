package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Signs a user in at the stand-in's sign-in service, as that user's own device would, and gives
 * the access token it issued.
 */
public final class SignIn {
    private SignIn() {
    }

    public static String accessToken(String mid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/Chgw/v1/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"mid\":\"" + mid + "\"}").getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) > 0; ) {
                body.write(chunk, 0, n);
            }
        }
        JsonObject issued = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        return issued.get("accessToken").getAsString();
    }
}

// Part of the sign-in SDK stand-in (a sign-in service, not rebuilt): one JSON request to its
// server, an error status becoming a LineSdkApiException.
package jp.line.android.sdk.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkApiServerError;

public final class Http {
    private Http() {
    }

    public static JsonElement call(String method, String url, String token, String body)
            throws IOException, LineSdkApiException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("X-Line-ChannelToken", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        String text = read(in);
        c.disconnect();
        JsonElement json;
        try {
            json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new LineSdkApiException(LineSdkApiError.ILLEGAL_RESPONSE, status, null, text);
        }
        if (status >= 400) {
            JsonObject o = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            LineSdkApiServerError serverError = o.has("statusCode")
                    ? new LineSdkApiServerError(o.get("statusCode").getAsInt(), o.get("statusMessage").getAsString())
                    : null;
            throw new LineSdkApiException(status == 401 ? LineSdkApiError.NOT_FOUND_ACCESS_TOKEN
                    : LineSdkApiError.SERVER_ERROR, status, serverError, "HTTP " + status);
        }
        return json;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toString("UTF-8");
    }
}

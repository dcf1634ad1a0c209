// Stand-in for Nelo's client (a log-sending service, not rebuilt). Each log is POSTed as JSON to
// http://host:port/nelo of init(), or to the "nelo.url" of the app's LGCore.properties, which
// points it at the stand-in server. Custom messages go with every log.
package com.nhncorp.nelo2.android;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

public final class NeloLog {
    private static String url;
    private static String project;
    private static String version;
    private static final Map<String, String> custom = new TreeMap<String, String>();

    private NeloLog() {
    }

    public static synchronized boolean init(Context context, String host, int port, String projectName,
            String projectVersion) {
        url = "http://" + host + ":" + port + "/nelo";
        try (java.io.InputStream in = context.getAssets().open("LGCore.properties")) {
            java.util.Properties settings = new java.util.Properties();
            settings.load(in);
            url = settings.getProperty("nelo.url", url);
        } catch (java.io.IOException ignored) {
        }
        project = projectName;
        version = projectVersion;
        return true;
    }

    public static synchronized void putCustomMessage(String key, String value) {
        custom.put(key, value);
    }

    public static void debug(String errorCode, String message) { send("DEBUG", errorCode, message, null); }
    public static void debug(String errorCode, String message, String location) { send("DEBUG", errorCode, message, location); }
    public static void info(String errorCode, String message) { send("INFO", errorCode, message, null); }
    public static void info(String errorCode, String message, String location) { send("INFO", errorCode, message, location); }
    public static void warn(String errorCode, String message) { send("WARN", errorCode, message, null); }
    public static void warn(String errorCode, String message, String location) { send("WARN", errorCode, message, location); }
    public static void error(String errorCode, String message) { send("ERROR", errorCode, message, null); }
    public static void error(String errorCode, String message, String location) { send("ERROR", errorCode, message, location); }
    public static void fatal(String errorCode, String message) { send("FATAL", errorCode, message, null); }
    public static void fatal(String errorCode, String message, String location) { send("FATAL", errorCode, message, location); }

    /**
     * The request runs on the calling thread, which waits for the server's answer. Any failure to
     * build or send the log is dropped without a retry.
     */
    private static void send(String level, String errorCode, String message, String location) {
        try {
            JSONObject log = new JSONObject();
            synchronized (NeloLog.class) {
                if (url == null) {
                    return;
                }
                log.put("projectName", project);
                log.put("projectVersion", version);
                log.put("custom", new JSONObject(custom));
            }
            log.put("logLevel", level);
            log.put("errorCode", errorCode);
            log.put("body", message);
            log.put("location", location == null ? "" : location);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(log.toString().getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (java.io.IOException | JSONException ignored) {
        }
    }
}

/*
 * Runs the scc session lifecycle as a process-wide singleton: configure stores the app, user and
 * device UUID and points the communicater at the server, then start, suspend and resume each send
 * a request built from query and headers. The session token from start's answer is kept in
 * commToken and gates the heartbeat driven by timeCycle; expireHeartBeat sends it back to the
 * server. suspended and commToken are volatile so the answer callback and the lifecycle calls see
 * each other's writes. configure must run before any other call, since query, headers and
 * sendLaunchUri read its fields.
 */
package com.linecorp.common.android.scc.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.common.android.scc.SCCManager;
import com.linecorp.common.android.scc.util.Log;
import com.linecorp.common.android.scc.util.SCCDeviceInfos;
import com.linecorp.common.android.scc.util.SCCReachability;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The session tracker. start opens a session on the server and sends the launch URI the activity
 * saved; the heartbeat starts once the server answered the session's token. suspend and resume
 * tell the server and stop or restart the heartbeat.
 */
public class SCCImpl implements SCCManager {
    private static final String TAG = SCCImpl.class.getName();
    private static SCCImpl instance;

    private final SCCServerCommunicater communicater = new SCCServerCommunicater();
    private final SCCTimeCycleManager timeCycle = new SCCTimeCycleManager();
    private Context context;
    private String appId;
    private String mid;
    private int gameType;
    private String uuid;
    private volatile String commToken;
    private volatile boolean suspended;

    /**
     * Lazily creates the single instance; synchronized so two concurrent first calls cannot each
     * make one.
     */
    public static synchronized SCCImpl getInstance() {
        if (instance == null) {
            instance = new SCCImpl();
        }
        return instance;
    }

    public void configure(Context context, String serverAddress, String appId, String mid, int gameType) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.mid = mid;
        this.gameType = gameType;
        communicater.setServerIP(serverAddress);
        SCCReachability.initialize(this.context);
        // The UUID is obtained once per configure and then sent with every query and with the
        // launch URI.
        uuid = new SCCUUIDManager().init(this.context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void start() {
        communicater.send2A(query(), headers(), new SCCServerCommunicater.Listener() {
            @Override
            public void onResultServer(InputStream is, int code, Exception e) {
                // Only a 200 with a body yields a token; any other answer leaves commToken as it
                // was and starts no heartbeat.
                if (code == 200 && is != null) {
                    try {
                        commToken = new JSONObject(read(is)).getString("commToken");
                    } catch (IOException | JSONException ex) {
                        Log.e(TAG, "no session token in the answer.", ex);
                        return;
                    }
                    // If suspend came before the answer, the heartbeat is not started here; resume
                    // starts it later because commToken is now set.
                    if (!suspended) {
                        timeCycle.start(SCCImpl.this.context);
                    }
                }
            }
        });
        // Clears any earlier suspend; the answer callback reads this flag to decide whether to
        // start the heartbeat.
        suspended = false;
        sendLaunchUri();
    }

    @Override
    public void resume(Context context) {
        suspended = false;
        communicater.send2P(query(), headers(), null);
        // Without a token the heartbeat stays stopped until start's answer supplies one.
        if (commToken != null) {
            timeCycle.resume(context);
        }
    }

    @Override
    public void suspend(Context context) {
        // Set before the request goes out so a start answer arriving now will not start the
        // heartbeat.
        suspended = true;
        communicater.send2D(query(), headers(), null);
        timeCycle.suspend(context);
    }

    /**
     * Package-private; sends the session token with the shared query and headers, and commToken is
     * still null if start's answer has not come.
     */
    void expireHeartBeat() {
        communicater.send2R(query(), commToken, headers(), null);
    }

    private void sendLaunchUri() {
        // Reads the URI kept under the scc preferences; nothing stored means nothing to send.
        SharedPreferences pref = context.getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE);
        String uri = pref.getString("LaunchURI", null);
        if (uri == null) {
            return;
        }
        try {
            JSONObject launch = new JSONObject();
            launch.put("uuid", uuid);
            launch.put("uri", uri);
            communicater.sendLaunchReferrer(launch, headers(), null);
            // Reset only after the send was handed off; a JSONException skips it, keeping the URI
            // for the next start.
            SCCLaunchUriManager.reset(context);
        } catch (JSONException e) {
            Log.e(TAG, "could not send the launch uri.", e);
        }
    }

    /**
     * Builds the URL-encoded JSON query shared by every request; on a JSON or encoding failure it
     * returns an empty string instead of throwing.
     */
    private String query() {
        try {
            JSONObject q = new JSONObject();
            q.put("appId", appId);
            q.put("mid", mid);
            q.put("uuid", uuid);
            q.put("gameType", gameType);
            // tz is the device's local offset from UTC as SCCDeviceInfos formats it.
            q.put("tz", SCCDeviceInfos.getOffsetStringLocalTimeFromUTC());
            return URLEncoder.encode(q.toString(), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return "";
        }
    }

    private Map<String, String> headers() {
        // A fresh map per call, holding only the User-Agent.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", SCCDeviceInfos.getUserAgent(context));
        return headers;
    }

    /**
     * Reads the whole stream in chunks of at most 1024 bytes and decodes it as UTF-8, so a
     * 2500-byte body may arrive as 1024, 1024 and 452; the stream is not closed here.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toString("UTF-8");
    }
}

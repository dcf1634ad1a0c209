/*
 * Plays the game scripts in Robolectric tests: each call wraps a request in the envelope
 * call_native takes and hands it to the plug-in activity, then reads back what the plug-in sent
 * through UnityPlayer.UnitySendMessage. All reading goes through next, which idles the main looper
 * before it takes one queued message. answers stops after a quiet spell, and await stops at a
 * matching service id or a deadline. login and verify are chained, since verify needs the
 * verifyToken from login's onGameStart answer.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.lgunityplugin.LGCSDKUnityPluginActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the Unity scripts' part in tests: calls call_native as they do, and collects what the
 * plug-in sends back.
 */
public final class Unity {
    private Unity() {
    }

    /**
     * requestJson goes in as a string value, not as a nested object, so its quotes are escaped in
     * the envelope.
     */
    public static String request(String serviceId, long registTime, String requestJson) throws Exception {
        JSONObject call = new JSONObject();
        call.put("serviceId", serviceId);
        call.put("gameObjectName", "LGUnityGameObject");
        call.put("callbackName", "callbackProcess");
        call.put("registTime", registTime);
        call.put("request", requestJson);
        return call.toString();
    }

    /** Calls call_native, then gathers the answers until none came for quietMs. */
    public static List<JSONObject> call(LGCSDKUnityPluginActivity activity, String serviceId, String requestJson,
            long quietMs) throws Exception {
        activity.call_native(request(serviceId, System.currentTimeMillis(), requestJson));
        return answers(quietMs);
    }

    public static List<JSONObject> answers(long quietMs) throws Exception {
        List<JSONObject> got = new ArrayList<JSONObject>();
        long quietSince = System.currentTimeMillis();
        // Each answer restarts the quiet window. With quietMs 200, answers at 0 and 150 ms end the
        // loop near 350 ms, and a steady stream never ends it.
        while (System.currentTimeMillis() - quietSince < quietMs) {
            JSONObject answer = next();
            if (answer != null) {
                got.add(answer);
                quietSince = System.currentTimeMillis();
            }
        }
        return got;
    }

    /** Gathers the answers until one with the service id came (given back), or null after maxMs. */
    public static JSONObject await(String serviceId, long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            JSONObject answer = next();
            // Answers for other service ids are read and dropped, so a later await or answers call
            // never sees them.
            if (answer != null && serviceId.equals(answer.optString("serviceId"))) {
                return answer;
            }
        }
        return null;
    }

    /** Runs what is due on the main thread, then gives the next answer, or null after 50 ms. */
    private static JSONObject next() throws Exception {
        // Posts to Robolectric's main looper run only when it is idled, so answers sent from those
        // posts would never be queued without this step.
        shadowOf(Looper.getMainLooper()).idle();
        String[] message = UnityPlayer.nextMessage(50, TimeUnit.MILLISECONDS);
        return message == null ? null : new JSONObject(message[2]);
    }

    /** Logs in without the login screens, as a script does, and gives onGameStart, or null after 10 s. */
    public static JSONObject login(LGCSDKUnityPluginActivity activity, boolean line) throws Exception {
        activity.call_native(request("loginWithoutView", System.currentTimeMillis(), "{\"isLine\":" + line + "}"));
        return await("onGameStart", 10000);
    }

    /** Has the game's server verify the login that onGameStart told of, as a script does with getUserDefaultInfo. */
    public static JSONObject verify(LGCSDKUnityPluginActivity activity, JSONObject start) throws Exception {
        // start must be a non-null answer that holds RstMsg.verifyToken, or this throws before any
        // call is made.
        activity.call_native(request("getUserDefaultInfo", System.currentTimeMillis(),
                "{\"txid\":\"v\",\"start\":1,\"display\":10,\"factor\":1,\"contentId\":\"c1\",\"verifyToken\":\""
                        + start.getJSONObject("RstMsg").getString("verifyToken") + "\"}"));
        return await("getUserDefaultInfo", 5000);
    }

    /** The first answer with the service id, or null. */
    public static JSONObject find(List<JSONObject> answers, String serviceId) {
        for (JSONObject a : answers) {
            if (serviceId.equals(a.optString("serviceId"))) {
                return a;
            }
        }
        return null;
    }
}

/*
 * Runs one script against the activity after create to resume, taking the requests file line by
 * line and collecting the answers after each step. Every answer, and every post's answer, goes
 * through remember, which keeps the latest value of each field name. withLatest then fills each
 * ${name} in later lines from those values before the line is parsed. The server starts before the
 * activity and stops in finally, even when a step throws.
 */
package standin;

import android.view.KeyEvent;

import com.linecorp.lgcore.LGCoreConstants;
import com.linecorp.lgcore.util.LGResourceUtil;
import com.linecorp.lgunityplugin.LGCSDKUnityPluginActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;
import jp.naver.common.android.billing.google.iab3.SkuDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What Start runs inside Robolectric: the activity's life from create to resume, then each line of
 * the file: a call_native request (with ${name} replaced by the latest value of that field in an
 * earlier answer, the server's to a post included), a "post" with its "body" to the stand-in server (the game's operator or another
 * user), a "product" put in the store (the store's console), or an "activity" step of the host
 * (pause, resume, back), or a "click" of the user on the screen on top (a view's text or tag). The answers are waited for until none comes for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    /**
     * Start sets this system property to the requests file path, and run reads it.
     */
    static final String REQUESTS = "start.requests";
    private static final long QUIET_MS = 3000;
    /**
     * Matches ${name} where name is letters, digits or underscores; group 1 holds the name.
     */
    private static final Pattern FIELD = Pattern.compile("\\$\\{(\\w+)\\}");

    /**
     * Maps a field name to its latest value as text. A later answer with the same key overwrites
     * it, whatever object the key was nested in.
     */
    private final Map<String, String> latest = new HashMap<String, String>();

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        Device.installed();
        try {
            ActivityController<LGCSDKUnityPluginActivity> controller =
                    Robolectric.buildActivity(LGCSDKUnityPluginActivity.class).setup();
            LGCSDKUnityPluginActivity activity = controller.get();
            Screens screens = new Screens(controller);
            // As the game does: the channel id its messages go to is the app's own.
            LGResourceUtil.initialize(activity);
            LGCoreConstants.toChannelId = LGResourceUtil.getMetaDataWithKey("jp.line.sdk.ChannelId");
            for (String line : Files.readAllLines(Paths.get(System.getProperty(REQUESTS)), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                // Substitution works on the raw text before parsing, so a value goes in as is. For
                // example, with id remembered as 42, {"termId":"${id}"} becomes {"termId":"42"}.
                line = withLatest(line);
                JSONObject step = new JSONObject(line);
                // The first of post, product, click and activity that the step has decides its
                // kind, and anything else is sent whole to call_native.
                if (step.has("post")) {
                    System.out.println("post " + step.getString("post") + " " + step.get("body"));
                    // body may be an object or a string; toString gives the object's JSON or the
                    // string itself.
                    String answer = Operator.post(step.getString("post"), step.get("body").toString());
                    System.out.println("answer " + answer);
                    remember(answer);
                } else if (step.has("product")) {
                    BillingManagerGooglePlugin.instance().putProduct(new SkuDetails(step.getString("product"),
                            step.getString("currency"), step.getString("price"), step.getLong("priceMicros")));
                    System.out.println("product " + line);
                } else if (step.has("click")) {
                    System.out.println("click " + step.getString("click"));
                    screens.click(step.getString("click"));
                } else if (step.has("activity")) {
                    System.out.println("activity " + step.getString("activity"));
                    host(controller, step.getString("activity"));
                } else {
                    System.out.println("call_native " + line);
                    activity.call_native(line);
                }
                // Answers are collected after every kind of step, so a ${name} can refer to a
                // field from any earlier answer.
                for (JSONObject answer : Unity.answers(QUIET_MS)) { // the answers print themselves
                    remember(answer);
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void host(ActivityController<LGCSDKUnityPluginActivity> controller, String what) {
        if ("pause".equals(what)) {
            controller.pause();
        } else if ("resume".equals(what)) {
            controller.resume();
        } else if ("back".equals(what)) {
            // back sends only the key-down event; pause and resume come as their own steps.
            controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            throw new IllegalArgumentException("activity: pause, resume or back, not " + what);
        }
    }

    private String withLatest(String line) {
        Matcher m = FIELD.matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = latest.get(m.group(1));
            if (value == null) {
                // A name with no remembered value stops the run rather than leaving the
                // placeholder in the request.
                throw new IllegalArgumentException("no earlier answer has the field " + m.group(1));
            }
            // quoteReplacement keeps $ and backslash in a value literal instead of reading them as
            // group references.
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }

    /** Keeps each field's value, looking into nested objects, arrays and JSON held in strings. */
    private void remember(Object value) {
        // A string that starts, after blanks, with [ or { is parsed as JSON so that fields held
        // inside strings are found too. If parsing throws, the string is skipped. Because . does
        // not match line breaks, a string that runs over several lines is not tried.
        if (value instanceof String && ((String) value).matches("\\s*[\\[{].*")) {
            try {
                value = new JSONTokener((String) value).nextValue();
            } catch (org.json.JSONException notJson) {
                return;
            }
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object field = object.opt(key);
                // Only scalar values are kept, as text, and JSONObject.NULL becomes "null".
                // Objects and arrays are only searched.
                if (!(field instanceof JSONObject || field instanceof JSONArray)) {
                    latest.put(key, String.valueOf(field));
                }
                // Every field is searched, scalars included, so a string that holds JSON is opened
                // as well.
                remember(field);
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                remember(((JSONArray) value).opt(i));
            }
        }
    }
}

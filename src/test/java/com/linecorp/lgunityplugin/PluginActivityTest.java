/*
 * Drives LGCSDKUnityPluginActivity the way Unity does. Unity.call sends a named request with a
 * JSON argument to the activity and returns the answers that arrive within the given milliseconds;
 * Unity.find picks the answer for one request name, and Unity.await waits for one named callback.
 * The activity, its controller, INIT and the standIn server come from GameOnDevice. Most tests
 * call init first, since the activity has no core before it. standin.Operator sets server-side
 * notices, while standIn.stop and StandInServer.start take the server down and up so the cache
 * must answer alone.
 */
package com.linecorp.lgunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.linecorp.lgapi.LGAPIFactory;
import com.linecorp.lgapi.LGAPIManager;
import com.linecorp.lgapi.listener.LGAPIManagerListener;
import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.unity3d.player.UnityPlayer;

import jp.co.brivonor.matmanager.MatManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.GameOnDevice;
import standin.StandInServer;
import standin.Unity;

/**
 * LGCSDKUnityPluginActivity as Unity drives it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest extends GameOnDevice {
    @Before
    public void setUp() throws Exception {
        // Takes whatever answers arrive within 200 ms and ignores them, so a test's first
        // Unity.call sees only its own answers.
        Unity.answers(200);
    }

    @Test
    public void initAddListenerAndCoreInfo() throws Exception {
        JSONObject init = Unity.find(Unity.call(activity, "init", INIT, 1500), "init");
        assertEquals(LGCoreStatus.STAT_SUCCESS.getCode().intValue(), init.getInt("status"));
        assertEquals("LGAKI", init.getJSONObject("RstMsg").getString("appId"));
        assertEquals(0, Unity.find(Unity.call(activity, "addListener", "{}", 500), "addListener").getInt("status"));
        JSONObject info = Unity.find(Unity.call(activity, "getLGCoreInfo", "{}", 500), "getLGCoreInfo");
        assertEquals("REAL", info.getJSONObject("RstMsg").getString("phase"));
    }

    @Test
    public void requestsTheActivityCannotServe() throws Exception {
        JSONObject beforeInit = Unity.find(Unity.call(activity, "getProductsInfo", "{\"products\":\"[\\\"gem_100\\\"]\"}", 500), "getProductsInfo");
        assertEquals("no core before init", LGCoreStatus.STAT_FAILURE.getCode().intValue(), beforeInit.getInt("status"));
        Unity.call(activity, "init", INIT, 1500);
        // A service name the activity does not know still gets an answer, but its RstMsg is an
        // empty object.
        JSONObject unknown = Unity.find(Unity.call(activity, "noSuchService", "{}", 500), "noSuchService");
        assertEquals(0, unknown.getJSONObject("RstMsg").length());
        assertTrue("a request missing a key gets no answer",
                Unity.call(activity, "loginWithoutView", "{}", 500).isEmpty());
        // An empty appId makes init fail even though configKey, connectionTimeout and
        // gcmProjectNumber are all present.
        JSONObject bad = Unity.find(Unity.call(activity, "init", "{\"appId\":\"\",\"configKey\":\"k\",\"connectionTimeout\":\"1\",\"gcmProjectNumber\":\"0\"}", 500), "init");
        assertEquals(LGCoreStatus.STAT_FAILURE.getCode().intValue(), bad.getInt("status"));
    }

    @Test
    public void backKeyPauseThenResumeRunsTheNoticeCheck() throws Exception {
        Unity.call(activity, "init", INIT, 1500);
        Unity.call(activity, "addListener", "{}", 300);
        assertNotNull("the game's pauses come after its start", Unity.login(activity, false));
        // The server now reports a forceupdate notice, which the next back-key check must return
        // as STAT_FORCE_UPDATE.
        standin.Operator.post("/lan/v1/notices", "{\"type\":\"forceupdate\",\"title\":\"Update\",\"language\":\"en\",\"open\":0,\"close\":0}");
        // A plain pause and resume without the back key; within the 800 ms below, no answer may
        // arrive.
        controller.pause();
        controller.resume();
        assertTrue("a pause without the back key runs no check", Unity.answers(800).isEmpty());
        assertEquals(LGCoreStatus.STAT_FORCE_UPDATE.getCode().intValue(), backPauseResume().getInt("status"));
        // Replacing the notice with a maintenance one turns the next check into STAT_MAINTENANCE,
        // sent under CMD_INTERNAL_CHECK.
        standin.Operator.post("/lan/v1/notices", "{\"type\":\"maintenance\",\"title\":\"Down\",\"language\":\"en\",\"open\":0,\"close\":0}");
        JSONObject pause = backPauseResume();
        assertEquals(LGCoreCommand.CMD_INTERNAL_CHECK.getCode().intValue(), pause.getInt("command"));
        assertEquals(LGCoreStatus.STAT_MAINTENANCE.getCode().intValue(), pause.getInt("status"));
    }

    /** The user leaves by the back key and comes back: the check's onGamePause. */
    private JSONObject backPauseResume() throws Exception {
        // The back key goes down before the pause, which is what makes the pause and resume below
        // run the notice check; its onGamePause is awaited for up to 5 s.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause();
        controller.resume();
        JSONObject pause = Unity.await("onGamePause", 5000);
        assertNotNull(pause);
        return pause;
    }

    /** The answer a cache-supported call gives at once (the callback's comes apart). */
    private JSONArray rankingMetaAtOnce() throws Exception {
        // Of the answers getRankingMeta gives, only the one carrying an isCache key is used; if it
        // does not come within 1500 ms, the test fails.
        for (JSONObject answer : Unity.call(activity, "getRankingMeta", "{\"txid\":\"c\"}", 1500)) {
            if (answer.has("isCache")) {
                return answer.getJSONArray("RstMsg");
            }
        }
        throw new AssertionError("no answer at once");
    }

    @Test
    public void cacheAnswersWhileTheServerCannotUntilClearedOrExpired() throws Exception {
        Unity.call(activity, "init", INIT, 1500);
        Unity.call(activity, "addListener", "{}", 300);
        Unity.verify(activity, Unity.login(activity, false));
        Unity.call(activity, "setMyScore", "{\"txid\":\"s\",\"inputScoreWithFactorType\":\"[{\\\"factor\\\":1,\\\"factorType\\\":0,\\\"score\\\":5}]\"}", 500);
        assertTrue(rankingMetaAtOnce().length() > 0);
        Thread.sleep(1500); // the writer stores pending values about once a second
        // With the server stopped, a non-empty answer below can only come from what the cache
        // stored during the earlier call.
        standIn.stop();
        assertTrue("the server is down: the cache answers", rankingMetaAtOnce().length() > 0);
        Unity.call(activity, "clearCacheAll", "{}", 300);
        assertEquals("nothing cached", 0, rankingMetaAtOnce().length());
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
        // The interval is now 1 second. The refill below is older than that after the 2500 ms
        // sleep, so clearExpiredCache removes it and the stopped server leaves nothing to answer.
        Unity.call(activity, "setCacheExpirationTimeInterval", "{\"timeInterval\":\"1\"}", 300);
        rankingMetaAtOnce();
        Thread.sleep(2500);
        Unity.call(activity, "clearExpiredCache", "{}", 300);
        standIn.stop();
        assertEquals("what outlived the interval is gone", 0, rankingMetaAtOnce().length());
        // Restores the server and the 259200-second (three-day) interval so later tests start from
        // the usual state.
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
        Unity.call(activity, "setCacheExpirationTimeInterval", "{\"timeInterval\":\"259200\"}", 300);
    }

    @Test
    public void neloLogAndLitmusCheckThroughTheActivity() throws Exception {
        Unity.call(activity, "init", INIT, 1500);
        Unity.call(activity, "sendNeloLogWithLogLevel",
                "{\"logLevel\":4,\"errorCode\":\"77\",\"message\":\"boss fight lag\",\"location\":\"stage5\",\"stabilityValue\":\"s\"}", 800);
        String sent = "";
        // Keeps the body of the last event that reached the /nelo path.
        for (standin.Analytics.Received r : standIn.analytics().events()) {
            if (r.path.equals("/nelo")) {
                sent = r.body;
            }
        }
        // logLevel 4 arrives as ERROR; the second call below shows logLevel 2 arriving as INFO.
        assertTrue(sent, sent.contains("\"logLevel\":\"ERROR\"") && sent.contains("boss fight lag"));
        Unity.call(activity, "sendNeloLogWithLogLevel",
                "{\"logLevel\":2,\"errorCode\":\"12\",\"message\":\"shop opened\",\"location\":\"shop\",\"stabilityValue\":\"s\"}", 800);
        List<standin.Analytics.Received> logs = standIn.analytics().events();
        // Takes the last event of any path, relying on this log being the most recent one sent.
        sent = logs.get(logs.size() - 1).body;
        assertTrue(sent, sent.contains("\"logLevel\":\"INFO\"") && sent.contains("shop opened"));
        List<JSONObject> check = Unity.call(activity, "detectRootingAndGameCheating", "{}", 1500);
        assertEquals("the device is clear: " + check, 1, check.size());
        assertEquals(0, check.get(0).getInt("status"));
    }

    @Test
    public void pushMessageShowsAsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent().putExtra("trackId", "t-9");
        // setNotification is static and needs only a Context, the push Intent and the text.
        // Afterwards the shadow NotificationManager holds one notification carrying that text.
        LGCSDKUnityPluginActivity.setNotification(app, push, "Your stamina is full");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Your stamina is full",
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void lgapiMessagesReachLGCoreAndAnswer() throws Exception {
        // Gathers what LGAPIManager sends back to the app as command, callback key and response
        // JSON. poll with a timeout lets the test assert that nothing arrived.
        final BlockingQueue<String[]> toApp = new ArrayBlockingQueue<String[]>(4);
        LGAPIManagerListener listener = new LGAPIManagerListener() {
            @Override
            public void sendMessageToApp(String command, String callbackKey, String resJson) {
                toApp.add(new String[] {command, callbackKey, resJson});
            }
        };
        Unity.call(activity, "init", INIT, 1500);
        LGAPIManager api = LGAPIFactory.createInstance(activity, "LGAKI", listener);
        // Command 10 with isLine false is passed on to LGCore as a login. The Unity.answers wait
        // lets its answers go by, and no failure may reach the app.
        api.sendMessageToNative(activity, "10", "key-1", "{\"isLine\":false}");
        Unity.answers(1000);
        assertEquals("the login went on to LGCore: no failure for the app", null, toApp.poll(500, TimeUnit.MILLISECONDS));
        // The same command under key-2 is answered to the app within 5 s, under its own callback
        // key, with result STAT_FAILURE.
        api.sendMessageToNative(activity, "10", "key-2", "{\"isLine\":false}");
        String[] answer = toApp.poll(5, TimeUnit.SECONDS);
        assertEquals("key-2", answer[1]);
        assertEquals(LGCoreStatus.STAT_FAILURE.getCode().intValue(), new JSONObject(answer[2]).getInt("result"));
        // Command 100 is sent twice under different keys; neither send delivers anything to the
        // app.
        api.sendMessageToNative(activity, "100", "key-3", "{}");
        api.sendMessageToNative(activity, "100", "key-4", "{}");
        assertEquals("a command that starts nothing stays open to the next", null, toApp.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void matMeasurementsReachTheAttributionSdk() {
        UnityPlayer.currentActivity = activity;
        MatManager mat = new MatManager();
        mat.init("adv-1", "key-1");
        mat.measureSession();
        mat.measureEvent("tutorial_end");
        mat.measureEventPurchase(480);
        StringBuilder logged = new StringBuilder();
        // MAT responses are read back from the log under the MyMATResponse tag. The purchase of
        // 480 must appear there as revenue 480 with currencyCode JPY.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyMATResponse")) {
            logged.append(item.msg).append('\n');
        }
        String all = logged.toString();
        assertTrue(all, all.contains("\"action\":\"session\"") && all.contains("\"action\":\"tutorial_end\"")
                && all.contains("\"action\":\"purchase\"") && all.contains("\"revenue\":480")
                && all.contains("\"currencyCode\":\"JPY\""));
    }
}

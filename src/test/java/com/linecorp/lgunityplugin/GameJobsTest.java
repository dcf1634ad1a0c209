/*
 * Runs the game's jobs after the login through the activity's call_native entry, as a Unity script
 * sends them, against the StandInServer. Each request takes a fresh id from registTime, and
 * answers are matched back by serviceId. fromServer also skips the isCache answers that
 * cache-supported calls give first. Deleting the stored login of one kind switches between guest
 * and LINE logins, so one test can act as two users, one a friend or rival of the other. The tests
 * cover login screens, tokens, the social graph, aggregated data, scores, presents, push
 * registration and life-cycle analytics.
 */
package com.linecorp.lgunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Analytics;
import standin.GameOnDevice;
import standin.Operator;
import standin.Screens;
import standin.Unity;

/**
 * The jobs past the login, as Unity drives the activity, against the stand-in server: each test
 * starts the game, logs in and verifies as a Unity script does, then runs its job.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends GameOnDevice {
    /**
     * Request id counter. Each request takes the current value and moves it on, so no two requests
     * in a test share an id.
     */
    private long registTime = 1;

    @Before
    public void setUp() throws Exception {
        // Discards what Unity.answers gathers over 200 ms, so answers left from earlier steps are
        // not taken for init's.
        Unity.answers(200);
        call("init", INIT);
        call("addListener", "{}");
    }

    /** Calls the service and gives its first answer, waiting up to five seconds. */
    private JSONObject call(String serviceId, String request) throws Exception {
        // Only the first answer for serviceId is returned. A second one, as doVerify gives, stays
        // for a later await.
        activity.call_native(Unity.request(serviceId, registTime++, request));
        JSONObject answer = Unity.await(serviceId, 5000);
        assertNotNull(serviceId + " answers", answer);
        return answer;
    }

    /** Logs in, verifies the login with the game's server and gives the user's mid. */
    private String loginAndVerify(boolean line) throws Exception {
        JSONObject start = Unity.login(activity, line);
        assertNotNull("the login ends in onGameStart", start);
        assertEquals(LGCoreStatus.STAT_SUCCESS.getCode().intValue(), start.getInt("status"));
        assertNotNull("getUserDefaultInfo answers", Unity.verify(activity, start));
        // The mid is read from the AuthAdapterCore that LGLogin holds, not from any answer.
        return LGCore.getInstance().getLGLogin().getAuthAdapterCore().getMID();
    }

    @Test
    public void loginScreensLeadToGuestAndLineLogins() throws Exception {
        Screens screens = new Screens(controller);
        // State 1 is taken as a LINE login and any other non-zero state as a guest login; that
        // decides the isLine flag passed to deleteAuthInfo.
        int stored = LGCore.getInstance().getLGLogin().getAuthAdapterCore().getAuthorizationState();
        if (stored != 0) { // the welcome view shows only to a player with no stored login
            call("deleteAuthInfo", "{\"isLine\":" + (stored == 1) + "}");
        }
        call("login", "{}");
        screens.click("Play as guest");
        screens.click("Play as guest"); // the dialog's second thoughts
        screens.click("OK");
        screens.click("Agree");
        // The guest path ends in onGameStart with authType false.
        assertFalse(Unity.await("onGameStart", 10000).getJSONObject("RstMsg").getBoolean("authType"));
        // leadLineLogin moves the guest to LINE, so onGameStart then carries CMD_LEAD_LINE_LOGIN
        // and authType true.
        call("leadLineLogin", "{}");
        screens.click("Log in with LINE");
        JSONObject lead = Unity.await("onGameStart", 10000);
        assertEquals(LGCoreCommand.CMD_LEAD_LINE_LOGIN.getCode().intValue(), lead.getInt("command"));
        assertTrue(lead.getJSONObject("RstMsg").getBoolean("authType"));
        // With the LINE login deleted, a new login shows the screens again, and the LINE path
        // needs only one Agree.
        call("deleteAuthInfo", "{\"isLine\":true}");
        call("login", "{}");
        screens.click("Log in with LINE");
        screens.click("Agree");
        assertTrue(Unity.await("onGameStart", 10000).getJSONObject("RstMsg").getBoolean("authType"));
        // Every screen opened along the way must be closed, leaving the game's activity on top.
        assertEquals("back on the game's screen", activity, screens.top());
    }

    @Test
    public void lineLoginVerifyDoVerifyAndDeleteAuthInfo() throws Exception {
        String mid = loginAndVerify(true);
        String token = call("getGameToken", "{}").getString("RstMsg");
        // Game tokens are 32 lowercase hex digits.
        assertTrue(token, token.matches("[0-9a-f]{32}"));
        // doVerify answers twice, in either order: the call ({}) and its callback (the token).
        Object first = call("doVerify", "{}").get("RstMsg");
        // If the first answer's RstMsg is a String, it is already the token. Otherwise it was the
        // call's {}, and the token comes in the second doVerify answer.
        String again = first instanceof String ? (String) first : Unity.await("doVerify", 5000).getString("RstMsg");
        assertTrue("doVerify's callback answers the token the server issued anew: " + again,
                again.matches("[0-9a-f]{32}") && !again.equals(token));
        // getGameToken must then report the reissued token.
        assertEquals(again, call("getGameToken", "{}").getString("RstMsg"));
        assertFalse(mid.isEmpty());
        call("deleteAuthInfo", "{\"isLine\":true}");
        assertEquals("the stored login is gone", 0, LGCore.getInstance().getLGLogin().getAuthAdapterCore().getAuthorizationState());
    }

    /** The answer that came from the server: cache-supported calls answer from the cache first. */
    private JSONObject fromServer(String serviceId, String request) throws Exception {
        // Discards answers left from earlier calls before sending.
        Unity.answers(300);
        activity.call_native(Unity.request(serviceId, registTime++, request));
        JSONObject got = null;
        // Gathers every answer for 1500 ms and keeps the last one for serviceId without an isCache
        // field, so a cached answer that arrives first is passed over.
        for (JSONObject answer : Unity.answers(1500)) {
            if (serviceId.equals(answer.optString("serviceId")) && !answer.has("isCache")) {
                got = answer;
            }
        }
        assertNotNull(serviceId + " answers from the server", got);
        return got;
    }

    /** Logs in as a guest who verifies with the game, then removes the guest's login; gives the guest's mid. */
    private String guestWhoPlayed() throws Exception {
        String guest = loginAndVerify(false);
        // The guest's mid is returned for tests that look for it among the LINE user's game
        // friends.
        call("deleteAuthInfo", "{\"isLine\":false}");
        return guest;
    }

    @Test
    public void socialGraphOfTheSignedInUser() throws Exception {
        // Operator.accessToken is called for two mids that never play. The test then expects both
        // among the LINE user's friends but neither among its game friends.
        Operator.accessToken("friend-a");
        Operator.accessToken("friend-b");
        String guest = guestWhoPlayed();
        String mid = loginAndVerify(true);
        assertEquals(mid, call("getMyProfile", "{}").getJSONObject("RstMsg").getString("mid"));
        // display 1 gives one contact on the page, while total must count at least the guest and
        // the two friends: 3.
        JSONObject firstPage = call("getMyFriends", "{\"start\":1,\"display\":1}").getJSONObject("RstMsg");
        assertEquals(1, firstPage.getJSONArray("contacts").length());
        assertTrue(firstPage.getInt("total") >= 3);
        // getMyGameFriends is cache-supported, so fromServer is used to get the server's own
        // answer.
        String players = fromServer("getMyGameFriends", "{\"start\":1,\"display\":100}").getJSONObject("RstMsg").toString();
        assertTrue("a friend who verified with the game: " + players, players.contains(guest));
        assertFalse("a friend who never played: " + players, players.contains("friend-a"));
        // mids, like the other lists in these requests, is a JSON array written as a string.
        JSONArray profiles = call("getProfiles", "{\"mids\":\"[\\\"friend-a\\\",\\\"friend-b\\\"]\"}")
                .getJSONObject("RstMsg").getJSONArray("contacts");
        assertEquals(2, profiles.length());
        assertEquals(0, call("sendMessage", "{\"userIds\":\"[\\\"friend-a\\\"]\",\"templateId\":\"invite\",\"msg\":\"{}\","
                + "\"subMsg\":\"{}\",\"altMsg\":\"{}\",\"linkMsg\":\"{}\"}").getInt("status"));
    }

    @Test
    public void loginDataAndTheAggregatedPartsItsOptionsName() throws Exception {
        Operator.accessToken("friend-c");
        // The getUserDefaultInfo answer from the verify already holds the profile and the friends,
        // with friend-c among them.
        JSONObject defaults = Unity.verify(activity, Unity.login(activity, true)).getJSONObject("RstMsg");
        String mid = LGCore.getInstance().getLGLogin().getAuthAdapterCore().getMID();
        assertEquals(mid, defaults.getJSONObject("profile").getString("mid"));
        assertTrue(defaults.toString(), defaults.getJSONObject("friends").toString().contains("friend-c"));
        // A present with contentId c1 to the user's own mid gives the pendingCount and presentMeta
        // parts something to return.
        call("sendPresent", "{\"txid\":\"d1\",\"contentId\":\"c1\",\"toUser\":\"" + mid + "\"}");
        JSONObject all = fromServer("getAggregatedInfo", "{\"aggregateCommandOption\":\"getProfile,getFriends,getPendingCount,getPresentMeta\","
                + "\"txid\":\"d2\",\"factor\":1,\"start\":1,\"display\":100,\"contentId\":\"c1\"}").getJSONObject("RstMsg");
        assertEquals(mid, all.getJSONObject("profile").getString("mid"));
        assertTrue(all.toString(), all.getJSONObject("friends").getJSONArray("contacts").toString().contains("friend-c"));
        assertTrue(all.toString(), all.getJSONObject("pendingCount").getJSONObject("data").getInt("user") >= 1);
        assertEquals("c1", all.getJSONArray("presentMeta").getJSONObject(0).getString("contentId"));
        // Only getRankingMeta is named here, so the friends part comes back with an empty contacts
        // array.
        JSONObject scoresOnly = fromServer("getAggregatedInfo", "{\"aggregateCommandOption\":\"getRankingMeta\",\"txid\":\"d3\"}")
                .getJSONObject("RstMsg");
        assertEquals("parts not named are left empty", 0, scoresOnly.getJSONObject("friends").getJSONArray("contacts").length());
    }

    @Test
    public void scoresAreSetAndRanked() throws Exception {
        String guest = loginAndVerify(false);
        // The guest sets 1300 on factor 1, between the LINE user's later 1500 and the 1200 it
        // replaces.
        call("setMyScore", "{\"txid\":\"s0\",\"inputScoreWithFactorType\":\"[{\\\"factor\\\":1,\\\"factorType\\\":0,\\\"score\\\":1300}]\"}");
        call("deleteAuthInfo", "{\"isLine\":false}");
        String mid = loginAndVerify(true);
        // The LINE user sets 1200 and 30, raises factor 1 to 1500, then sends 900, which is below
        // the best and must not count.
        assertTrue(call("setMyScore", "{\"txid\":\"s1\",\"inputScoreWithFactorType\":\"[{\\\"factor\\\":1,\\\"factorType\\\":0,\\\"score\\\":1200},"
                + "{\\\"factor\\\":2,\\\"factorType\\\":0,\\\"score\\\":30}]\"}").getBoolean("RstMsg"));
        call("setMyScore", "{\"txid\":\"s2\",\"inputScoreWithFactorType\":\"[{\\\"factor\\\":1,\\\"factorType\\\":0,\\\"score\\\":1500}]\"}");
        call("setMyScore", "{\"txid\":\"s3\",\"inputScoreWithFactorType\":\"[{\\\"factor\\\":1,\\\"factorType\\\":0,\\\"score\\\":900}]\"}");
        // Factor 1's best is max(1200, 1500, 900) = 1500, and factor 2's is 30. The answer follows
        // the order of listFactor.
        JSONArray mine = fromServer("getMyScore", "{\"txid\":\"s4\",\"listFactor\":\"[{\\\"factor\\\":1},{\\\"factor\\\":2}]\"}").getJSONArray("RstMsg");
        assertEquals(2, mine.length());
        assertEquals("the higher score counts, the lower not", 1500.0, mine.getJSONObject(0).getDouble("scoreBest"), 0);
        assertEquals(30.0, mine.getJSONObject(1).getDouble("scoreBest"), 0);
        // On factor 1 the ranking is 1500 for the LINE user, then 1300 for the guest. So start 1
        // with count 1 holds only the LINE user, and start 2 holds the guest.
        String first = fromServer("getRankingScoreList", "{\"txid\":\"s5\",\"factor\":1,\"start\":1,\"count\":1}").getJSONArray("RstMsg").toString();
        assertTrue("the first place alone: " + first, first.contains(mid) && !first.contains(guest));
        String fromSecond = fromServer("getRankingScoreList", "{\"txid\":\"s8\",\"factor\":1,\"start\":2,\"count\":5}").getJSONArray("RstMsg").toString();
        assertTrue("from the second place on: " + fromSecond, fromSecond.contains(guest) && !fromSecond.contains(mid));
        // The previous ranking keeps the LINE user's 1200, the best before 1500.
        String previous = fromServer("getPrevRankingScoreList", "{\"txid\":\"s6\",\"factor\":1,\"start\":1,\"count\":1}").getJSONArray("RstMsg").toString();
        assertTrue("the best that 1500 replaced: " + previous, previous.contains("{\"mid\":\"" + mid + "\",\"score\":1200"));
        // Factors 1 and 2 were both scored, so the metadata holds at least two entries.
        assertTrue("the factors scored are in the ranking's metadata",
                fromServer("getRankingMeta", "{\"txid\":\"s7\"}").getJSONArray("RstMsg").length() >= 2);
    }

    @Test
    public void presentsSentToAFriendShowInTheirBoxUntilAccepted() throws Exception {
        // The LINE user receives the presents. They are sent while logged in as a guest, and the
        // LINE login made again must give back the same mid.
        String friend = loginAndVerify(true);
        call("deleteAuthInfo", "{\"isLine\":true}");
        loginAndVerify(false);
        assertTrue(call("sendPresent", "{\"txid\":\"p1\",\"contentId\":\"gold\",\"toUser\":\"" + friend + "\"}").getBoolean("RstMsg"));
        call("sendPresent", "{\"txid\":\"p2\",\"contentId\":\"gem\",\"toUser\":\"" + friend + "\"}");
        call("deleteAuthInfo", "{\"isLine\":false}");
        assertEquals(friend, loginAndVerify(true));
        // The pending count and the pending list must agree, with at least the two presents, gold
        // and gem, among them.
        int count = fromServer("getPendingCount", "{\"txid\":\"p3\"}").getJSONObject("RstMsg").getInt("user");
        JSONArray presents = fromServer("getPendingList", "{\"txid\":\"p4\",\"startIdx\":1,\"count\":100}").getJSONObject("RstMsg").getJSONArray("user");
        assertEquals(count, presents.length());
        assertTrue(presents.toString(), count >= 2 && presents.toString().contains("gold") && presents.toString().contains("gem"));
        assertTrue(call("acceptPresent", "{\"txid\":\"p5\",\"presentId\":\"" + presents.getJSONObject(0).getString("id") + "\"}")
                .getBoolean("RstMsg"));
        // Accepting the first present must leave exactly one fewer pending.
        assertEquals(count - 1, fromServer("getPendingCount", "{\"txid\":\"p6\"}").getJSONObject("RstMsg").getInt("user"));
        assertFalse("an unknown present is refused",
                fromServer("acceptPresent", "{\"txid\":\"p7\",\"presentId\":\"no-such-present\"}").getBoolean("RstMsg"));
        assertTrue(fromServer("getPresentMeta", "{\"txid\":\"p8\"}").getJSONArray("RstMsg").toString().contains("gold"));
    }

    @Test
    public void pushRegistrationAfterTheLogin() throws Exception {
        loginAndVerify(false);
        call("setClientInfoToPush", "{}");
        // The device id comes from LGNpush after setClientInfoToPush. pushRegistered waits up to
        // 5000 ms for the StandInServer's push path to have it.
        String deviceId = com.linecorp.lgcore.LGNpush.getNPushDeviceId();
        assertFalse("NPush gave the device an id", deviceId.isEmpty());
        assertTrue("the push adapter server has the device", standIn.pushRegistered(deviceId, 5000));
    }

    @Test
    public void lifeCyclePauseAndResumeReachSessionTrackingAndGrowthy() throws Exception {
        loginAndVerify(false);
        // Leaving the app, then pausing and resuming, are the life-cycle steps whose analytics
        // requests are checked. answers(1500) serves as a wait for them to arrive.
        activity.onUserLeaveHint();
        controller.pause();
        controller.resume();
        Unity.answers(1500);
        StringBuilder paths = new StringBuilder();
        for (Analytics.Received r : standIn.analytics().events()) {
            paths.append(r.path).append(' ');
        }
        assertTrue(paths.toString(), paths.indexOf("/tm/") >= 0 && paths.indexOf("/run/") >= 0);
        // The second indexOf starts at the play path, so the return path must come after play, not
        // merely appear.
        assertTrue("growthy stops and starts with them: " + paths,
                paths.indexOf("/v2/common/time/play") >= 0
                        && paths.indexOf("/v2/common/time/return", paths.indexOf("/v2/common/time/play")) >= 0);
    }
}

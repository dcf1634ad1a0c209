/*
 * Checks the notice services the activity serves to Unity against notices that Operator posts on
 * the StandInServer. Each test starts after init with the language code set to en, so notices in
 * another language are left out unless the code is changed first. noticeResult sends getNotice or
 * showNotice with requestToServer and picks the onNoticeResult answer that holds a notifications
 * list. titles flattens that list to its titles so two answers can be compared as plain lists. The
 * test that stops the server starts a new one on the default port, so standIn again holds a
 * running server when GameOnDevice.endGame stops it.
 */
package com.linecorp.lgunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.linecorp.lgcore.enums.LGCoreStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.GameOnDevice;
import standin.Operator;
import standin.StandInServer;
import standin.Unity;

/**
 * Notices as Unity asks for them, from notices the operator posted on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends GameOnDevice {
    @Before
    public void setUp() throws Exception {
        // Runs after GameOnDevice.startGame, because JUnit runs a superclass's @Before methods
        // first, so the activity exists by the time init is sent.
        Unity.call(activity, "init", INIT, 1500);
        Unity.call(activity, "setLANLanguageCode", "{\"languageCode\":\"en\"}", 300);
    }

    private JSONObject noticeResult(String serviceId, boolean requestToServer) throws Exception {
        // The flag is put into the JSON as a bare boolean, for example {"requestToServer":true}.
        List<JSONObject> answers = Unity.call(activity, serviceId, "{\"requestToServer\":" + requestToServer + "}", 1500);
        // Unity.find's pick stays the result when no onNoticeResult carries notifications, as when
        // the server is down, so the error answer still comes back to the caller.
        JSONObject result = Unity.find(answers, "onNoticeResult");
        // showNotice also reports the end of the showing, without the notices.
        for (JSONObject a : answers) {
            // getJSONObject throws if an onNoticeResult answer has no RstMsg object, which fails
            // the test. When several answers carry notifications, the last one wins.
            if ("onNoticeResult".equals(a.optString("serviceId")) && a.getJSONObject("RstMsg").has("notifications")) {
                result = a;
            }
        }
        // The message is the whole answer list, so a failure shows everything that came back.
        assertNotNull(answers.toString(), result);
        return result;
    }

    private static List<String> titles(JSONObject result) throws Exception {
        // The titles sit in RstMsg.notifications.notifications, a list nested under an object of
        // the same name. A missing level throws JSONException; an empty list gives an empty title
        // list.
        JSONArray list = result.getJSONObject("RstMsg").getJSONObject("notifications").getJSONArray("notifications");
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            titles.add(list.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    @Test
    public void getNoticeFromServerThenFromWhatWasKept() throws Exception {
        Operator.post("/lan/v1/notices", "{\"type\":\"system\",\"title\":\"Event\",\"language\":\"en\"}");
        Operator.post("/lan/v1/notices", "{\"type\":\"page\",\"title\":\"Sale\",\"language\":\"en\"}");
        // Two notices posted give a list of two titles.
        JSONObject fromServer = noticeResult("getNotice", true);
        assertEquals(LGCoreStatus.STAT_SUCCESS.getCode().intValue(), fromServer.getInt("status"));
        assertEquals(2, titles(fromServer).size());
        Operator.post("/lan/v1/notices", "{\"type\":\"system\",\"title\":\"Later\",\"language\":\"en\"}");
        // With requestToServer false, the third notice posted after the first request is absent
        // and the titles match the first answer. Asking the server again then gives three.
        assertEquals("what was kept, not the server's new notice", titles(fromServer), titles(noticeResult("getNotice", false)));
        assertEquals(3, titles(noticeResult("getNotice", true)).size());
    }

    @Test
    public void showNoticeAndReadConfirmation() throws Exception {
        // The post's answer carries the new notice's id, and setNoticeReadConfirm takes that id.
        // After readConfirmType 0, the next showNotice leaves that notice out and only Stays
        // remains.
        String posted = Operator.post("/lan/v1/notices", "{\"type\":\"system\",\"title\":\"Once\",\"language\":\"en\"}");
        Operator.post("/lan/v1/notices", "{\"type\":\"system\",\"title\":\"Stays\",\"language\":\"en\"}");
        long id = new JSONObject(posted).getLong("id");
        assertEquals(2, titles(noticeResult("showNotice", true)).size());
        Unity.call(activity, "setNoticeReadConfirm", "{\"id\":" + id + ",\"readConfirmType\":0}", 300);
        List<String> after = titles(noticeResult("showNotice", true));
        assertEquals(1, after.size());
        assertEquals("Stays", after.get(0));
    }

    @Test
    public void languageCodeChoosesTheNotices() throws Exception {
        Operator.post("/lan/v1/notices", "{\"type\":\"system\",\"title\":\"Hello\",\"language\":\"en\"}");
        Operator.post("/lan/v1/notices", "{\"type\":\"system\",\"title\":\"Konnichiwa\",\"language\":\"ja\"}");
        // Both notices are posted before the code changes to ja, so the request returns only the
        // ja notice: one title, Konnichiwa.
        Unity.call(activity, "setLANLanguageCode", "{\"languageCode\":\"ja\"}", 300);
        List<String> ja = titles(noticeResult("getNotice", true));
        assertEquals(1, ja.size());
        assertEquals("Konnichiwa", ja.get(0));
    }

    @Test
    public void boardsOpen() throws Exception {
        // An empty termId and title still give status 0 for the notice category, and no
        // onNoticeResult comes with it.
        List<JSONObject> board = Unity.call(activity, "showBoard", "{\"category\":\"notice\",\"termId\":\"\",\"title\":\"\"}", 800);
        assertEquals(0, Unity.find(board, "showBoard").getInt("status"));
        assertTrue("a board that opened sends no failure", Unity.find(board, "onNoticeResult") == null);
        // The terms document is posted first so that showBoardWithTermId can name the id the
        // server returned for it.
        String doc = Operator.post("/lan/v1/board/terms", "{\"title\":\"Terms\",\"body\":\"...\"}");
        String termId = new JSONObject(doc).getString("id");
        List<JSONObject> term = Unity.call(activity, "showBoardWithTermId",
                "{\"category\":\"terms\",\"termId\":\"" + termId + "\",\"title\":\"Terms of use\"}", 800);
        assertEquals(0, Unity.find(term, "showBoardWithTermId").getInt("status"));
        assertTrue(Unity.find(term, "onNoticeResult") == null);
    }

    @Test
    public void serverDownReachesTheListenerAsError() throws Exception {
        // With the server stopped, the failure still reaches Unity as onNoticeResult, with a
        // status other than success.
        standIn.stop();
        JSONObject result = noticeResult("getNotice", true);
        assertTrue(result.toString(), result.getInt("status") != LGCoreStatus.STAT_SUCCESS.getCode());
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
    }
}

package com.linecorp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.game.authadapter.android.core.AuthModule;
import com.linecorp.game.authadapter.android.domain.Factor;
import com.linecorp.game.authadapter.android.domain.FactorWithToken;
import com.linecorp.game.authadapter.android.domain.InnerResPendingCount;
import com.linecorp.game.authadapter.android.domain.InnerScore;
import com.linecorp.game.authadapter.android.domain.InnerScoreWithId;
import com.linecorp.game.authadapter.android.domain.ReqGetScore;
import com.linecorp.game.authadapter.android.domain.ReqGetScores;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.network.android.http.domain.ReqBase;
import com.linecorp.game.present.android.core.PresentCore;
import com.linecorp.game.present.android.core.PresentModule;
import com.linecorp.game.present.android.domain.PendingList;
import com.linecorp.game.pushadapter.android.core.PushAdapterCore;
import com.linecorp.game.pushadapter.android.core.PushModule;
import com.linecorp.game.ranking.android.core.RankingCore;
import com.linecorp.game.ranking.android.core.RankingModule;
import com.linecorp.game.ranking.android.domain.RankingMetaInfo;
import com.linecorp.game.ranking.android.domain.ReqFactor;
import com.linecorp.game.ranking.android.domain.ReqScoreDataWithFactorType;
import com.linecorp.game.ranking.android.domain.Score;
import com.linecorp.game.ranking.android.domain.ScoreWithId;
import com.linecorp.lgcore.LGCoreApplication;
import com.linecorp.lgcore.LGNpush;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The feature cores through LGCoreApplication's graph, extended with the feature modules as the
 * login extends it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureCoresTest {
    private static final String URL = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT;
    private static final String APP_ID = "LGAKI";
    private static final String DEVICE = "device-1";
    private static final String PUSH_PREFS = "PushAdapterCore_Prefs";

    private StandInServer standIn;
    private LGCoreApplication app;
    private AuthAdapterCore auth;

    @Before
    public void setUp() throws Exception {
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
        app = (LGCoreApplication) RuntimeEnvironment.getApplication();
        auth = app.extendObjectGraph(new AuthModule(URL, 5000, 5000, app, APP_ID, "JP", "ja"))
                .daggerGet(AuthAdapterCore.class);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private String login(String mid) throws Exception {
        auth.setAuthInfo(mid, standin.Operator.accessToken(mid), "refresh-" + mid, new Date(System.currentTimeMillis() + 3600000));
        ParsedResponse<?> verified = auth.verify(DEVICE, Predicates.alwaysTrue()).get();
        assertEquals(Long.valueOf(0), verified.statusCode());
        return auth.getGameToken();
    }

    private RankingCore ranking(String mid) {
        return app.extendObjectGraph(new RankingModule(URL, 5000, 5000, mid, "token-" + mid, APP_ID, "JP", "ja"))
                .daggerGet(RankingCore.class);
    }

    private PresentCore presents() {
        return app.extendObjectGraph(new PresentModule(URL, 5000, 5000, APP_ID, "JP", "ja"))
                .daggerGet(PresentCore.class);
    }

    private static List<ReqScoreDataWithFactorType> scores(double... values) {
        ReqScoreDataWithFactorType[] list = new ReqScoreDataWithFactorType[values.length];
        for (int i = 0; i < values.length; i++) {
            list[i] = new ReqScoreDataWithFactorType(i + 1, 0, values[i]);
        }
        return Arrays.asList(list);
    }

    private static ReqBase base(ReqBase req) {
        req.setTxid("tx");
        req.setAppId(APP_ID);
        req.setCountryCode("JP");
        req.setAcceptLanguage("ja");
        return req;
    }

    @Test
    public void verifyThenMergeDataInOneRequest() throws Exception {
        String bob = login("bob");
        ranking("bob").setMyScore("tx", DEVICE, scores(50), bob, Predicates.alwaysTrue());
        String alice = login("alice");
        ranking("alice").setMyScore("tx", DEVICE, scores(80, 3), alice, Predicates.alwaysTrue());
        presents().sendPresent("tx", DEVICE, bob, "gold", "alice", Predicates.alwaysTrue());

        ReqGetScore myScore = (ReqGetScore) base(new ReqGetScore());
        myScore.setParams(ImmutableList.of(new Factor(1), new Factor(2)));
        ReqGetScores ranking = (ReqGetScores) base(new ReqGetScores());
        ranking.setParam(new FactorWithToken(1, "token-alice", 0, 10));
        Map<String, Object> in = ImmutableMap.<String, Object>of(
                "getScore", myScore, "getScores", ranking, "getPendingCount", base(new ReqBase()));
        ParsedResponse<Map<String, Object>> merged = auth.getMergeData("tx", DEVICE, in, Predicates.alwaysTrue()).get();

        Map<String, Object> data = merged.data().get();
        List<InnerScore> mine = (List<InnerScore>) data.get("getScore");
        assertEquals(2, mine.size());
        assertEquals(80.0, mine.get(0).getCurScoreBest(), 0);
        List<InnerScoreWithId> sorted = (List<InnerScoreWithId>) data.get("getScores");
        assertEquals("alice", sorted.get(0).getMid());
        assertEquals("bob", sorted.get(1).getMid());
        assertEquals(1.0, ((InnerResPendingCount) data.get("getPendingCount")).getData().getUser(), 0);
    }

    @Test
    public void rankingReadsBackScoresInServerOrder() throws Exception {
        String carol = login("carol");
        RankingCore carolRanking = ranking("carol");
        carolRanking.setMyScore("tx", DEVICE, scores(10), carol, Predicates.alwaysTrue());
        carolRanking.setMyScore("tx", DEVICE, scores(30), carol, Predicates.alwaysTrue());
        String dave = login("dave");
        RankingCore daveRanking = ranking("dave");
        daveRanking.setMyScore("tx", DEVICE, scores(20, 5), dave, Predicates.alwaysTrue());

        List<Score> daves = daveRanking.getMyScore("tx", DEVICE,
                ImmutableList.of(new ReqFactor(1), new ReqFactor(2)), dave, Predicates.alwaysTrue()).get().data().get();
        assertEquals(2, daves.size());
        assertEquals(20.0, daves.get(0).getCurScoreBest(), 0);

        List<ScoreWithId> current = daveRanking.getSortedScoresData("tx", DEVICE, false, 1, 1, 10, dave,
                Predicates.alwaysTrue()).get().data().get();
        assertEquals(Arrays.asList("carol", "dave"), Arrays.asList(current.get(0).getMid(), current.get(1).getMid()));
        List<ScoreWithId> previous = daveRanking.getSortedScoresData("tx", DEVICE, true, 1, 1, 10, dave,
                Predicates.alwaysTrue()).get().data().get();
        assertEquals(1, previous.size());
        assertEquals(10.0, previous.get(0).getCurScoreBest(), 0);

        List<RankingMetaInfo> meta = daveRanking.getRankingMetaInfo("tx", DEVICE, dave, Predicates.alwaysTrue()).get().data().get();
        assertEquals(2, meta.size());

        ParsedResponse<String> refused = daveRanking.setMyScore("tx", DEVICE, scores(99), "not-a-token",
                Predicates.alwaysTrue()).get();
        assertEquals(Long.valueOf(403), refused.httpCode());
        assertEquals(Long.valueOf(40301), refused.statusCode());
    }

    @Test
    public void presentShowsInPendingUntilAccepted() throws Exception {
        String erin = login("erin");
        String frank = login("frank");
        PresentCore core = presents();
        core.sendPresent("tx", DEVICE, erin, "gem", "frank", Predicates.alwaysTrue());
        core.sendPresent("tx", DEVICE, erin, "coin", "frank", Predicates.alwaysTrue());

        assertEquals(Long.valueOf(2), core.getPendingCount("tx", DEVICE, frank, Predicates.alwaysTrue()).get().data().get().getUser());
        PendingList box = core.getPendingList("tx", DEVICE, frank, 1, 10, Predicates.alwaysTrue()).get().data().get();
        assertEquals(2, box.getUser().size());
        assertEquals(2, core.getPresentMetadata("tx", DEVICE, frank, "", Predicates.alwaysTrue()).get().data().get().size());

        String first = box.getUser().get(0).getId();
        assertEquals(Long.valueOf(0), core.acceptPresent("tx", DEVICE, frank, first, Predicates.alwaysTrue()).get().statusCode());
        assertEquals(Long.valueOf(1), core.getPendingCount("tx", DEVICE, frank, Predicates.alwaysTrue()).get().data().get().getUser());
        ParsedResponse<String> again = core.acceptPresent("tx", DEVICE, frank, first, Predicates.alwaysTrue()).get();
        assertEquals(Long.valueOf(40401), again.statusCode());
    }

    @Test
    public void pushRegistrationReachesAdapterAndNPush() throws Exception {
        LGResourceUtil.initialize(app);
        assertTrue(LGNpush.registerNPushClient("npush"));
        String deviceId = LGNpush.getNPushDeviceId();
        assertFalse(deviceId.isEmpty());

        PushAdapterCore push = app.extendObjectGraph(new PushModule(URL, 5000, app)).daggerGet(PushAdapterCore.class);
        push.registerClientInfo("tx", DEVICE, APP_ID, "gina", deviceId, "", "ja", "JP");
        for (int i = 0; i < 50 && app.getSharedPreferences(PUSH_PREFS, 0).getAll().isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("the adapter server's success is stored", app.getSharedPreferences(PUSH_PREFS, 0).getAll().isEmpty());
    }
}

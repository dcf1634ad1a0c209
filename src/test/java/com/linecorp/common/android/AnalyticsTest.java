/*
 * Robolectric tests that drive GrowthyManager, SCCManager and LGNelo against a local StandInServer
 * and check which request paths arrive, in what order and with what body. Each test starts a fresh
 * server on the default port and stops it afterwards. Sending happens off the test thread, so
 * every check goes through pathsUntil, which pumps the main looper and polls the server's list of
 * events.
 */
package com.linecorp.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.common.android.growthy.GrowthyManager;
import com.linecorp.common.android.growthy.InstallReferrerReceiver;
import com.linecorp.common.android.scc.SCCFactory;
import com.linecorp.common.android.scc.SCCManager;
import com.linecorp.common.android.scc.impl.SCCLaunchUriManager;
import com.linecorp.lgcore.LGCoreApplication;
import com.linecorp.lgcore.LGNelo;
import com.linecorp.lgcore.enums.LGNeloDebugLevel;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Analytics;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final String URL = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT;

    private StandInServer standIn;
    private LGCoreApplication app;

    @Before
    public void setUp() throws Exception {
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
        app = (LGCoreApplication) RuntimeEnvironment.getApplication();
        LGResourceUtil.initialize(app);
    }

    @After
    public void tearDown() {
        // Stopping the server here frees the fixed port for the next test's setUp.
        standIn.stop();
    }

    /** The paths received so far, waiting until the last expected one arrives. */
    private List<String> pathsUntil(String last) throws InterruptedException {
        List<String> paths = new ArrayList<String>();
        // Up to 100 rounds of 100 ms, about ten seconds. If the path never arrives the list is
        // returned anyway, and the caller's assertions report what is missing.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            // The list is rebuilt each round, so the result is a full snapshot in arrival order
            // rather than an accumulation of repeats.
            paths.clear();
            for (Analytics.Received r : standIn.analytics().events()) {
                paths.add(r.path);
            }
            if (paths.contains(last)) {
                break;
            }
            Thread.sleep(100);
        }
        return paths;
    }

    @Test
    public void growthyEventsReachServerInOrderWithInstallReferrer() throws Exception {
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        // Delivering the broadcast directly stores the referrer in shared preferences, which the
        // next line checks before Growthy starts.
        new InstallReferrerReceiver().onReceive(app, broadcast);
        assertEquals("utm_source=test", app.getSharedPreferences("SCC_PrefName", 0).getString("InstallReferrer", null));

        GrowthyManager growthy = GrowthyManager.getInstance(app, "user-1", GrowthyManager.LoginType.LINE_LOGIN);
        growthy.start();
        // Waiting for each path before making the next call keeps the requests apart, so the
        // indexOf checks below test real ordering.
        pathsUntil("/v2/event/install");
        growthy.trackCustomEvent("stage_clear", "{\"stage\":3}");
        growthy.flushCustomEvents();
        pathsUntil("/v2/event");
        growthy.trackPresentSentEvent("user-2", "gold", "daily");
        growthy.flushPresentSentEvents();
        pathsUntil("/v2/event/present/send");
        growthy.sendProfile("{\"level\":7}", false);
        pathsUntil("/v2/profile");
        growthy.stop();
        List<String> paths = pathsUntil("/v2/common/time/play");

        // The new-account path is never waited on but must have arrived by now. indexOf finds
        // first occurrences, so a repeated path does not upset the order checks.
        assertTrue(paths.toString(), paths.containsAll(java.util.Arrays.asList("/v2/common/new-account",
                "/v2/event/install", "/v2/event", "/v2/event/present/send", "/v2/profile", "/v2/common/time/play")));
        assertTrue(paths.toString(), paths.indexOf("/v2/event/install") < paths.indexOf("/v2/event"));
        assertTrue(paths.toString(), paths.indexOf("/v2/event") < paths.indexOf("/v2/event/present/send"));
        assertTrue(paths.toString(), paths.indexOf("/v2/event/present/send") < paths.indexOf("/v2/profile"));
        assertTrue(paths.toString(), paths.indexOf("/v2/profile") < paths.indexOf("/v2/common/time/play"));
    }

    @Test
    public void growthyEventsMadeOfflineAreSentOnceOnline() throws Exception {
        GrowthyManager growthy = GrowthyManager.getInstance(app, "user-2", GrowthyManager.LoginType.GUEST_LOGIN);
        growthy.start();
        pathsUntil("/v2/common/new-account");
        // From here the client is offline: the two events are tracked and flushed but must stay
        // queued.
        growthy.setOfflineMode(true);
        growthy.trackCustomEvent("offline_stage", "{\"stage\":1}");
        growthy.trackCustomEvent("offline_stage", "{\"stage\":2}");
        growthy.flushCustomEvents();
        Thread.sleep(500);
        // pathsUntil waits its full ten seconds here because the awaited path should never arrive,
        // and the returned list must lack it.
        assertFalse("nothing is sent while offline", pathsUntil("/v2/event").contains("/v2/event"));
        growthy.setOfflineMode(false);
        // Going back online should send the queued events together to the bulk path rather than to
        // the event path.
        assertTrue(pathsUntil("/offline/bulk").contains("/offline/bulk"));
        growthy.stop();
    }

    @Test
    public void sccSessionStartPauseResumeWithLaunchUri() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lgaki://open?from=mail"))).create().get();
        // Saves the URI from the VIEW intent so that the launch event sent on start can carry it.
        SCCLaunchUriManager.save(activity.getApplicationContext(), activity.getIntent().getData());

        SCCManager scc = SCCFactory.createInstance(app, URL, "LGAKI", "user-1", 0, "NONE");
        scc.start();
        pathsUntil("/events/launch");
        scc.suspend(app);
        pathsUntil("/tm/");
        scc.resume(app);
        List<String> paths = pathsUntil("/run/");

        assertTrue(paths.toString(), paths.contains("/new/") && paths.contains("/tm/") && paths.contains("/run/"));
        // Expects session start, then pause, then resume, matching the start, suspend and resume
        // calls above.
        assertTrue(paths.toString(), paths.indexOf("/new/") < paths.indexOf("/tm/")
                && paths.indexOf("/tm/") < paths.indexOf("/run/"));
        String launch = "";
        for (Analytics.Received r : standIn.analytics().events()) {
            if (r.path.equals("/events/launch")) {
                launch = r.body;
            }
        }
        // Either spelling passes, since a JSON encoder may escape each slash as backslash-slash.
        assertTrue(launch, launch.contains("lgaki:\\/\\/open?from=mail") || launch.contains("lgaki://open?from=mail"));
        // The saved launch URI must be removed once it has been sent, so a later start does not
        // send it again.
        assertNull("the launch uri is sent once", app.getSharedPreferences("SCC_PrefName", 0).getString("LaunchURI", null));
    }

    @Test
    public void neloSendsAtItsLevel() throws Exception {
        LGNelo.initialize("LGAKI", "REAL");
        LGNelo.sendNeloLogWithLogLevel(LGNeloDebugLevel.WARN.getCode(), "101", "slow frame", "render", "s1");
        List<String> paths = pathsUntil("/nelo");
        // Exactly one request, the log entry itself, must have reached the server.
        assertEquals(1, paths.size());
        String body = standIn.analytics().events().get(0).body;
        // The level code is sent as its name, and the body must carry the message and the text the
        // test expects from the two initialize arguments.
        assertTrue(body, body.contains("\"logLevel\":\"WARN\"") && body.contains("slow frame")
                && body.contains("LGAKI-Client-real"));
    }
}

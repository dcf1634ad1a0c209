/*
 * Gives each activity test a StandInServer on the default port, the granted permissions and a
 * set-up activity, and subclasses reach them through the protected fields. Teardown keeps an
 * order: answers are collected while the activity still lives, then it is paused, stopped and
 * destroyed, the static lgCoreAPI is cleared by reflection, and the server stops last.
 */
package standin;

import com.linecorp.lgunityplugin.LGCSDKUnityPluginActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What each activity test starts from: the stand-in server, a device with the app's permissions
 * and the activity Unity calls. When the test ends, the answers it started arrive here, the app
 * ends (LGCore lets its instance go, and the activity's core is gone as in a new process) and the
 * server stops.
 */
public abstract class GameOnDevice {
    /** Unity's init request. */
    protected static final String INIT = "{\"appId\":\"LGAKI\",\"configKey\":\"k\",\"connectionTimeout\":\"10000\",\"gcmProjectNumber\":\"0\"}";

    /**
     * A subclass that stops the server must store a started one here, because endGame stops
     * whatever this field holds.
     */
    protected StandInServer standIn;
    protected ActivityController<LGCSDKUnityPluginActivity> controller;
    protected LGCSDKUnityPluginActivity activity;

    @Before
    public void startGame() throws Exception {
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
        Device.installed();
        controller = Robolectric.buildActivity(LGCSDKUnityPluginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void endGame() throws Exception {
        Unity.answers(1000); // what this test started ends here, not in the next test
        controller.pause().stop().destroy();
        // lgCoreAPI is static, so without setting it to null the next test's activity could see
        // this test's core.
        Field core = LGCSDKUnityPluginActivity.class.getDeclaredField("lgCoreAPI");
        core.setAccessible(true);
        core.set(null, null);
        standIn.stop();
    }
}

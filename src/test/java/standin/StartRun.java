package standin;

import com.linecorp.lgunityplugin.LGCSDKUnityPluginActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What Start runs inside Robolectric: the activity's life from create to resume, each request
 * line given to call_native, and the answers waited for until none comes for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    static final String REQUESTS = "start.requests";
    private static final long QUIET_MS = 3000;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        Device.installed();
        try {
            ActivityController<LGCSDKUnityPluginActivity> controller =
                    Robolectric.buildActivity(LGCSDKUnityPluginActivity.class).setup();
            LGCSDKUnityPluginActivity activity = controller.get();
            for (String line : Files.readAllLines(Paths.get(System.getProperty(REQUESTS)), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("call_native " + line);
                activity.call_native(line);
                Unity.answers(QUIET_MS); // the answers print themselves
            }
        } finally {
            server.stop();
        }
    }
}

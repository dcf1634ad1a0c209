/*
 * Runs StartRun through JUnitCore and passes it the requests file as a system property, since
 * JUnit gives a test no arguments. It prints each failure's trace and exits with 0 on success, 1
 * on any failure, or 2 when no file is named.
 */
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs LGCSDKUnityPluginActivity under Robolectric with the stand-in server, feeds it
 * the call_native requests of the file named first on the command line (one JSON object a line)
 * and prints every UnitySendMessage that comes back.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: Start <requests file>");
            System.exit(2);
        }
        System.setProperty(StartRun.REQUESTS, args[0]);
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

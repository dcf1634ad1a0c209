/*
 * Puts platform PermissionInfo entries for five permissions into Robolectric's package manager,
 * each under the android package, and then grants all five to the application as an install would.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PermissionInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * What a device gives the app and Robolectric does not: the platform's definitions of the
 * permissions the app asks for, granted as the user grants them at install.
 */
public final class Device {
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.GET_TASKS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Device() {
    }

    /**
     * Both GameOnDevice and StartRun call this after the server starts and before the activity is
     * built, so the activity finds the permissions already granted.
     */
    public static void installed() {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : PERMISSIONS) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.packageName = "android";
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        shadowOf(app).grantPermissions(PERMISSIONS);
    }
}

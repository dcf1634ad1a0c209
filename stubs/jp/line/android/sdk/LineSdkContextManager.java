// Stand-in for the sign-in SDK's context manager (a sign-in service, not rebuilt): it keeps the
// application context and the one SDK context. The SDK's server is the "linesdk.url" of the
// app's LGCore.properties (the stand-in server).
package jp.line.android.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class LineSdkContextManager {
    private static LineSdkContext sdkContext;

    private LineSdkContextManager() {
    }

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        String url = "";
        try (InputStream in = app.getAssets().open("LGCore.properties")) {
            Properties settings = new Properties();
            settings.load(in);
            url = settings.getProperty("linesdk.url", "");
        } catch (IOException ignored) {
        }
        sdkContext = new LineSdkContext(app, url);
    }

    public static synchronized LineSdkContext getSdkContext() {
        return sdkContext;
    }
}

/*
 * Runs LoginConfigure on the activity that GameOnDevice provides, after the Unity init call, and
 * waits on its listener for each login to end. The logins are one the LINE SDK is told to cancel,
 * one that succeeds, and a logout. Each end is queued as an array: index 0 holds the status and
 * index 3 the AuthAdapterCore, which are the two parts the test reads back.
 */
package com.linecorp.lgcore.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.lgcore.enums.LGCoreStatus;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameOnDevice;
import standin.Unity;

/**
 * Logins through LoginConfigure as LGLogin makes them: a cancelled login, and a logout that removes
 * the stored login (the activity tests take the logins that end in onGameStart).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameOnDevice {
    private final BlockingQueue<Object[]> ends = new ArrayBlockingQueue<Object[]>(4);
    private LoginConfigure login;

    @Before
    public void setUp() throws Exception {
        Unity.call(activity, "init", INIT, 1500);
        login = new LoginConfigure(activity, LineSdkContextManager.getSdkContext(), "LGAKI", "REAL", "NONE", 10000,
                new LoginConfigureListener() {
                    @Override
                    public void onLoginAsyncComplete(LGCoreStatus state, String statusMessage, boolean isLine,
                            boolean isLogin, int reservedValue, String encryptedInfo, AuthAdapterCore core) {
                        ends.add(new Object[] {state, isLine, encryptedInfo, core, statusMessage});
                    }
                });
        login.initializeLogin();
        // Runs what initializeLogin posted to the main looper before any test step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Alternates idling the main looper with a 50 ms poll, up to 100 times. About 100 × 50 ms =
     * five seconds pass before the login counts as never ending.
     */
    private Object[] end() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] e = ends.poll(50, TimeUnit.MILLISECONDS);
            if (e != null) {
                return e;
            }
        }
        throw new AssertionError("the login did not end");
    }

    @Test
    public void cancelledAndRemovedLogins() throws Exception {
        LineAuthManager.cancelNextLogin();
        login.lineLogin();
        assertEquals(LGCoreStatus.STAT_LOGIN_CANCEL, end()[0]);
        login.lineLogin();
        AuthAdapterCore core = (AuthAdapterCore) end()[3];
        // After the successful second login the stored state is 1, and logout must bring it to 0.
        assertEquals(1, core.getAuthorizationState());
        login.logout();
        assertEquals(LGCoreStatus.STAT_SUCCESS, end()[0]);
        assertEquals("the stored login is gone", 0, core.getAuthorizationState());
    }
}

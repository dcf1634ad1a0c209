package com.linecorp.lgcore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.lgcore.LGCoreConstants;
import com.linecorp.lgcore.LGSocialGraph;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.listener.LGChannelAPIListener;
import com.linecorp.lgcore.model.LGGetFriendsRequestModel;
import com.linecorp.lgcore.model.LGGetProfilesRequestModel;
import com.linecorp.lgcore.model.LGSendMessageModel;
import com.linecorp.lgunityplugin.LGCSDKUnityPluginActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.Operator;
import standin.StandInServer;
import standin.Unity;

/**
 * Logins through LoginConfigure as LGLogin makes them (LGCore's own login waits behind the Litmus
 * check), the social graph over the sign-in SDK, and the login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer standIn;
    private LGCSDKUnityPluginActivity activity;
    private final BlockingQueue<Object[]> ends = new ArrayBlockingQueue<Object[]>(4);
    private LoginConfigure login;

    @Before
    public void setUp() throws Exception {
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
        Device.installed();
        activity = Robolectric.buildActivity(LGCSDKUnityPluginActivity.class).setup().get();
        Unity.call(activity, "init", "{\"appId\":\"LGAKI\",\"configKey\":\"k\",\"connectionTimeout\":\"10000\",\"gcmProjectNumber\":\"0\"}", 1500);
        login = new LoginConfigure(activity, LineSdkContextManager.getSdkContext(), "LGAKI", "REAL", "NONE", 10000,
                new LoginConfigureListener() {
                    @Override
                    public void onLoginAsyncComplete(LGCoreStatus state, String statusMessage, boolean isLine,
                            boolean isLogin, int reservedValue, String encryptedInfo, AuthAdapterCore core) {
                        ends.add(new Object[] {state, isLine, encryptedInfo, core, statusMessage});
                    }
                });
        login.initializeLogin();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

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

    private static final class Channel implements LGChannelAPIListener {
        final BlockingQueue<Object[]> results = new ArrayBlockingQueue<Object[]>(8);

        @Override public void onGetMyProfileAsyncComplete(int status, String m, Profile p) { results.add(new Object[] {status, p}); }
        @Override public void onGetMyFriendsAsyncComplete(int status, String m, Users u) { results.add(new Object[] {status, u}); }
        @Override public void onGetMyGameFriendsAsyncComplete(int status, String m, Users u) { results.add(new Object[] {status, u}); }
        @Override public void onSendMessageAsyncComplete(int status, String m) { results.add(new Object[] {status, m}); }
        @Override public void onGetProfilesAsyncComplete(int status, String m, Users u) { results.add(new Object[] {status, u}); }

        Object next() throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Object[] r = results.poll(50, TimeUnit.MILLISECONDS);
                if (r != null) {
                    assertEquals(String.valueOf(r[1]), LGCoreStatus.STAT_SUCCESS.getCode(), r[0]);
                    return r[1];
                }
            }
            throw new AssertionError("no answer");
        }
    }

    @Test
    public void lineLoginThenSocialGraphWithSeveralFriends() throws Exception {
        Operator.accessToken("bob");
        Operator.accessToken("carol");
        login.lineLogin();
        Object[] end = end();
        assertEquals(LGCoreStatus.STAT_SUCCESS, end[0]);
        assertEquals(true, end[1]);
        assertFalse(((String) end[2]).isEmpty());

        LGSocialGraph graph = new LGSocialGraph(LineSdkContextManager.getSdkContext());
        Channel channel = new Channel();
        graph.getMyProfile(channel);
        String me = ((Profile) channel.next()).mid;
        assertEquals(((AuthAdapterCore) end[3]).getMID(), me);
        graph.getMyFriends(LGGetFriendsRequestModel.create(1, 10), channel);
        Users friends = (Users) channel.next();
        assertEquals(2, friends.total);
        graph.getMyGameFriends(LGGetFriendsRequestModel.create(1, 10), channel);
        assertEquals("nobody else verified a login with the game", 0, ((Users) channel.next()).total);
        graph.getProfiles(LGGetProfilesRequestModel.create(Arrays.asList("carol", "nobody")), channel);
        Users profiles = (Users) channel.next();
        assertEquals(1, profiles.contacts.size());
        assertEquals("carol", profiles.contacts.get(0).mid);
        LGCoreConstants.toChannelId = "1001";
        Map<String, String> none = Collections.emptyMap();
        graph.sendMessage(LGSendMessageModel.create(Arrays.asList("bob", "carol"), "invite", none, none, none, none), channel);
        channel.next();
    }

    @Test
    public void guestLoginThenGameToken() throws Exception {
        login.guestLogin();
        Object[] end = end();
        assertEquals(String.valueOf(end[4]), LGCoreStatus.STAT_SUCCESS, end[0]);
        assertEquals(false, end[1]);
        AuthAdapterCore core = (AuthAdapterCore) end[3];
        assertEquals(2, core.getAuthorizationState());
        core.verify("device-1", com.google.common.base.Predicates.alwaysTrue());
        assertFalse(core.getGameToken().isEmpty());
    }

    @Test
    public void cancelledAndRemovedLogins() throws Exception {
        LineAuthManager.cancelNextLogin();
        login.lineLogin();
        assertEquals(LGCoreStatus.STAT_LOGIN_CANCEL, end()[0]);
        login.lineLogin();
        AuthAdapterCore core = (AuthAdapterCore) end()[3];
        assertEquals(1, core.getAuthorizationState());
        login.logout();
        assertEquals(LGCoreStatus.STAT_SUCCESS, end()[0]);
        assertEquals("the stored login is gone", 0, core.getAuthorizationState());
    }

    @Test
    public void loginScreensShowTheirButtons() {
        Intent welcome = new Intent(activity, WelcomeViewActivity.class).putExtra("phase", "REAL");
        View root = Robolectric.buildActivity(WelcomeViewActivity.class, welcome).setup().get()
                .findViewById(android.R.id.content);
        assertNotNull(root.findViewWithTag("line.game.welcome.line.connect.button"));
        assertNotNull(root.findViewWithTag("line.game.welcome.guest.connect.button"));
        Intent lead = new Intent(activity, LeadLineLoginViewActivity.class).putExtra("phase", "REAL");
        assertNotNull(Robolectric.buildActivity(LeadLineLoginViewActivity.class, lead).setup().get()
                .findViewById(android.R.id.content).findViewWithTag("line.game.lead.line.connect.button"));
        Intent terms = new Intent(activity, LineGameTermsActivity.class).putExtra("phase", "REAL").putExtra("isline", true);
        View termsRoot = Robolectric.buildActivity(LineGameTermsActivity.class, terms).setup().get()
                .findViewById(android.R.id.content);
        assertTrue(termsRoot.findViewWithTag("auth.line.game.terms.button.allow") != null
                && termsRoot.findViewWithTag("auth.line.game.terms.webview") != null);
    }
}

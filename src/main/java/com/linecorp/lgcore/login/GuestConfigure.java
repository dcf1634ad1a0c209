/*
 * Sets up and drives guest login through the shared GuestLoginCore instance. The constructor
 * creates that instance with the guest auth server address from stored login data and registers
 * the listener, so it must run before login or logout, which use the core without a null check.
 * parseLineAuthInfo copies a GuestAuth result into an AuthInfo.
 */
package com.linecorp.lgcore.login;

import android.content.Context;

import com.linecorp.game.authadapter.android.domain.AuthInfo;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.guestlogin.android.core.GuestLoginAuthListener;
import com.linecorp.game.guestlogin.android.core.GuestLoginCore;
import com.linecorp.game.guestlogin.android.domain.GuestAuth;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.model.LGLoginData;

public class GuestConfigure {
    private static final String TAG = "GuestConfigure";

    /**
     * Stays null until the constructor assigns the shared instance.
     */
    private GuestLoginCore guestLoginCore = null;

    public GuestConfigure(Context context, String appId, String phase, String logLevel, int timeout, GuestLoginAuthListener listener) {
        LGLoginData loginData = LGCore.loadLoginData();
        String guestAuthServer = loginData.serverAddress().GUESTAUTHSERVER_ADDRESS;
        Log.i(TAG, "Use keygen_addr:" + guestAuthServer +
                        ", connectionTimeout:" + timeout);

        // createInstance has to come before getInstance, which returns the instance built here.
        GuestLoginCore.createInstance(context, appId, guestAuthServer, timeout, logLevel);
        guestLoginCore = GuestLoginCore.getInstance();
        guestLoginCore.setGuestLoginAuthListenerInstance(listener);
    }

    public void setGuestLoginAuthListener(GuestLoginAuthListener listener) {
        if (guestLoginCore != null) {
            guestLoginCore.setGuestLoginAuthListenerInstance(listener);
        }
    }

    /**
     * Copies only the mid, access token, refresh token and expiry date.
     */
    public static AuthInfo parseLineAuthInfo(GuestAuth guestAuthInfo) {
        AuthInfo retInfo = new AuthInfo();
        retInfo.setMid(guestAuthInfo.getMid());
        retInfo.setAccessToken(guestAuthInfo.getAccessToken());
        retInfo.setRefreshToken(guestAuthInfo.getRefreshToken());
        retInfo.setExpiresDate(guestAuthInfo.getExpiresDate());
        return retInfo;
    }

    public void login() {
        Log.d(TAG, "[login] start");
        // The server address is read again on each call, so a change to the stored login data
        // after construction applies here.
        LGLoginData loginData = LGCore.loadLoginData();
        String guestAuthServer = loginData.serverAddress().GUESTAUTHSERVER_ADDRESS;
        // The common device UUID from LGCore is sent with the server address.
        String did = LGCore.getInstance().getCommonDeviceUUID();
        guestLoginCore.executeGuestLoginAuth(guestAuthServer, did);
        Log.d(TAG, "[login] end");
    }

    /**
     * @return result of resetStoredData().
     */
    public boolean logout() {
        Log.d(TAG, "[logout] start");
        boolean ret = guestLoginCore.resetStoredData();
        Log.d(TAG, "[logout] end");
        return ret;
    }
}

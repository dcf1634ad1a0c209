/*
 * Declares the shared state the growthy package works with: the server communicator, the started
 * and offline flags, play-time, return-time and finish-time bookkeeping kept in a local cache, the
 * user, market, phase and app identifiers, the application Context, the launch URI and install
 * referrer with reset methods, advertising-identifier access and an Otto event Bus. Only the
 * contract is given here. setPlayStartTime takes no argument, so the implementation chooses the
 * time it records.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.net.Uri;

import com.squareup.otto.Bus;

import java.util.Calendar;

interface GrowthyContext {
    ServerCommunicater getServerCommunicater();

    void setServerCommunicater(ServerCommunicater server);

    boolean isStarted();

    void setStarted(boolean started);

    boolean getOfflineMode();

    void setOfflineMode(boolean isOfflineMode);

    long getPlayTime();

    long getReturnTime();

    Calendar getPlayStartTime();

    void setPlayStartTime();

    String getPreviousNewAccount();

    void saveCurrentNewAccount();

    void saveFinishTimeToLocalCache();

    String getPreviousFinishTime();

    void reset2LocalCachedFinishTime();

    int getLoginType();

    void setLoginType(int lType);

    String getUserId();

    void setUserId(String userId);

    String getMarketCode();

    void setMarketCode(String marketCode);

    String getPhase();

    void setPhase(String phase);

    String getAppId();

    void setAppId(String appId);

    Context getApplicationContext();

    void setApplicationContext(Context appContext);

    Uri getLaunchReferrerUri();
    void resetLaunchUri();
    String getInstallReferrer();

    void resetInstallReferrer();

    /**
     * Whether advertising identifier is enabled to be collected.
     *
     * @return true if advertising identifier is enabled, false if not.
     */
    boolean isAdvertisingIdentifierEnabled();

    /**
     * Get the Advertising Identifier. 
     *
     * @return The Advertising Identifier.
     */
    String getAdvertisingIdentifier();
    
    Bus getEventBus();
    
    String getLaunchUriTrackId();
    
    String getLaunchUriTrackType();
}

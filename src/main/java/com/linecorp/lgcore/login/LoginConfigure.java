/*
 * Builds the authentication core at construction, then on initializeLogin wires up a guest-login
 * helper and a LINE SDK login helper whose callbacks store credentials in that core. Login, logout
 * and switch requests are routed by the core's authorization state, which this class treats as 1
 * for LINE and 2 for guest, and every outcome is reported through one LoginConfigureListener
 * callback. The listener must be set and initializeLogin must have run before the login and logout
 * methods are used, because they read the helper fields it creates.
 */
package com.linecorp.lgcore.login;

import android.content.Context;

import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.game.authadapter.android.core.AuthModule;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.guestlogin.android.core.GuestLoginAuthListener;
import com.linecorp.game.guestlogin.android.domain.GuestAuth;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGCoreApplication;
import com.linecorp.lgcore.LGCoreConstants;
import com.linecorp.lgcore.enums.LGCoreErrorMsg;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.ext.LGAuth;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.model.ServerAddress;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.util.Date;

import javax.annotation.Nullable;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;

public class LoginConfigure {

    private static final String         TAG                  = "LoginConfigure";

    private final Context               context;
    private final LineSdkContext        lineSdkContext;
    private final String                appId;
    private final String                phase;
    private final String                logLevel;
    /**
     * Only GuestConfigure receives this timeout; the authentication core is built with
     * LGCoreConstants timeouts instead.
     */
    private final int                   connectionTimeout;

    /**
     * Every login and logout outcome goes through this listener without a null check, so it has to
     * be set by the seven-argument constructor or setLoginConfigureListener before initializeLogin
     * or any logout call.
     */
    @Nullable
    private LoginConfigureListener      loginConfigureListener;

    /**
     * Assigned by initAuthAdapterCore during construction; its authorization state drives every
     * switch in this class and it receives the credentials from both login paths.
     */
    @Nullable
    private AuthAdapterCore             authAdapterCore;

    /**
     * Created synchronously by initializeLogin.
     */
    @Nullable
    private LineConfigure               lineConfigure;

    /**
     * Created by a runnable that initializeLogin posts to the UI thread, so it stays null until
     * that runnable has run.
     */
    @Nullable
    private GuestConfigure              guestConfigure;

    /**
     * Set as soon as both setups are started, so repeated initializeLogin calls build no second
     * pair of helpers even if the guest runnable has not run yet.
     */
    private boolean isInitializedLogin = false;

    public LoginConfigure(Context context,
                          LineSdkContext lineSdkContext,
                          String appId,
                          String phase,
                          String logLevel,
                          int connectionTimeout) {

        LGEnsure.logParams(TAG, "new LoginConfigure",
                "context", context,
                "lineSdkContext", lineSdkContext,
                "appId", appId,
                "phase", phase,
                "logLevel", logLevel,
                "connectionTimeout", connectionTimeout);

        this.context = context;
        this.lineSdkContext = lineSdkContext;
        this.appId = appId;
        this.phase = phase;
        this.logLevel = logLevel;
        this.connectionTimeout = connectionTimeout;

        // Runs in both constructors because every public method dereferences authAdapterCore.
        initAuthAdapterCore();
    }

    public LoginConfigure(Context context,
                          LineSdkContext lineSdkContext,
                          String appId,
                          String phase,
                          String logLevel,
                          int connectionTimeout,
                          LoginConfigureListener loginConfigureListener) {

        this.context = context;
        this.lineSdkContext = lineSdkContext;
        this.appId = appId;
        this.phase = phase;
        this.logLevel = logLevel;
        this.connectionTimeout = connectionTimeout;
        this.loginConfigureListener = loginConfigureListener;

        initAuthAdapterCore();
    }

    public void setLoginConfigureListener(LoginConfigureListener loginConfigureListener) {
        this.loginConfigureListener = loginConfigureListener;
    }

    public void initializeLogin(){
        if( !isInitializedLogin ) {
            Log.i(TAG,"[initializeLogin] isInitialized:"+isInitializedLogin);
            // guest login is set up on the UI thread
            LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    initGuestLogin(authAdapterCore);
                }
            });

            initLineSDK(authAdapterCore);

            isInitializedLogin = true;
            Log.i(TAG,"[initializeLogin] end");
        }
    }

    /**
     * Takes the proxy server address from the stored login data, builds the auth object through
     * the application's object graph with the app id and locale constants, registers it with the
     * application under LGAuth.class and keeps its core.
     */
    private void initAuthAdapterCore(){

        LGEnsure.logParams(TAG, "initAuthAdapterCore");

        // lgcore authadapter auth module init (LINE Login Module)
        LGCoreApplication app = LGResourceUtil.getApplication();

        LGLoginData logindata = LGCore.loadLoginData();
        ServerAddress addresses = logindata.serverAddress();
        String proxyServerAddress = addresses.LGPROXYSERVER_ADDRESS;

        LGAuth lgauth = app.extendObjectGraph(new LGAuth.Module(),
                new AuthModule(
                        proxyServerAddress,
                        LGCoreConstants.LGCORE_CONNECTION_TIMEOUT,
                        LGCoreConstants.LGCORE_ASYNC_WAIT_TIMEOUT,
                        context,
                        appId,
                        LGCoreConstants.countryCode,
                        LGCoreConstants.languageCode)
        ).daggerGet(LGAuth.class);

        // Saved so other code can look up the same LGAuth instance by class instead of building a
        // second graph.
        LGResourceUtil.getApplication().save(LGAuth.class, lgauth);
        authAdapterCore = lgauth.getCore();
    }

    /**
     * A guest callback state of 0 counts as success; any other value is reported as STAT_FAILURE
     * with the state and message folded in, e.g. state 3 gives "Guest Login Fail. [3]" followed by
     * the status message.
     */
    private void initGuestLogin(final AuthAdapterCore authAdapterCore){
        guestConfigure = new GuestConfigure(context,appId, phase,logLevel,connectionTimeout,new GuestLoginAuthListener() {
            @Override
            public void onAuthAsyncComplete(int state, String statusMessage, GuestAuth auth) {
                Log.d(TAG, "[GuestLoginAuthListener] onAuthAsyncComplete - state:" + state + ", statusMessage:" + statusMessage + ", authInfo:" + auth);
                if (state != 0) {
                    loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_FAILURE,"Guest Login Fail. [" + state + "]" + statusMessage,false, true, -1,"",authAdapterCore);
                } else {
                    Log.d(TAG, "[GuestLoginAuthListener] Login Success -"+"state:" + state);
                    // The guest credentials are stored before getEncryptVerifyInfo is read, so the
                    // verify payload sent to the listener describes the new guest session.
                    authAdapterCore.setAuthInfo(GuestConfigure.parseLineAuthInfo(auth));
                    loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_SUCCESS, "Guest Login Success.",
                            false, true, -1, authAdapterCore.getEncryptVerifyInfo(appId), authAdapterCore);
                }
            }
        });
    }

    private void initLineSDK(final AuthAdapterCore authAdapterCore){
        // Across this class the listener's third argument is true on LINE paths and false on guest
        // paths, the fourth is true for login results and false for logout results, and the fifth
        // is -1 except in this LINE login callback.
        lineConfigure = new LineConfigure(lineSdkContext.getAuthManager(), new LineLoginFutureListener() {
            @Override
            public void loginComplete(LineLoginFuture future) {
                switch (future.getProgress()) {
                    case SUCCESS: {
                        Log.d(TAG, "[LoginListener] onSuccess - future:"+future.toString());
                        // Login success

                        // If previous login state is guest, execute guestlogout
                        int isLeadLineLogin = 0;
                        // Switching from guest to LINE: the guest session is logged out and the
                        // fifth listener argument becomes 1.
                        if (authAdapterCore.getAuthorizationState() == 2) {
                            Log.d(TAG,"previous login state is guest. Do guestlogout intenally.");
                            // guestLogout fires its own guest-logout callback and resets stored
                            // auth info, so it must run before setAuthInfo below or it would wipe
                            // the new LINE token.
                            guestLogout();
                            isLeadLineLogin = 1;
                        }


                        // The token's expire value is passed to Date(long), which reads it as
                        // milliseconds since the epoch.
                        authAdapterCore.setAuthInfo(future.getAccessToken().mid
                                , future.getAccessToken().accessToken
                                , future.getAccessToken().refreshToken
                                , new Date(future.getAccessToken().expire));

                        loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_SUCCESS, "Line Login Success.",
                                true, true, isLeadLineLogin,
                                authAdapterCore.getEncryptVerifyInfo(appId), authAdapterCore);
                        break;
                    }
                    case CANCELED: {
                        Log.d(TAG, "[LoginListener] onCancel");
                        // Login canceled
                        int isLeadLineLogin = 0;
                        // A cancelled LINE login leaves an existing guest session in place and
                        // only flags it with 1.
                        if ( authAdapterCore.getAuthorizationState()==2 ){
                            Log.d(TAG,"previous login state is guest. checks leadlinelogin.");
                            isLeadLineLogin = 1;
                        }

                        loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_LOGIN_CANCEL, LGCoreErrorMsg.LGCORE_ERROR_MSG_LOGIN_CANCEL.getCode(),true, true, isLeadLineLogin,"", authAdapterCore);
                        break;
                    }
                    // Any progress other than SUCCESS or CANCELED is handled as a failure.
                    default: {
                        Log.d(TAG,"[LoginListener] onFail - e : "+future.getCause().toString());
                        // Login failed
                        int isLeadLineLogin = 0;
                        if ( authAdapterCore.getAuthorizationState()==2 ){
                            Log.d(TAG,"previous login state is guest. checks leadlinelogin.");
                            isLeadLineLogin = 1;
                        }

                        // The cause's own message is the default; the switch below replaces it
                        // with an LGCore error code for the four known SDK errors, and any other
                        // error value keeps the raw message.
                        String errorMessage = future.getCause().getMessage();

                        Log.e(TAG, "[LoginListener] errorMessage:" + errorMessage);

                        final Throwable cause = future.getCause();
                        if (cause instanceof LineSdkLoginException) {
                            final LineSdkLoginException exception = (LineSdkLoginException) cause;
                            final LineSdkLoginError error = exception.error;

                            switch (error) {
                                case FAILED_START_LOGIN_ACTIVITY:
                                    Log.d(TAG,"[LoginListener] FAILED_START_LOGIN_ACTIVITY - e : "+error.toString());
                                    errorMessage = LGCoreErrorMsg.LGCORE_ERROR_MSG_LOGIN_FAIL_START_LOGIN_ACTIVITY.getCode();
                                    // Failed to start Login Activity.
                                    break;
                                case FAILED_A2A_LOGIN:
                                    Log.d(TAG,"[LoginListener] FAILED_A2A_LOGIN - e : "+error.toString());
                                    errorMessage = LGCoreErrorMsg.LGCORE_ERROR_MSG_LOGIN_FAIL_A2A_LOGIN.getCode();
                                    // Failed to login with LINE app via app-to-app.
                                    break;
                                case FAILED_WEB_LOGIN:
                                    Log.d(TAG,"[LoginListener] FAILED_WEB_LOGIN - e : "+error.toString());
                                    errorMessage = LGCoreErrorMsg.LGCORE_ERROR_MSG_LOGIN_FAIL_WEB_LOGIN.getCode();
                                    // Failed to login with LINE's regular login with web-redirection.
                                    break;
                                case UNKNOWN:
                                    Log.d(TAG,"[LoginListener] UNKNOWN - e : "+error.toString());
                                    errorMessage = LGCoreErrorMsg.LGCORE_ERROR_MSG_LOGIN_FAIL_UNKNOWN.getCode();
                                    // Failed to login with unknown causes. exception.getCause() might be helpful.
                                    break;
                            }
                        } else {
                            Log.d(TAG,"cause:"+(cause!=null?(cause.toString()):" is null."));
                        }

                        loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_FAILURE,errorMessage,true, true, isLeadLineLogin,"", authAdapterCore);
                        break;
                    }
                }
            }
        });
    }

    /**
     * State 1 reopens LINE login on the UI thread, state 2 restarts the guest login on the calling
     * thread, and any other state only logs, with no listener callback, leaving the caller to show
     * the welcome view.
     */
    public void login(){
        Log.i(TAG,"[login()] is called");

        switch (authAdapterCore.getAuthorizationState()){
            case 1:
                Log.i(TAG,"[login()] LINE Login is called");
                LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        lineConfigure.login(LGResourceUtil.getActivity());
                    }
                });
                break;
            case 2:
                Log.i(TAG,"[login()] Already Guest Login");
                guestConfigure.login();
                break;
            default:
                Log.i(TAG,"[login()] You should show WelcomeView!");
                break;
        }
        Log.i(TAG,"[login()] is ended");
    }

    /**
     * Logs out whichever session the state names and reports it; stored auth info is reset
     * afterwards in every state, including states neither case handles.
     */
    public void logout(){
        switch (authAdapterCore.getAuthorizationState()){
            case 1:
                Log.i(TAG,"[logout()] LINE logout.");
                lineConfigure.logout();
                loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_SUCCESS, "Line Logout success.",true,
                        false, -1,"",authAdapterCore);

                break;
            case 2:
                Log.i(TAG,"[logout()] Guest logout");
                if( guestConfigure.logout() ){
                    loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_SUCCESS, "Guest Logout success.",false,
                            false, -1, "", authAdapterCore);
                }else{
                    loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_FAILURE, "Guest Logout fail.",false,
                            false, -1, "", authAdapterCore);

                }
                break;
            default:
                break;
        }

        authAdapterCore.resetStoredAuthInfo();
    }

    /**
     * Unlike login(), no state check is made and the SDK login starts on the calling thread.
     */
    public void lineLogin(){
        Log.i(TAG,"[lineLogin()] LINE Login is called");
        lineConfigure.login(LGResourceUtil.getActivity());
    }

    /**
     * A LINE session is closed first, which sends a "Line Logout success." callback before the
     * guest login begins.
     */
    public void guestLogin(){
        // if line connect is already done, execute lineLogout.
        if( authAdapterCore.getAuthorizationState()==1 ){
            lineLogout();
        }
        Log.i(TAG,"[guestLogin()] Guest Login is called");
        guestConfigure.login();
    }

    /**
     * Success is reported without any result from lineConfigure.logout, then the stored
     * credentials are cleared.
     */
    public void lineLogout(){
        Log.i(TAG,"[lineLogout()] Line Logout");
        lineConfigure.logout();
        loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_SUCCESS, "Line Logout success.",true,
                false, -1,"",authAdapterCore);
        authAdapterCore.resetStoredAuthInfo();
    }

    public void guestLogout(){
        Log.i(TAG,"[guestLogin()] Guest Logout");
        // The boolean from the guest helper selects STAT_SUCCESS or STAT_FAILURE; stored auth info
        // is cleared either way.
        if( guestConfigure.logout() ){
            loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_SUCCESS, "Guest Logout success.",false,
                    false, -1, "", authAdapterCore);
        }else{
            loginConfigureListener.onLoginAsyncComplete(LGCoreStatus.STAT_FAILURE, "Guest Logout fail.",false,
                    false, -1, "", authAdapterCore);
        }

        authAdapterCore.resetStoredAuthInfo();
    }

    /**
     * Returns the core's raw authorization state, which this class treats as 1 for LINE and 2 for
     * guest.
     */
    public int getLoginState(){
        Log.i(TAG,"[getLoginState()] is called");
        int state = authAdapterCore.getAuthorizationState();
        Log.i(TAG,"[getLoginState()] state:"+state);

        return state;
    }

    /**
     * Encrypted verify info for the current session, keyed by this app's id; the login callbacks
     * send the same value on success.
     */
    public String getEncryptedInfo(){
        return authAdapterCore.getEncryptVerifyInfo(appId);
    }

    public AuthAdapterCore getAuthAdapterCore(){
        return this.authAdapterCore;
    }
}

/*
 * Holds back a sign-in until two asynchronous checks, litmus and lan, report back, and then either
 * logs in, asks the game to restart, or stops. Callbacks deliver each result through setState,
 * which stores it in static fields under sInstanceLock and, on a blocking outcome, interrupts the
 * worker through disposeT. The worker that start launches copies those fields into its own locals
 * every 30 loops and acts on them, and it logs in anyway once the timeout passes. Callers get the
 * singleton from createInstance and then call start; results delivered before start are discarded,
 * because start resets them.
 */
package com.linecorp.lgcore;

import com.linecorp.game.commons.android.Log;
import com.google.gson.Gson;
import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreErrorMsg;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.enums.LGLoginType;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.login.LGLogin;
import com.linecorp.lgcore.model.LGErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * check lan/litmus during sign in.<br/>
 * results are reported through setState and polled by BackgroundThread.<br/>
 * <br/>
 * case1: lan return ok and litmus return ok.<br/>
 * everything ok. proceed to login.<br/>
 * <br/>
 * case2: lan return network error but litmus return ok.<br/>
 * proceed to login.<br/>
 * <br/>
 * case3: lan return refresh app info / unsupported app id but litmus return ok.<br/>
 * onGameRestart is sent to LGCoreListener.<br/>
 * Don't proceed login!<br/>
 * <br/>
 * case4: litmus return error, or lan return force update / maintenance.<br/>
 * Don't proceed login!<br/>
 */
public class LGCoreLoginStateManager {

    private static final String TAG = "LGCoreLoginStateManager";

    /**
     * Single monitor for the singleton reference and for every locked read or write of the shared
     * results; Java monitors are reentrant, so setState can reach disposeT and getInstance while
     * already holding it.
     */
    private static final Object sInstanceLock = new Object[0];
    /**
     * Created once and then reused for every later sign-in by createInstance.
     */
    private static LGCoreLoginStateManager sInstance = null;

    /**
     * Worker of the most recent start call; disposeT interrupts whichever thread this field holds.
     */
    private BackgroundThread thread;
    /**
     * Latest lan status, holding LGCoreStatus codes, or LGCoreErrorCode codes when setState maps a
     * failed lan response, so the worker compares it against both enums.
     */
    private static int lanResultStatus = LGCoreStatus.UNKNOWN.getCode();
    /**
     * Latest litmus status as an LGCoreStatus code; stays UNKNOWN until the first type 0 report.
     */
    private static int litmusResultStatus = LGCoreStatus.UNKNOWN.getCode();
    /**
     * Once true, setState leaves the stored results unchanged until start clears the flag, so the
     * first blocking outcome decides the sign-in.
     */
    private static boolean isSendAnyMessageToCore = false;
    /**
     * Set by any lead-line-login report and read by the worker when it picks the onGameRestart
     * command and when it picks which login call to make.
     */
    private static boolean isLeadLineLogin = false;

    /**
     * Private so that instances come only from createInstance.
     */
    private LGCoreLoginStateManager() {

    }

    /**
     * Returns the singleton and creates it on first use; on later calls it interrupts the worker
     * left from the previous sign-in, so the old poll loop stops before a new start.
     */
    public static LGCoreLoginStateManager createInstance() {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                Log.d(TAG, "create new instance.");
                sInstance = new LGCoreLoginStateManager();
            } else {
                Log.i(TAG, "re-use the previous instance.(dispose previous instance)");
                disposeT();
            }
            return sInstance;
        }
    }

    /**
     * Returns null until createInstance has run once.
     */
    public static LGCoreLoginStateManager getInstance() {
        synchronized (sInstanceLock) {
            return sInstance;
        }
    }

    /**
     * Interrupts the current worker, if there is one; the worker sees this through isInterrupted
     * at the top of its loop or through InterruptedException from its sleep, and returns without
     * logging in. An interrupt that arrives after the loop has ended does not stop the login, and
     * with no instance or no worker the call only logs.
     */
    public static void disposeT() {
        if (LGCoreLoginStateManager.getInstance() == null) {
            Log.i(TAG, "dispose is called. (Instance is null.)");
        } else {
            if (LGCoreLoginStateManager.getInstance().thread != null) {
                Log.i(TAG, "dispose is called(thread).");
                LGCoreLoginStateManager.getInstance().thread.interrupt();
            }
        }
    }

    /**
     * Resets the shared results so reports from an earlier sign-in cannot decide this one, then
     * starts a fresh worker holding the login type, the login object and the listener.
     */
    public void start(LGLogin lgLogin, LGLoginType lgLoginType, LGCoreListener lgCoreListener) {
        lanResultStatus = LGCoreStatus.UNKNOWN.getCode();
        litmusResultStatus = LGCoreStatus.UNKNOWN.getCode();
        isSendAnyMessageToCore = false;
        isLeadLineLogin = false;
        thread = new BackgroundThread(lgLoginType, lgLogin, lgCoreListener);
        thread.start();
    }

    /**
     * Reads the shared lan result under the lock without changing it; the worker calls this every
     * 30 loops.
     */
    protected static int updateLanResult() {
        synchronized (sInstanceLock) {
            return lanResultStatus;
        }
    }

    /**
     * Reads the shared litmus result under the lock, the counterpart of the lan read above.
     */
    protected static int updateLitmusResult() {
        synchronized (sInstanceLock) {
            return litmusResultStatus;
        }
    }

    /**
     * check callback message from lan/litmus
     */
    public static void setState(int type, int command, int status, JSONObject errJson) {
        // errJson must be non-null, because it is dereferenced here before any other check.
        Log.i(TAG, "type:" + type + ", command:" + command + ", status:" + status + ", errJson:" + errJson.toString());

        synchronized (sInstanceLock) {
            // Reports for any other command are dropped without touching the shared state.
            if (command == LGCoreCommand.CMD_LOGIN.getCode() || command == LGCoreCommand.CMD_LEAD_LINE_LOGIN.getCode()) {
                Log.i(TAG, "====== isSendAnyMessageToCore:" + isSendAnyMessageToCore);

                // A single lead-line report is enough to switch the worker to leadLineLogin, and
                // the flag is set even after a blocking outcome has frozen the results.
                if (command == LGCoreCommand.CMD_LEAD_LINE_LOGIN.getCode()) {
                    Log.i(TAG, "======[CALLED BY LEAD_LINE_LOGIN] isLeadLineLogin:" + isLeadLineLogin);
                    isLeadLineLogin = true;
                }

                if (isSendAnyMessageToCore == false) {
                    // update lan/litmus result.
                    if (type == 0) {
                        // Type 0 carries litmus; the status is stored before it is checked, so
                        // even a blocking value becomes visible to the worker's next refresh.
                        litmusResultStatus = status;
                        Log.i(TAG, "====== litmusResultStatus:" + litmusResultStatus);

                        // if fail litmus check! ignore lan.
                        if (status == LGCoreStatus.STAT_DETECT_CHEATING.getCode() ||
                                status == LGCoreStatus.STAT_DETECT_ROOTING.getCode() ||
                                status == LGCoreStatus.STAT_USER_DISAGREE_GETTING_LOG.getCode() ||
                                status == LGCoreStatus.STAT_LITMUS_INIT_FAIL.getCode() ||
                                status == LGCoreStatus.STAT_DETECT_APP_MODIFICATION.getCode() ||
                                status == LGCoreStatus.STAT_DETECT_BLUESTACKS.getCode()) {
                            Log.e(TAG, "litmusResultStatus:" + status);
                            Log.e(TAG, "Don't proceed login(litmus)! and ignore lan error.");
                            // Freezes the results and stops the worker; rooting, app modification
                            // and the emulator status are handled only here, because the worker's
                            // own litmus checks cover just cheating, refused log permission and
                            // init failure.
                            isSendAnyMessageToCore = true;
                            disposeT();
                        }
                    } else if (type == 1) {
                        // Type 1 carries lan; reports of any other type are ignored.
                        lanResultStatus = status;
                        Log.i(TAG, "====== lanResultStatus:" + lanResultStatus);


                        // if fail lan check! ignore litmus.
                        if (status == LGCoreStatus.STAT_FORCE_UPDATE.getCode() ||
                                status == LGCoreStatus.STAT_MAINTENANCE.getCode()) {
                            Log.e(TAG, "lanResultStatus:" + status);
                            Log.e(TAG, "Don't proceed login(lan)! and ignore litmus error.");
                            // Freezes the results and interrupts the worker, so litmus reports
                            // that arrive later are ignored.
                            isSendAnyMessageToCore = true;
                            Log.e(TAG, "Don't proceed login! STAT_MAINTENANCE/STAT_FORCE_UPDATE:" + status);
                            disposeT();
                        }

                        // lan error check.
                        if (status != LGCoreStatus.STAT_SUCCESS.getCode()) {
                            // Every non-success lan status goes through this chain; for refresh
                            // app info and unsupported app id the raw status stays stored, so the
                            // worker can send onGameRestart once litmus is clear.
                            try {
                                if (status == LGCoreStatus.STAT_REFRESH_APP_INFO.getCode()) {
                                    // do nothing.
                                    Log.e(TAG, "Don't proceed login and don't ignore litmus check! STAT_REFRESH_APP_INFO:" +
                                            status);
                                } else if (status == LGCoreStatus.STAT_UNSUPPORTED_LAN_APP_ID.getCode()) {
                                    // do nothing.
                                    Log.e(TAG,
                                            "Don't proceed login and don't ignore litmus check! STAT_UNSUPPORTED_LAN_APP_ID:"
                                                    + status);
                                } else if (LGCoreErrorCode.LGCORE_ERROR_LAN_NETWORK_ERROR.getCode() == errJson
                                        .getInt("code")) {
                                    Log.e(TAG, "tracking lan network error. errJson:" + errJson.toString());
                                    // Replaces the status with an error code the worker tolerates.
                                    // Example: a failed status arrives with errJson code
                                    // LGCORE_ERROR_LAN_NETWORK_ERROR, lanResultStatus becomes that
                                    // code, and at its next refresh the worker breaks to the login
                                    // if litmus reads STAT_NOT_DETECT_CHEATING.
                                    lanResultStatus = LGCoreErrorCode.LGCORE_ERROR_LAN_NETWORK_ERROR.getCode();
                                } else if (LGCoreErrorCode.LGCORE_ERROR_LAN.getCode() == errJson.getInt("code")) {
                                    Log.e(TAG, "tracking lan error. errJson:" + errJson.toString());
                                    lanResultStatus = LGCoreErrorCode.LGCORE_ERROR_LAN.getCode();
                                } else {
                                    // Any other error code leaves the raw status stored; it
                                    // matches none of the worker's lan cases, so the worker waits
                                    // for the timeout and then logs in, unless a later report
                                    // changes the result.
                                    Log.i(TAG, "lan error. check:" + errJson.getInt("code"));
                                }
                            } catch (JSONException e) {
                                // A missing or non-integer "code" leaves the raw status stored,
                                // with the same effect as the branch above.
                                Log.e(TAG, "skip json parse error.");
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "already send a error message to LGCore. Don't send any message at all.");
                }
            }
        }
    }

    /**
     * check litmus and lan result and do login only if every condition is ok.<br/>
     * loop until every result is ok.<br/>
     * just exit loop if timeout.<br/>
     */
    class BackgroundThread extends Thread implements Runnable {
        /**
         * Local copies taken from the shared fields every 30 loops; between refreshes the loop
         * decides only on these, so a new report takes effect at the next refresh.
         */
        private int lanCheckResult = LGCoreStatus.UNKNOWN.getCode();
        private int litmusCheckResult = LGCoreStatus.UNKNOWN.getCode();
        private final LGLogin lgLogin;
        private final LGCoreListener lgCoreListener;
        /**
         * Code of the LGLoginType passed in, compared against LGLoginType codes when the login
         * call is chosen.
         */
        private final int lgLoginType;

        /**
         * @param loginType {@link LGLoginType} sign in type.
         * @param lgLogin LGLogin.class
         * @param lgCoreListener LGCoreListener.class
         */
        public BackgroundThread(LGLoginType loginType, LGLogin lgLogin, LGCoreListener lgCoreListener) {
            this.lgLoginType = loginType.getCode();
            this.lgLogin = lgLogin;
            this.lgCoreListener = lgCoreListener;
            Log.i(TAG, "lgLoginType:" + loginType + ", lgLogin:" + lgLogin + ", lgCoreListener:" + lgCoreListener);
        }

        @Override
        public void run() {
            // Start of the window that is measured against
            // LGCoreConstants.LGCORE_CONNECTION_TIMEOUT.
            long startTime = System.currentTimeMillis();
            int loopCount = 0;

            try {
                // check lan/litmus results until lan is STAT_SUCCESS and litmus is STAT_NOT_DETECT_CHEATING.
                while (true) {
                    // Both checks are clear, so log in. Both locals start at UNKNOWN, so no
                    // outcome can be reached before the first refresh at loop 30.
                    if (lanCheckResult == LGCoreStatus.STAT_SUCCESS.getCode() &&
                            litmusCheckResult == LGCoreStatus.STAT_NOT_DETECT_CHEATING.getCode()) {
                        break;
                    }

                    // Set by disposeT and checked on every pass, so a blocking report stops the
                    // loop even when it does not arrive during a sleep.
                    if (Thread.currentThread().isInterrupted()) {
                        Log.i(TAG, "========[isInterrupted.]========");
                        return;
                    }

                    loopCount++;

                    // force update & server maintenance
                    if (lanCheckResult == LGCoreStatus.STAT_FORCE_UPDATE.getCode() ||
                            lanCheckResult == LGCoreStatus.STAT_MAINTENANCE.getCode()) {
                        // Force update and maintenance end the sign-in whatever litmus says.
                        Log.e(TAG, "lanCheckResult:" + lanCheckResult);
                        Log.e(TAG, "Don't proceed login(lan)! and ignore litmus error.");
                        return;
                    } else if (lanCheckResult == LGCoreErrorCode.LGCORE_ERROR_LAN_NETWORK_ERROR.getCode() ||
                            lanCheckResult == LGCoreErrorCode.LGCORE_ERROR_LAN.getCode()) {

                        // lan error? ignore it if litmus is ok and proceed to login.
                        if (litmusCheckResult == LGCoreStatus.STAT_NOT_DETECT_CHEATING.getCode()) {
                            // Lan failures that setState mapped are tolerated only when litmus is
                            // clear; until then the loop keeps waiting for litmus.
                            Log.e(TAG, "lan error:" + lanCheckResult +
                                    " Ignore lan error, if litmus result is ok. litmusCheckResult:" + litmusCheckResult);
                            Log.i(TAG, "litmus return CLEAR without any problem.");
                            Log.i(TAG, "proceed to login!!");
                            break;
                        }
                    } else if (lanCheckResult == LGCoreStatus.STAT_REFRESH_APP_INFO.getCode() ||
                            lanCheckResult == LGCoreStatus.STAT_UNSUPPORTED_LAN_APP_ID.getCode()) {

                        // refresh app info & unsupported app id? notify game restart if litmus is ok.
                        if (litmusCheckResult == LGCoreStatus.STAT_NOT_DETECT_CHEATING.getCode()) {
                            // The restart path also needs a clear litmus; if that never comes, the
                            // timeout leads to the login instead.
                            Log.e(TAG, "lan error:" + lanCheckResult +
                                    " Ignore lan error, if litmus result is ok. litmusCheckResult:" + litmusCheckResult);
                            Log.i(TAG, "litmus return CLEAR. send onGameRestart message to LGCore.");

                            JSONObject errorJSON = null;
                            int errCode = -1;
                            String errMsg = "";

                            // The enclosing condition ensures one of these two branches runs, so
                            // the -1 and string defaults are always replaced.
                            if (lanCheckResult == LGCoreStatus.STAT_REFRESH_APP_INFO.getCode()) {
                                errCode = (int) LGCoreStatus.STAT_REFRESH_APP_INFO.getCode();
                                errMsg = LGCoreErrorMsg.LGCORE_ERROR_MSG_REFRESH_APP_INFO.getCode();
                            } else if (lanCheckResult == LGCoreStatus.STAT_UNSUPPORTED_LAN_APP_ID.getCode()) {
                                errCode = (int) LGCoreStatus.STAT_UNSUPPORTED_LAN_APP_ID.getCode();
                                errMsg = LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_UNSUPPORTED_APPID.getCode();
                            }
                            // The response always carries the generic lan error code, while
                            // errCode passed to the listener carries the specific status.
                            LGErrorResponse errorResponse = LGErrorResponse.create(
                                    LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), errMsg);

                            // Turns the Gson output into org.json form for the listener; if
                            // parsing throws, errorJSON stays null and the listener receives null.
                            try {
                                errorJSON = new JSONObject(new Gson().toJson(errorResponse));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // callback to listener with error message.
                            lgCoreListener.onGameRestart(
                                    isLeadLineLogin ? LGCoreCommand.CMD_LEAD_LINE_LOGIN.getCode() : LGCoreCommand.CMD_LOGIN.getCode(),
                                    errCode,
                                    errorJSON,
                                    new JSONObject());
                            // Returns without logging in, because the restart notification takes
                            // the place of the login.
                            return;
                        }
                    }

                    // litmus fail: Don't proceed login!
                    if (litmusCheckResult == LGCoreStatus.STAT_DETECT_CHEATING.getCode() ||
                            litmusCheckResult == LGCoreStatus.STAT_USER_DISAGREE_GETTING_LOG.getCode()) {
                        // Cheating or a refused log permission ends the sign-in regardless of lan.
                        Log.e(TAG, "litmusCheckResult:" + litmusCheckResult);
                        Log.e(TAG, "Don't proceed login(litmus)! and ignore lan error.");
                        return;
                    } else if (litmusCheckResult == LGCoreStatus.STAT_LITMUS_INIT_FAIL.getCode()) {
                        Log.e(TAG, "litmusCheckResult:" + litmusCheckResult);
                        Log.e(TAG, "Don't proceed login(litmus)! and ignore lan error.");
                        return;
                    }

                    // Update every 30 loops
                    if (loopCount % 30 == 0) {
                        // With a 1 ms sleep on every pass, the refresh happens at loops 30, 60, 90
                        // and so on, and the timeout is checked only here.
                        Log.e(TAG, "check lan/litmus:" + (System.currentTimeMillis() - startTime));
                        lanCheckResult = updateLanResult();
                        litmusCheckResult = updateLitmusResult();

                        // if bigger than timeout. force login.
                        if ((System.currentTimeMillis() - startTime) >= LGCoreConstants.LGCORE_CONNECTION_TIMEOUT) {
                            // Once the timeout passes, the loop goes to the login call whatever
                            // the results read just above are.
                            Log.e(TAG, "Bigger than timeout:" + LGCoreConstants.LGCORE_CONNECTION_TIMEOUT
                                    + "! Do force login.");
                            break;
                        }
                    }

                    try {
                        // Besides pacing the loop, the sleep is where disposeT's interrupt usually
                        // lands, as an InterruptedException that ends the worker below.
                        sleep(1);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "interrupted thread.");
                        Log.e(TAG,
                                "skip login. lanCheckResult:" + lanCheckResult + ", litmusCheckResult:"
                                        + litmusCheckResult);
                        return;
                    }
                }
                // Reached after both checks pass, after a tolerated lan error, or after the
                // timeout.
                Log.i(TAG, "==============[do login(" + lgLoginType + ")]==============:"
                        + (System.currentTimeMillis() - startTime));

                // login for each type.
                if (lgLoginType == LGLoginType.UNKNOWN.getCode()) {
                    // normal login
                    Log.d(TAG, ">>>login!");
                    // The UNKNOWN type means the plain login with no arguments.
                    lgLogin.login();
                } else {
                    if (!isLeadLineLogin) {
                        // login without view
                        Log.d(TAG, ">>>loginWithoutView!");
                        // The other types use the boolean variant, which is true only for LINE,
                        // unless a lead-line report has set isLeadLineLogin.
                        lgLogin.login(lgLoginType == LGLoginType.LINE.getCode());
                    } else {
                        // leadline login
                        Log.d(TAG, ">>>isLeadLineLogin:" + isLeadLineLogin + ", loginType:" + lgLoginType);
                        lgLogin.leadLineLogin();
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown from the listener or the login calls, is
                // logged and ends the worker.
                Log.e(TAG, "error!!", e);
            }
        }
    }
}

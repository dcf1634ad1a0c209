/*
 * Holds the single LGAPIManager that turns app messages into core calls. createInstance must run
 * before getInstance returns anything but null. It builds the instance under sInstanceLock only
 * when none exists or isRestart is set. sendMessageToNative parses the command number and refuses
 * it if LGAPICommandContainer already holds it. Otherwise it records the callback key and
 * dispatches on the number: commands with no core work are removed at once, while 14 and 10 stay
 * recorded after this method returns. Failures go back through the listener as a Gson-serialized
 * LGAPIResModel.
 */
package com.linecorp.lgapi;

import android.content.Context;

import com.linecorp.game.commons.android.Log;
import com.google.gson.Gson;
import com.linecorp.lgapi.listener.LGAPIManagerListener;
import com.linecorp.lgapi.model.LGAPIResModel;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreErrorMsg;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.model.LGErrorResponse;
import com.linecorp.lgcore.util.LGCoreUtil;

import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class LGAPIFactoryImpl implements LGAPIManager {

    private static final String TAG = "LGAPIFactoryImpl";

    private static final Object sInstanceLock = new Object[0];
    private static LGAPIFactoryImpl sInstance = null;
    /**
     * When true, the next createInstance replaces the current instance and clears the flag again.
     */
    private static boolean isRestart = false;

    @Nullable
    private LGAPIManagerListener lgAPIManagerListener = null;

    @Nullable
    private Map<String, String> preConditionInfo = null;

    @Nullable
    private LGCore lgCore = null;
    private Gson gson = new Gson();

    private LGAPIFactoryImpl(Context context, String appId, LGAPIManagerListener lgAPIManagerListener) {
        this.lgAPIManagerListener = lgAPIManagerListener;
        preConditionInfo = LGCoreUtil.getInstance().loadPreCondition();
        LGAPICommandContainer.getInstance();

        Log.d(TAG, "context :" + context + ", appId:" + appId + ", lgAPIManagerListener:" + lgAPIManagerListener);

        if (lgCore != null) {
            lgCore.dispose();
        }
        lgCore = LGCore.getInstance();
    }

    public static final LGAPIFactoryImpl createInstance(Context context, String appId, LGAPIManagerListener lgAPIManagerListener) {
        synchronized (sInstanceLock) {
            // The first call, or a call after a restart, builds the instance from the given
            // arguments. Later calls ignore their arguments and return the existing instance.
            if (sInstance == null || isRestart == true) {
                sInstance = new LGAPIFactoryImpl(context, appId, lgAPIManagerListener);
                isRestart = false;
                return sInstance;
            } else {
                Log.d(TAG, "already created.");
                return sInstance;
            }
        }
    }

    public static final LGAPIFactoryImpl getInstance() {
        Log.d(TAG, "getInstance is called");
        synchronized (sInstanceLock) {
            return sInstance;
        }
    }

    @Override
    public void sendMessageToNative(Context context, String command, String callbackKey, String reqJson) {

        LGAPIResModel lgAPIResModel = new LGAPIResModel();

        // Without a core, the reply carries command "0" instead of the given command, and nothing
        // is recorded in the container.
        if (lgCore == null) {
            Log.d(TAG, "lgCore is null");
            lgAPIResModel.setResult(LGCoreStatus.STAT_FAILURE.getCode());
            lgAPIResModel.setData(new JSONObject());
            JSONObject errorJson = null;
            // If building the error JSON fails, the error field stays null and the failure reply
            // is still sent.
            try {
                errorJson = new JSONObject(gson.toJson(LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_INIT.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INIT_1.getCode())).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lgAPIResModel.setError(errorJson);
            lgAPIManagerListener.sendMessageToApp(String.valueOf(0), callbackKey, gson.toJson(lgAPIResModel));
        } else {
            Log.d(TAG, "command:" + command + ", callbackKey:" + callbackKey + ", reqJson:" + reqJson);
            // A non-numeric command throws NumberFormatException before anything is recorded.
            int curcommand = Integer.parseInt(command);
            // Holding the container's lock makes the duplicate check and the record a single step,
            // so two threads sending the same number cannot both pass. The lock is released before
            // dispatch.
            synchronized (LGAPICommandContainer.getInstance()) {
            // A duplicate is answered with a failure under the caller's command string and returns
            // without changing the pending entry or its callback key.
            if (LGAPICommandContainer.getInstance().isProcessing(curcommand)) {
                Log.d(TAG, "Duplicated command.");
                lgAPIResModel.setResult(LGCoreStatus.STAT_FAILURE.getCode());
                lgAPIResModel.setData(new JSONObject());

                JSONObject errorJson = null;
                try {
                    errorJson = new JSONObject(gson
                            .toJson(
                                    LGErrorResponse.create(LGCoreErrorCode.LGCORE_ERROR_DUPLICATED_CMD_ID.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_DUPLICATED_CMD_ID.getCode()))
                            .toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lgAPIResModel.setError(errorJson);
                lgAPIManagerListener.sendMessageToApp(command, callbackKey, gson.toJson(lgAPIResModel));
                return;
            } else {
                LGAPICommandContainer.getInstance().setCallbackKey(curcommand, callbackKey);
            }
            }

            // Example: "100" is recorded and removed at once, so it can be sent again right away.
            // "14" stays recorded, so a second "14" gets the duplicate error.
            switch (curcommand) {
            case 14:
                Log.d(TAG, "LGPrepareLogin will proceed.");
                lgCore.login(context);
                break;
            case 100:
                Log.d(TAG, "LGCheckRootAndGameCheat");
                LGAPICommandContainer.getInstance().removeCommand(curcommand);
                break;
            case 10:
                Log.d(TAG, "LGLogin will proceed. : " + reqJson);
                boolean isLine = false;
                try {
                    // If reqJson does not parse, or isLine is missing or not a boolean, the
                    // exception is printed and isLine stays false.
                    isLine = (new JSONObject(reqJson)).getBoolean("isLine");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "isLine : "+isLine);
                lgCore.login(true, isLine);
                break;
            case 301:
                Log.d(TAG, "LGCheckRootAndGameCheat");
                LGAPICommandContainer.getInstance().removeCommand(curcommand);
                break;
            default:
                // Unknown numbers are accepted and released without any core call.
                LGAPICommandContainer.getInstance().removeCommand(curcommand);
            }
        }

    }
}

/*
 * Only onGameStart receives typed data, as LGLoginData. The other six receive the error and the
 * result as two separate JSON objects. Command and status arrive as plain ints, where other
 * listeners receive enums.
 */
package com.linecorp.lgcore.listener;

import com.linecorp.lgcore.model.LGLoginData;

import org.json.JSONObject;

/**
 * Receives the results of the SDK's commands: a command code, a status code, and the error or
 * the result data as JSON.
 */
public interface LGCoreListener {
    void onGameStart(int command, int status, LGLoginData data);

    void onGamePause(int command, int status, JSONObject errJson, JSONObject rstData);

    void onGameResume(int command, int status, JSONObject errJson, JSONObject rstData);

    void onGameRestart(int command, int status, JSONObject errJson, JSONObject rstData);

    void onGameExit(int command, int status, JSONObject errJson, JSONObject rstData);

    void onInAppBillingResult(int command, int status, JSONObject errJson, JSONObject rstData);

    void onNoticeResult(int command, int status, JSONObject errJson, JSONObject rstData);
}

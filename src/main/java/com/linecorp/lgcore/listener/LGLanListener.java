/*
 * Unlike LGCoreListener, this one receives typed enums: the core command, its status, and the
 * notice command that produced the result, followed by the error and result JSON.
 */
package com.linecorp.lgcore.listener;

import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.enums.LGLanCommand;

import org.json.JSONObject;

/**
 * Receives the results of the notice calls.
 */
public interface LGLanListener {
    void onResultFromLan(LGCoreCommand coreCmd, LGCoreStatus status, LGLanCommand lanCmd,
            JSONObject errJson, JSONObject rstData);
}

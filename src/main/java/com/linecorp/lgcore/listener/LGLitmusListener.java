/*
 * Receives only the command and a status; no error or result data comes with it.
 */
package com.linecorp.lgcore.listener;

import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGLitmusStatus;

/**
 * Receives the result of a Litmus check made for a command.
 */
public interface LGLitmusListener {
    void onResultFromLitmus(LGCoreCommand command, LGLitmusStatus status);
}

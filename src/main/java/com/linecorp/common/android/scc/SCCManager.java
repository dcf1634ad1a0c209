/*
 * Contract for the session tracker: start once, then pair suspend and resume with the game going
 * to and returning from the background.
 */
package com.linecorp.common.android.scc;

import android.content.Context;

/**
 * Session tracking: a session starts with the game, is suspended while the game is in the
 * background and resumed when it comes back.
 */
public interface SCCManager {
    void start();

    void resume(Context context);

    void suspend(Context context);
}

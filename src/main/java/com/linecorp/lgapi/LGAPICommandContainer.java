/*
 * Tracks which numeric commands are in flight by mapping each one to the callback key it was sent
 * with, through one shared instance whose map is static. A caller checks isProcessing, records the
 * key with setCallbackKey, and calls removeCommand when the command is done, so a second send of
 * the same number is refused until then.
 */
package com.linecorp.lgapi;

import android.annotation.SuppressLint;

import com.linecorp.game.commons.android.Log;

import java.util.LinkedHashMap;

@SuppressLint("UseValueOf")
public class LGAPICommandContainer {

    private static final String TAG = "LGAPICommandContainer";

    private static final LGAPICommandContainer sInstance = new LGAPICommandContainer();

    /**
     * Maps a command number to the callback key of its in-flight request, in insertion order; not
     * synchronized itself: sendMessageToNative and removeCommand hold the container's lock.
     */
    private static LinkedHashMap<Integer, String> commandContainer = new LinkedHashMap<Integer, String>();

    private LGAPICommandContainer() {

    }

    public static LGAPICommandContainer getInstance() {
        return sInstance;
    }

    public String getCallbackKey(int command) {
        Log.d(TAG, "getCallbackKey. command:" + command);
        // Returns null when the command has no entry, including after removeCommand.
        return commandContainer.get(new Integer(command));
    }

    public void setCallbackKey(int command, String callbackKey) {
        Log.d(TAG, "setCallbackKey. command:" + command + ", callbackKey:" + callbackKey);
        // Overwrites any key already stored for the same number, so callers check isProcessing
        // first.
        commandContainer.put(new Integer(command), callbackKey);
    }

    public boolean isProcessing(int command) {
        Log.d(TAG, "isProcessing. command:" + command);
        return commandContainer.containsKey(new Integer(command));
    }

    /**
     * Locks the same monitor that sendMessageToNative holds around its check-and-record pair, so a
     * removal cannot fall between those two steps.
     */
    public synchronized void removeCommand(int command) {
        Log.d(TAG, "removeCommand. command:" + command);
        commandContainer.remove(new Integer(command));
    }
}

/*
 * The call returns nothing. The caller can match the later answer to its request only through the
 * callbackKey it chose.
 */
package com.linecorp.lgapi;

import android.content.Context;

/**
 * The SDK's message entry: a command with its JSON request; the answer comes back through the
 * LGAPIManagerListener under the same callback key.
 */
public interface LGAPIManager {
    void sendMessageToNative(Context context, String command, String callbackKey, String reqJson);
}

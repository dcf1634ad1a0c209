/*
 * The answer arrives as a JSON string, resJson, which the receiver must parse.
 */
package com.linecorp.lgapi.listener;

/**
 * Receives the answers of LGAPIManager.sendMessageToNative.
 */
public interface LGAPIManagerListener {
    void sendMessageToApp(String command, String callbackKey, String resJson);
}

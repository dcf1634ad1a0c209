// Stand-in for the Unity engine's player (the engine is not rebuilt): it holds the current
// activity and takes the messages the plug-in sends to the game's scripts. Each message is
// printed as "UnitySendMessage <object> <method> <message>" and queued for whoever plays the
// scripts' part (the start command, the tests).
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UnityPlayer extends ContextWrapper {
    public static Activity currentActivity;

    private static final BlockingQueue<String[]> messages = new LinkedBlockingQueue<String[]>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
        messages.add(new String[] {gameObject, method, message});
    }

    /** The next message sent to the scripts: {object, method, message}, or null after the wait. */
    public static String[] nextMessage(long timeout, TimeUnit unit) throws InterruptedException {
        return messages.poll(timeout, unit);
    }
}

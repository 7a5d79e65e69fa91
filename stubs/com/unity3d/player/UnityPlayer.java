/*
 * Stand-in for the Unity engine's UnityPlayer (unity-classes.jar, which no registry serves): only
 * the members the app calls. currentActivity is the activity that hosts the game; UnitySendMessage
 * does not reach any C# code, it logs each message and keeps it in messages, so a run or test can
 * read what the app told the game. Not the engine.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /**
     * Nothing in this stub ever sets this, unlike Unity's UnityPlayer constructor, which does.
     */
    public static Activity currentActivity;

    /** Every message sent to the game, in order, as {gameObject, method, message}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        messages.add(new String[]{gameObject, method, message});
    }
}

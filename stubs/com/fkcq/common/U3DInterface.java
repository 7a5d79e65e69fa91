/*
 * Stand-in for the Unity bridge library's way to the game (com.fkcq.common, served by no
 * registry): a message goes to the game's "Main" object, the method its type names. Safe from any
 * thread, as UnitySendMessage is.
 */
package com.fkcq.common;

import com.unity3d.player.UnityPlayer;

public class U3DInterface {
    public static final String GAME_OBJECT = "Main";

    public static void SendMessage(String type, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, type, message);
    }
}

/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not part of this build): it logs
 * each message that the game's C# side would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    /**
     * Only logs here. Unity's version calls method on GameObject obj with msg.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i(TAG, "UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }
}

package com.pritatec.sdk;

import com.pritatec.sdk.utils.Action1;
import com.unity3d.player.UnityPlayer;

/**
 * Relays an ad result back to Unity as "position|1" or "position|0".
 */
class PositionCallback implements Action1<Boolean> {

    final BaseMainActivity activity;
    final String position;
    final String objName;
    final String funName;

    PositionCallback(BaseMainActivity activity, String position, String objName, String funName) {
        this.activity = activity;
        this.position = position;
        this.objName = objName;
        this.funName = funName;
    }

    @Override
    public void act(Boolean done) {
        // The chain passes true when its options ran and false after an ad error: done sends 1,
        // an error 0. A null Boolean throws on unboxing.
        boolean value = done;
        String msg = String.format("%s|%d", position, value ? 1 : 0);
        UnityPlayer.UnitySendMessage(objName, funName, msg);
    }
}

/*
 * Forwards the activity lifecycle and the trace steps of option chains to the umeng analytics SDK.
 * onCreate, onResume and onPause each call the superclass first and then the matching UMGameAgent
 * call. The two custom-event traces also call the superclass first and then pass the same id and
 * label or map to MobclickAgent. The four level traces go straight to UMGameAgent and do not call
 * the superclass.
 */
package com.pritatec.sdk.umeng;

import android.os.Bundle;

import com.pritatec.sdk.BaseMainActivity;
import com.pritatec.sdk.MiliLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

/**
 * Sends the traces of the option chains to the umeng analytics SDK.
 */
public class ImplLogOfMainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMGameAgent.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
    }

    @Override
    protected void eventTraceCustom(String eventId, String label) {
        super.eventTraceCustom(eventId, label);
        MobclickAgent.onEvent(this, eventId, label);
    }

    @Override
    protected void eventTraceCustom(String eventId, Map<String, String> data) {
        super.eventTraceCustom(eventId, data);
        MobclickAgent.onEvent(this, eventId, data);
    }

    @Override
    protected void eventTraceLevelStart(String key, String level) {
        // Only the level is sent; none of the four level traces uses the key.
        UMGameAgent.startLevel(level);
    }

    @Override
    protected void eventTraceLevelEnd(String key, String level) {
        UMGameAgent.finishLevel(level);
    }

    @Override
    protected void eventTraceLevelFail(String key, String level) {
        UMGameAgent.failLevel(level);
    }

    @Override
    protected void eventTracePlayerLevel(String key, String level) {
        // A level that is not a number is logged and not sent.
        try {
            // For example "12" sends 12, while "twelve" throws NumberFormatException and only
            // writes eventTracePlayerLevel:twelve to the log.
            UMGameAgent.setPlayerLevel(Integer.parseInt(level));
        } catch (NumberFormatException e) {
            MiliLog.e("eventTracePlayerLevel:" + level);
        }
    }
}

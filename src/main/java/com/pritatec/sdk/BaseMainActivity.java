/*
 * Adds entry points that a Unity game calls by name: showing an ad at a position and reporting the
 * result to a Unity object, checking whether a position is enabled, reading a daily gift count,
 * and logging events. After the configuration callback it may schedule one delayed timer-insert
 * event.
 */
package com.pritatec.sdk;

import com.pritatec.sdk.control.Option;

public class BaseMainActivity extends ImplBaseMainActivity {
    static {
        // Runs once when the class loads, before any instance exists.
        LAYOUT_BANNER_ROOT = "mili_dinasour_layout_banner_root";
    }

    private long lastAdTime;

    @Override
    protected void onConfigCallback(Boolean goon) {
        super.onConfigCallback(goon);

        Option[] ops = getOptions("mili_ad_position_timer_insert");
        // Only the first option is used, and its close_reload value is the delay in milliseconds;
        // with no options nothing is scheduled.
        if (ops.length > 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    event("mili_ad_position_timer_insert");
                }
            }, ops[0].close_reload);
        }
    }

    public int unityGetDailyGiftTimes() {
        String s = Utils.GetResString(this, R.string.mili_game_dailygift);
        int t = 0;
        try {
            // A resource value that is not an integer yields 0.
            t = Integer.parseInt(s);
        } catch (Exception e) {
            MiliLog.e("unityGetDailyGiftTimes:" + s);
        }
        return t;
    }

    /**
     * unity 请求展示广告，回调
     *
     * @param position 广告位
     * @param objName  对象名
     * @param funName  回调函数名
     */
    public void unityShowAd(String position, String objName, String funName) {
        // The callback sends "position|1" on success and "position|0" after an error, e.g.
        // "reward|1".
        event(position, new PositionCallback(this, position, objName, funName));
    }

    /**
     * unity 询问广告位
     */
    public boolean unityIsEnabledAd(String position) {
        return isAdVisible(position);
    }

    /**
     * unity日志Map类
     */

    public LogEventMap unityLogEventMap() {
        return new LogEventMap();
    }

    /**
     * unity 记录日志 log
     */
    public void unityLogEvent(String event, String label) {
        event(event, label);
    }

    /**
     * unity 记录日志 Map
     */
    public void unityLogEvent(String event, LogEventMap map) {
        event(event, map.toMap());
    }
}

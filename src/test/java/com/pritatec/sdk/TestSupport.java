package com.pritatec.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Event;
import com.pritatec.sdk.control.Option;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Helpers of the tests: the main activity as the program starts it, its config, its log. */
final class TestSupport {
    private TestSupport() {
    }

    /** Starts the main activity and waits until its network config has been answered. */
    static AdOfMainActivity startMain() throws InterruptedException {
        AdOfMainActivity activity = Robolectric.buildActivity(AdOfMainActivity.class).setup().get();
        for (int i = 0; i < 500 && !logged(MiliLog.TAG, "onConfigCallback:"); i++) {
            Thread.sleep(20);
            idle();
        }
        return activity;
    }

    /** Puts the given events, as config JSON, in place of the activity's config. */
    static void setEvents(ImplBaseMainActivity activity, String eventsJson) {
        Map<String, Option[]> optionMap = new HashMap<>();
        for (Event event : JSON.parseObject("{events:[" + eventsJson + "]}", Config.class).events) {
            optionMap.put(event.id, event.options);
        }
        ReflectionHelpers.setField(activity, "optionMap", optionMap);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static boolean logged(String tag, String start) {
        return logs(tag).stream().anyMatch(msg -> msg.startsWith(start));
    }
}

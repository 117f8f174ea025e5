/*
 * Checks that the main activity reports to the umeng analytics SDK. Robolectric routes the static
 * MobclickAgent and UMGameAgent calls to the two nested classes, and each call is written as one
 * line into the shared calls list. The tests then compare that list with the expected order.
 * Lifecycle calls, custom events with a label or a map, and the four level traces are covered.
 * Events get their options through setEvents, and their results show up once the main looper has
 * idled.
 */
package com.pritatec.sdk;

import static com.pritatec.sdk.TestSupport.idle;
import static com.pritatec.sdk.TestSupport.logs;
import static com.pritatec.sdk.TestSupport.setEvents;
import static com.pritatec.sdk.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AnalyticsTest.ShadowMobclickAgent.class, AnalyticsTest.ShadowUMGameAgent.class})
public class AnalyticsTest {
    // Static so that the static handlers can write to it; it outlives a single test, which is why
    // clear empties it before each one.
    static final List<String> calls = new ArrayList<>();

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        @Implementation
        public static void onResume(Context context) {
            calls.add("onResume");
        }

        @Implementation
        public static void onPause(Context context) {
            calls.add("onPause");
        }

        @Implementation
        public static void onEvent(Context context, String id, String label) {
            calls.add("onEvent " + id + " " + label);
        }

        @Implementation
        public static void onEvent(Context context, String id, Map<String, String> map) {
            // The map is written through its toString, so a one-entry map shows up as
            // {item=sword}.
            calls.add("onEvent " + id + " " + map);
        }
    }

    @Implements(UMGameAgent.class)
    public static class ShadowUMGameAgent {
        @Implementation
        public static void init(Context context) {
            calls.add("init");
        }

        @Implementation
        public static void startLevel(String level) {
            calls.add("startLevel " + level);
        }

        @Implementation
        public static void finishLevel(String level) {
            calls.add("finishLevel " + level);
        }

        @Implementation
        public static void failLevel(String level) {
            calls.add("failLevel " + level);
        }

        @Implementation
        public static void setPlayerLevel(int level) {
            calls.add("setPlayerLevel " + level);
        }
    }

    @Before
    public void clear() {
        calls.clear();
    }

    @Test
    public void startResumeAndPauseReachTheSdk() throws Exception {
        ActivityController<AdOfMainActivity> controller =
                TestSupport.awaitConfig(Robolectric.buildActivity(AdOfMainActivity.class).setup());
        // setup runs create, start and resume, so init comes before onResume; awaitConfig also
        // waits for the config answer before the check.
        assertEquals(List.of("init", "onResume"), calls);
        controller.pause();
        assertEquals(List.of("init", "onResume", "onPause"), calls);
    }

    @Test
    public void tracesReportCustomEvents() throws Exception {
        AdOfMainActivity activity = startMain();
        // Drops what startup wrote, so only the events sent below are compared.
        calls.clear();
        setEvents(activity, "{id:'win',options:[{type:'trace',value:'game_win'}]}");
        activity.event("win", "stage 2");
        activity.event("shop", Map.of("item", "sword"));
        idle();
        // The map event comes first although it was sent second, since only the win event has
        // options and its trace runs after idling, under the option's value game_win with the
        // label unchanged.
        assertEquals(List.of("onEvent shop {item=sword}", "onEvent game_win stage 2"), calls);
    }

    @Test
    public void levelsReportTheEventsLevel() throws Exception {
        AdOfMainActivity activity = startMain();
        calls.clear();
        setEvents(activity, "{id:'start',options:[{type:'levelstart'}]},{id:'end',options:[{type:'levelend'}]},"
                + "{id:'fail',options:[{type:'levelfail'}]},{id:'player',options:[{type:'playerlevel'}]}");
        activity.event("start", "4");
        activity.event("end", "4");
        activity.event("fail", "5");
        activity.event("player", "12");
        // A player level that is not a number reaches no SDK call and only leaves the log line
        // checked below.
        activity.event("player", "twelve");
        idle();
        assertEquals(List.of("startLevel 4", "finishLevel 4", "failLevel 5", "setPlayerLevel 12"), calls);
        assertTrue(logs(MiliLog.TAG).contains("eventTracePlayerLevel:twelve"));
    }
}

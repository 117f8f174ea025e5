/*
 * Checks how the main activity loads its option config and runs option chains. Each test starts
 * the activity with startMain, swaps in its own events with setEvents, and moves the main looper's
 * clock with idle or idleFor. Results are read from the log: traces under MiliLog.TAG and ad loads
 * under the TTAdSdk tag. Dialogs are read through ShadowDialog, and the done list collects the
 * booleans that event callbacks receive, in order.
 */
package com.pritatec.sdk;

import static com.pritatec.sdk.TestSupport.idle;
import static com.pritatec.sdk.TestSupport.idleFor;
import static com.pritatec.sdk.TestSupport.logged;
import static com.pritatec.sdk.TestSupport.logs;
import static com.pritatec.sdk.TestSupport.setEvents;
import static com.pritatec.sdk.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * Event id of the timer insert, whose first option's close_reload the config tests compare.
     */
    private static final String TIMER = "mili_ad_position_timer_insert";
    private final List<Boolean> done = new ArrayList<>();

    private static long count(String tag, String start) {
        return logs(tag).stream().filter(msg -> msg.startsWith(start)).count();
    }

    /**
     * Keeps only eventTraceCustom lines and strips that prefix, leaving the "key:... value:..."
     * part.
     */
    private static List<String> traces() {
        List<String> traces = new ArrayList<>();
        for (String msg : logs(MiliLog.TAG)) {
            if (msg.startsWith("eventTraceCustom ")) {
                traces.add(msg.substring("eventTraceCustom ".length()));
            }
        }
        return traces;
    }

    @Test
    public void networkConfigReplacesLocalConfig() throws Exception {
        // The server must already listen when startMain runs, because startMain waits for the
        // activity's network config answer.
        Process server = TestSupport.serveConfig();
        try {
            AdOfMainActivity activity = startMain();
            assertTrue(logged(MiliLog.TAG, "mili-control-config-local:"));
            assertTrue(logs(MiliLog.TAG).contains(
                    "mili-control-url:http://127.0.0.1:8765/control/MiliGame/1.0/control_config_official.json"));
            assertTrue(logs(MiliLog.TAG).contains("onConfigCallback:true"));
            // 30000 comes from the served config; the local config alone gives 60000, as the next
            // test shows.
            assertEquals(30000, activity.getOptions(TIMER)[0].close_reload);
        } finally {
            server.destroy();
        }
    }

    @Test
    public void withNoServerLocalConfigStays() throws Exception {
        AdOfMainActivity activity = startMain();
        assertTrue(logs(MiliLog.TAG).contains("onConfigCallback:false"));
        assertEquals(60000, activity.getOptions(TIMER)[0].close_reload);
    }

    @Test
    public void timerInsertFiresOnceAfterCloseReload() throws Exception {
        startMain();
        // With the local 60000 ms close_reload, nothing has loaded at 55 s and exactly one insert
        // has loaded at 65 s; ten more minutes add no second load.
        idleFor(55000);
        assertFalse(logged(MiliLog.TAG, "insert-loaded"));
        idleFor(10000);
        assertEquals(1, count(MiliLog.TAG, "insert-loaded"));
        idleFor(600000);
        assertEquals(1, count(MiliLog.TAG, "insert-loaded"));
    }

    @Test
    public void timerInsertWithNoOptionSchedulesNothing() throws Exception {
        AdOfMainActivity activity = startMain();
        // Removes the timer posted during start, so only the callback below could schedule one.
        activity.uiHandler.removeCallbacksAndMessages(null);
        setEvents(activity, "");
        // With an empty event list the timer event has no option, so calling the config callback
        // again must post nothing.
        activity.onConfigCallback(true);
        idleFor(600000);
        assertFalse(logged(MiliLog.TAG, "--->eventAd"));
    }

    @Test
    public void optionsRunInOrderAfterTheirDelaysThenTheCallback() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'e',options:[{type:'trace',value:'first',delay:1000},{type:'trace',delay:500}]}");
        activity.event("e", done::add, "label");
        // Delays add up: the first trace runs at 1000 ms, so nothing is seen at 900, and the
        // second runs 500 ms later at 1500; the callback gets true only after the last option.
        idleFor(900);
        assertEquals(List.of(), traces());
        idleFor(200);
        assertEquals(List.of("key:first value:label"), traces());
        assertEquals(List.of(), done);
        idleFor(500);
        // The second option has no value, so getTraceKey falls back to the event id e.
        assertEquals(List.of("key:first value:label", "key:e value:label"), traces());
        assertEquals(List.of(true), done);
    }

    @Test
    public void countersPickTheCallsThatRunAnOption() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'c',options:[{type:'trace',counter_start:1,counter_step:2}]}");
        for (int n = 0; n < 6; n++) {
            activity.event("c", done::add, "call" + n);
        }
        // With counter_start 1 and step 2, calls 0, 2 and 4 fail isCounterEnabled and answer at
        // once, so done holds three entries before idling and six after, while only calls 1, 3 and
        // 5 trace.
        assertEquals(Arrays.asList(true, true, true), done);
        idle();
        assertEquals(List.of("key:c value:call1", "key:c value:call3", "key:c value:call5"), traces());
        assertEquals(6, done.size());
    }

    @Test
    public void eventsWithoutAdsTraceRedirectAndPassOn() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'r',options:[{type:'redirect',value:'inner'},{type:'trace',value:'after'},"
                + "{type:'exit'},{type:'rater'},{type:'c_banner'}]},{id:'inner',options:[{type:'trace'}]}");
        // An event missing from the config still traces its own id with the label and calls back
        // true at once.
        activity.event("none", done::add, "label");
        assertEquals(List.of("key:none value:label"), traces());
        assertEquals(List.of(true), done);

        activity.getAdBannerView().addView(new View(activity));
        activity.event("r", done::add, "data");
        idle();
        // The redirect runs the inner event's chain with the same data before the next option;
        // exit, rater and c_banner add no trace.
        assertEquals(List.of("key:none value:label", "key:inner value:data", "key:after value:data"), traces());
        assertEquals(List.of(true, true), done);
        assertEquals(0, activity.getAdBannerView().getChildCount());
    }

    @Test
    public void adVisibleUnlessAnOptionIsHidden() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'hidden',options:[{type:'trace'},{type:'banner',visible:false}]},"
                + "{id:'shown',options:[{type:'banner'}]}");
        assertFalse(activity.isAdVisible("hidden"));
        assertTrue(activity.isAdVisible("shown"));
        // An event with no options counts as visible, and one option with visible false is enough
        // to hide an event.
        assertTrue(activity.isAdVisible("no-options"));
    }

    @Test
    public void queuedAdsRunOneAtATime() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'bad',options:[{type:'insert',value:'x1'}]},{id:'one',options:[{type:'insert',value:'1'}]},"
                + "{id:'two',options:[{type:'n_insert',value:'2'}]},{id:'none',options:[{type:'video'}]}");
        activity.event("bad", done::add);
        activity.event("one", done::add);
        activity.event("two", done::add);
        idle();
        // After idling only the bad event has answered false; code 1 has loaded and holds the
        // queue while its dialog shows, so two waits.
        assertEquals(List.of(false), done);
        // The two loads are the second and third TTAdSdk lines, and three lines in all means two
        // has not loaded yet.
        assertEquals(List.of("load interaction ad code:x1", "load interaction ad code:1"), logs("TTAdSdk").subList(1, 3));
        assertEquals(3, logs("TTAdSdk").size());

        // Closing the insert's dialog ends code 1 with true and lets the queued native ad of two
        // load.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of(false, true), done);
        assertEquals("load native ad code:2", logs("TTAdSdk").get(3));

        activity.event("none", done::add);
        idle();
        assertEquals(List.of(false, true, true), done);
    }

    @Test
    public void queuedAdRefusedForAPermissionFreesTheQueue() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'one',options:[{type:'insert',value:'1'}]}");
        // REQUEST_PERMISSIONS is static, so the finally block resets it to an empty array for the
        // other tests.
        ImplBaseMainActivity.REQUEST_PERMISSIONS = new String[]{"android.permission.CAMERA"};
        try {
            activity.event("one", done::add);
            idle();
            assertEquals(List.of(false), done);
            shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
            activity.event("one", done::add);
            idle();
            // The first call answered false without the permission; this load after the grant
            // shows the refusal did not leave the queue held.
            assertTrue(logged("TTAdSdk", "load interaction ad code:1"));
        } finally {
            ImplBaseMainActivity.REQUEST_PERMISSIONS = new String[0];
        }
    }

    @Test
    public void maskShowsUntilTheFirstResult() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'m',options:[{type:'insert',value:'1',mask:true}]}");
        activity.event("m");
        // One task is enough to show the mask; the remaining tasks give the ad its first result,
        // which dismisses the mask while the ad's dialog shows.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog mask = ShadowDialog.getLatestDialog();
        assertTrue(mask instanceof ProgressDialog && mask.isShowing());
        idle();
        assertFalse(mask.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reloadLoadsTheSameAdAgainAfterItsDelay() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'re',options:[{type:'insert',value:'1',close_reload:5000}]}");
        activity.event("re");
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(4000);
        // The reload waits 5000 ms from the close: one load at 4000 ms, two at 5500 ms.
        assertEquals(1, count("TTAdSdk", "load interaction ad code:1"));
        idleFor(1500);
        assertEquals(2, count("TTAdSdk", "load interaction ad code:1"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

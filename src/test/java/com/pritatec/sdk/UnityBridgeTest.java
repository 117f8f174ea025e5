/*
 * Robolectric tests of the main activity's methods for the Unity side. Each test starts the
 * activity through TestSupport and, where ads are involved, gives it an event list as a JSON-like
 * string. It then calls a unity* method or dispatches a key, and checks a return value, a toast,
 * the app's log lines or the messages that the UnityPlayer stub logs. Tests that read logs of ad
 * work call idle() first.
 */
package com.pritatec.sdk;

import static com.pritatec.sdk.TestSupport.idle;
import static com.pritatec.sdk.TestSupport.logs;
import static com.pritatec.sdk.TestSupport.setEvents;
import static com.pritatec.sdk.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Test
    public void showAdRunsThePositionAndAnswersUnity() throws Exception {
        AdOfMainActivity activity = startMain();
        // pos_ok has a single trace option. pos_error's banner option has code 'x', which is not
        // all digits, so the loader stub answers it with onError.
        setEvents(activity, "{id:'pos_ok',options:[{type:'trace'}]},{id:'pos_error',options:[{type:'banner',value:'x'}]}");
        activity.unityShowAd("pos_ok", "AdManager", "OnAdResult");
        activity.unityShowAd("pos_error", "AdManager", "OnAdResult");
        idle();
        assertTrue(logs(MiliLog.TAG).contains("eventTraceCustom key:pos_ok value:"));
        // The message text is id|result: 1 for the position whose option succeeded and 0 for the
        // failed banner. The list must match exactly, so no other Unity messages may be logged and
        // the order follows the calls.
        assertEquals(List.of("UnitySendMessage AdManager.OnAdResult(pos_ok|1)",
                "UnitySendMessage AdManager.OnAdResult(pos_error|0)"), logs(UnityPlayer.TAG));
    }

    @Test
    public void isEnabledAdAnswersAdVisibility() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'hidden',options:[{type:'banner',visible:false}]}");
        // An option marked visible:false makes its position report not enabled.
        assertFalse(activity.unityIsEnabledAd("hidden"));
    }

    @Test
    public void dailyGiftTimesIsTheNumberOfItsString() throws Exception {
        // The count comes from a string resource, as the next test shows by replacing that
        // resource through a shadow.
        assertEquals(3, startMain().unityGetDailyGiftTimes());
    }

    @Test
    @Config(shadows = TestSupport.ShadowResString.class)
    public void dailyGiftTimesThatIsNoNumberIsZero() throws Exception {
        // Text that does not parse as a number gives 0, and the raw text is logged.
        TestSupport.ShadowResString.value = "three";
        assertEquals(0, startMain().unityGetDailyGiftTimes());
        assertTrue(logs(MiliLog.TAG).contains("unityGetDailyGiftTimes:three"));
    }

    @Test
    public void logEventRunsTheEventWithUnitysData() throws Exception {
        AdOfMainActivity activity = startMain();
        setEvents(activity, "{id:'level_up',options:[{type:'trace',value:'level'}]}");
        // A map from unityLogEventMap is traced as a JSON object under the event id, even though
        // shop has no event configured. A plain string under level_up is traced under its trace
        // option's value, so it appears as key level with value 5.
        LogEventMap map = activity.unityLogEventMap();
        map.put("coins", "20");
        activity.unityLogEvent("shop", map);
        activity.unityLogEvent("level_up", "5");
        idle();
        assertTrue(logs(MiliLog.TAG).contains("eventTraceCustom key:shop value:{\"coins\":\"20\"}"));
        assertTrue(logs(MiliLog.TAG).contains("eventTraceCustom key:level value:5"));
    }

    @Test
    public void firstBackShowsTheExitToast() throws Exception {
        AdOfMainActivity activity = startMain();
        // The first back press only shows the exit toast: dispatchKeyEvent returns false and the
        // activity keeps running.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再次点击退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}

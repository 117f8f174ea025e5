/*
 * Robolectric tests of how the main activity shows each ad type through the ad SDK stubs. Before
 * each test the activity gets one event per ad type. A test fires an event, runs the looper with
 * idle(), and checks views, dialogs, toasts, log lines and the true/false results collected in
 * done. The stubs answer loads and show events through main-looper posts and show interstitials
 * and videos as dialogs, so every check on an ad's answer follows idle().
 */
package com.pritatec.sdk.bytedance;

import static com.pritatec.sdk.TestSupport.idle;
import static com.pritatec.sdk.TestSupport.logs;
import static com.pritatec.sdk.TestSupport.setEvents;
import static com.pritatec.sdk.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pritatec.sdk.AdOfMainActivity;
import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.Utils;
import com.pritatec.sdk.bytedance.ad.R;
import com.pritatec.sdk.control.Option;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The results passed to the event callbacks, in call order; the video test clears it between
     * its two runs.
     */
    private final List<Boolean> done = new ArrayList<>();
    private AdOfMainActivity activity;

    @Before
    public void start() throws Exception {
        activity = startMain();
        // All-digit code ids load. '12a' makes the loader stub fail, so the refused test can check
        // the error handling. The final test expects a reward-video load with code 777, so the
        // reward prefix of 'reward777' selects a reward video.
        setEvents(activity, "{id:'banner',options:[{type:'banner',value:'123'}]},"
                + "{id:'refused',options:[{type:'banner',value:'12a',error:'No ad now'}]},"
                + "{id:'n_banner',options:[{type:'n_banner',value:'456'}]},"
                + "{id:'insert',options:[{type:'insert',value:'789'}]},"
                + "{id:'n_insert',options:[{type:'n_insert',value:'321'}]},"
                + "{id:'c_insert',options:[{type:'c_insert'}]},"
                + "{id:'video',options:[{type:'video',value:'555'}]},"
                + "{id:'reward',options:[{type:'video',value:'reward777'}]}");
    }

    private ViewGroup banners() {
        // This is the container where the activity puts banner views.
        return activity.findViewById(R.id.mili_banner_root);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View closeWord(View root) {
        // Finds the Close word that the stubs place beside a banner and above a dialog's ad.
        return Utils.GetView(TextView.class, root, view -> "Close".contentEquals(view.getText()));
    }

    @Test
    public void bannerShowsGoesOnAtOpenAndClosesByItsCloseWord() {
        activity.event("banner", done::add);
        idle();
        // One banner view sits in the container, and done holds a single true.
        assertEquals(1, banners().getChildCount());
        assertNotNull(Utils.GetView(TextView.class, banners(), view -> "Banner ad 123".contentEquals(view.getText())));
        assertEquals(List.of(true), done);

        // The Close word calls the dislike callback with (0, "close"). The activity then removes
        // the banner and logs that code and message.
        closeWord(banners()).performClick();
        assertEquals(0, banners().getChildCount());
        assertTrue(logs(MiliLog.TAG).contains("banner-dislike code:0 msg:close"));
    }

    @Test
    public void refusedBannerToastsItsErrorAndGoesOnWithFalse() {
        activity.event("refused", done::add);
        idle();
        // The toast shows the option's own error text, not the stub's invalid-code message.
        assertEquals("No ad now", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(false), done);
    }

    @Test
    public void nativeBannerFillsItsLayoutAndReportsClickAndClose() {
        activity.event("n_banner", done::add);
        idle();
        assertEquals(List.of(true), done);
        assertEquals("Ad 456", text(banners(), R.id.mili_banner_title));
        assertEquals("Native ad of code 456", text(banners(), R.id.mili_banner_desc));
        assertEquals("立即下载", text(banners(), R.id.mili_banner_click_label));

        List<AdResult> results = new ArrayList<>();
        // Calling eventAdNativeBanner directly exposes the AdResult sequence. OPEN and COMPLETE
        // come on show, CLICK comes from the registered click view, and CLOSE comes from the close
        // view, which also empties the container.
        activity.eventAdNativeBanner(JSON.parseObject("{type:'n_banner',value:'456'}", Option.class), results::add);
        idle();
        banners().findViewById(R.id.mili_banner_click).performClick();
        banners().findViewById(R.id.mili_banner_close).performClick();
        assertEquals(List.of(AdResult.OPEN, AdResult.COMPLETE, AdResult.CLICK, AdResult.CLOSE), results);
        assertEquals(0, banners().getChildCount());
    }

    @Test
    public void insertWaitsUntilItIsClosed() {
        activity.event("insert", done::add);
        idle();
        // The insert stub shows a dialog. done stays empty until that dialog is dismissed through
        // its Close word, whose dismissal reaches the activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(), done);
        closeWord(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        idle();
        assertEquals(List.of(true), done);
        assertTrue(logs(MiliLog.TAG).contains("insert-close"));
    }

    @Test
    public void nativeInsertPopupShowsAndItsCloseControlFreesTheQueue() {
        activity.event("n_insert", done::add);
        // The plain insert is fired while the native insert is still showing. It gets no dialog
        // until the native popup is closed.
        activity.event("insert");
        idle();
        // The native insert is a popup window rather than a dialog, so it is found as the top
        // window's root.
        View popup = Utils.GetTopView();
        assertEquals("Ad 321", text(popup, R.id.mili_insert_title));
        assertEquals("Native ad of code 321", text(popup, R.id.mili_insert_desc));
        assertEquals("立即下载", text(popup, R.id.mili_insert_click_label));
        assertNull(ShadowDialog.getLatestDialog());

        popup.findViewById(R.id.mili_insert_close).performClick();
        idle();
        assertEquals(List.of(true), done);
        // Closing the popup completes n_insert with true and lets the waiting insert open its
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closeInsertDismissesTheNativeInsert() {
        activity.event("n_insert", done::add);
        idle();
        View popup = Utils.GetTopView();
        assertTrue(popup.isAttachedToWindow());
        // c_insert dismisses the open native insert: its root is detached and n_insert's callback
        // gets true.
        activity.event("c_insert");
        idle();
        assertEquals(List.of(true), done);
        assertFalse(popup.isAttachedToWindow());
    }

    @Test
    public void videosReportOpenCompleteAndCloseToTheChain() {
        // The same flow runs for the full-screen and the reward video. Dismissing the dialog makes
        // the stubs call onVideoComplete and then onAdClose, which ends the event with true.
        for (String event : new String[]{"video", "reward"}) {
            done.clear();
            activity.event(event, done::add);
            idle();
            assertEquals(List.of(), done);
            ShadowDialog.getLatestDialog().dismiss();
            idle();
            assertEquals(List.of(true), done);
        }
        List<String> log = logs(MiliLog.TAG);
        // Only the log lines from the first video-open onward are searched, so the complete and
        // close lines must come after an open.
        List<String> videoLog = log.subList(log.indexOf("video-open"), log.size());
        assertTrue(videoLog.containsAll(List.of("video-complete", "video-close")));
        // The loader stub logs each load with its kind and code, which shows that 'reward777' was
        // loaded as a reward video with code 777.
        assertTrue(logs("TTAdSdk").contains("load full-screen video ad code:555"));
        assertTrue(logs("TTAdSdk").contains("load reward video ad code:777"));
    }
}

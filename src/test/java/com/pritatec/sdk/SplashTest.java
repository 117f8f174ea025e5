/*
 * Checks the splash activity's path to the main activity. When permissions are missing, the splash
 * asks for them first. It then shows its ad as a TextView at the top of the content view. Once the
 * ad is clicked or its countdown ends, it starts the main activity and finishes. The helpers start
 * a splash with or without granted permissions, find the ad view, and assert that the next started
 * activity is the main one and that the splash is finishing.
 */
package com.pritatec.sdk;

import static com.pritatec.sdk.TestSupport.idle;
import static com.pritatec.sdk.TestSupport.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * When granted is false the permissions stay ungranted, so the splash asks for them instead of
     * showing its ad.
     */
    private static Activity startSplash(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ImplBaseSplashActivity.REQUEST_PERMISSIONS);
        }
        Activity splash = Robolectric.buildActivity(AdOfSplashActivity.class).setup().get();
        idle();
        return splash;
    }

    private static TextView splashAd(Activity splash) {
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The ad is recognised only as a TextView in the first slot of the content view; anything
        // else counts as no ad.
        return content.getChildAt(0) instanceof TextView ? (TextView) content.getChildAt(0) : null;
    }

    private static Intent assertMainStarted(Activity splash) {
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdOfMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return main;
    }

    @Test
    public void launcherShowsSplashAdThenStartsMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ImplBaseSplashActivity.REQUEST_PERMISSIONS);
        // Starting from the manifest's launcher intent, rather than a named class, also checks
        // which activity the app launches with.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();

        assertEquals("Splash ad 800000001", splashAd(splash).getText().toString());
        // Half the countdown starts nothing; after a further full countdown the main activity has
        // started.
        idleFor(TTSplashAd.COUNTDOWN_MS / 2);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(TTSplashAd.COUNTDOWN_MS);
        Intent main = assertMainStarted(splash);

        // The main activity is built from that same intent and must load its local config.
        TestSupport.awaitConfig(Robolectric.buildActivity(AdOfMainActivity.class, main).setup());
        assertTrue(TestSupport.logged(MiliLog.TAG, "mili-control-config-local:"));
    }

    /** Keeps the image size that the last ad request asked for. */
    @Implements(AdSlot.Builder.class)
    public static class ShadowAdSlotBuilder {
        /**
         * Static because Robolectric makes one shadow per builder, while the test reads the size
         * after the splash has made its request.
         */
        static int[] size;
        @RealObject
        private AdSlot.Builder builder;

        @Implementation
        protected AdSlot.Builder setImageAcceptedSize(int width, int height) {
            size = new int[]{width, height};
            return builder;
        }
    }

    @Test
    @Config(shadows = ShadowAdSlotBuilder.class)
    public void splashAdAsksForAPortraitScreen() {
        assertNotNull(splashAd(startSplash(true)));
        // Width 1080 then height 1920, in the order setImageAcceptedSize takes them, is a portrait
        // size.
        assertArrayEquals(new int[]{1080, 1920}, ShadowAdSlotBuilder.size);
    }

    @Test
    public void clickStartsMainAtOnceAndOnlyOnce() {
        Activity splash = startSplash(true);
        splashAd(splash).performClick();
        assertMainStarted(splash);
        // A full countdown after the click starts nothing more, so main is started only once.
        idleFor(TTSplashAd.COUNTDOWN_MS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void answeredPermissionRequestGoesOnToTheAd() {
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            Activity splash = startSplash(false);
            assertNotNull(shadowOf(splash).getLastRequestedPermission());
            assertNull(splashAd(splash));
            // Every permission gets the same result, and both a grant and a denial must lead on to
            // the ad.
            int[] results = new int[ImplBaseSplashActivity.REQUEST_PERMISSIONS.length];
            java.util.Arrays.fill(results, result);
            splash.onRequestPermissionsResult(ImplBaseSplashActivity.REQUEST_CODE_PERMISSION,
                    ImplBaseSplashActivity.REQUEST_PERMISSIONS, results);
            idle();
            assertNotNull(splashAd(splash));
        }
    }

    @Test
    public void backAndHomeDoNothing() {
        Activity splash = startSplash(true);
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME}) {
            // onKeyDown returns true for both keys, and the splash neither finishes nor starts
            // main.
            assertTrue(splash.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        }
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    @Config(shadows = TestSupport.ShadowResString.class)
    public void loadErrorOrOtherAdTypeStillStartsMain() {
        // GetResString returns the given setting for every key; both a code id that fails to load
        // and a non-splash ad type still end with main started.
        for (String setting : new String[]{"splash:not-a-code-id", "banner:800000001"}) {
            TestSupport.ShadowResString.value = setting;
            assertMainStarted(startSplash(true));
        }
    }
}

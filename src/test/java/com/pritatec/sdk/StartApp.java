package com.pritatec.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README's start command. It starts the app under Robolectric from the
 * manifest's launcher activity, with the control-config stand-in serving, runs 40 seconds of the
 * app's time and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<?> activityClass = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass.asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        // Send the app's log to standard output so the run can be read.
        ShadowLog.stream = System.out;
        Process server = TestSupport.serveConfig();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The user allows what the splash asks for.
            shadowOf(app).grantPermissions(ImplBaseSplashActivity.REQUEST_PERMISSIONS);
            Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // 400 rounds of 100 ms give 40 s of app time. The short real sleep lets the network
            // threads make progress.
            for (int i = 0; i < 400; i++) {
                Thread.sleep(10);
                TestSupport.idleFor(100);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Follow each activity start, as a user moving from splash to main would.
                if (next != null) {
                    activity = start(next);
                }
            }
        } finally {
            server.destroy();
        }
    }
}

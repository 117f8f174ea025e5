package com.pritatec.sdk;

import android.app.Activity;

/**
 * The splash of this program: it goes on to the game's activity.
 */
public class BaseSplashActivity extends ImplBaseSplashActivity {

    /**
     * The splash starts this class when it finishes; SplashTest checks the started activity is
     * AdOfMainActivity.
     */
    @Override
    protected Class<? extends Activity> getMainActivity() {
        return AdOfMainActivity.class;
    }
}

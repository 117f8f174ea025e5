/*
 * Checks permissions, shows an optional splash ad, then starts the main activity at most once and
 * finishes. The ad comes from the string resource position_ad_splash in the form type:id; only the
 * type splash is accepted, and an empty id skips straight to launch. Every ad result goes through
 * splashCallback: CLICK launches at once, while CLOSE, UNDEFINED and ERROR launch right away only
 * when the activity is not paused, and otherwise leave the launch to onResume.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pritatec.sdk.utils.Action1;

public class ImplBaseSplashActivity extends Activity {
    public static final String TYPE_AD_SPLASH = "splash";
    public static final String AD_SPLASH = "position_ad_splash";

    /**
     * Any result for this request code moves on to the ad, whether or not the permissions were
     * granted.
     */
    public static int REQUEST_CODE_PERMISSION = 99;

        public static String[] REQUEST_PERMISSIONS = { "android.permission.READ_PHONE_STATE","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.ACCESS_COARSE_LOCATION"};


    /**
     * isPaused and isSplashClosed together defer the launch to onResume when the ad ends while the
     * activity is in the background.
     */
    private boolean isPaused = false;
    private boolean isSplashClosed = false;
    private Action1<AdResult> splashCallback = new Action1<AdResult>() {
        @Override
        public void act(AdResult rst) {
            switch (rst) {
                case UNDEFINED:
                case CLOSE:
                case ERROR: {
                    isSplashClosed = true;
                    if (!isPaused) {
                        launchMainActivity();
                    }
                    break;
                }
                // A click launches even while paused; isLaunched stops a second launch later on.
                case CLICK:
                    launchMainActivity();
                    break;
            }
        }
    };
    private boolean isLaunched = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

          setContentView(R.layout.mili_layout_splash_root);
          // When NeedRequestPermissions returns false, the flow continues now; otherwise it
          // resumes in onRequestPermissionsResult.
          if (!Utils.NeedRequestPermissions(ImplBaseSplashActivity.this, REQUEST_CODE_PERMISSION,
                 REQUEST_PERMISSIONS)) {
              onPermissionChecked();
          }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION) {
            onPermissionChecked();
        }
    }

    protected void onPermissionChecked() {
        try {
            // For example, "splash:123" gives type "splash" and id "123", while "splash" alone
            // gives an empty id and UNDEFINED; any exception reports ERROR, so the launch still
            // happens.
            String adSplashStr = Utils.GetResString(ImplBaseSplashActivity.this, AD_SPLASH);
            String[] adSplashParts = adSplashStr.split(":");
            String adSplashType = adSplashParts[0];
            String adSplashId = adSplashParts.length > 1 ? adSplashParts[1] : "";
            if (TYPE_AD_SPLASH.equals(adSplashType)) {
                if (TextUtils.isEmpty(adSplashId)) {
                    splashCallback.act(AdResult.UNDEFINED);
                } else {
                    showAdSplash(adSplashId, splashCallback);
                }
            } else {
                MiliLog.e("createAd>invalid ad type.");
                splashCallback.act(AdResult.ERROR);
            }
        } catch (Exception e) {
            MiliLog.e("createAd", e);
            splashCallback.act(AdResult.ERROR);
        }
    }

    @Override
    protected void onPause() {
        MiliLog.d("onPause");
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        MiliLog.d("onResume");
        super.onResume();
        isPaused = false;
        if (isSplashClosed) {
            launchMainActivity();
        }
    }

    protected void showAdSplash(String adUnitId, Action1<AdResult> callback) {
        callback.act(AdResult.UNDEFINED);
    }

    /**
     * isLaunched makes repeated calls no-ops; with no main activity class, the splash just
     * finishes.
     */
    private void launchMainActivity() {
        if (this.isLaunched) {
            return;
        }
        this.isLaunched = true;
        Class<? extends Activity> activityCls = getMainActivity();
        if (activityCls != null) {
            startActivity(new Intent(this, activityCls));
        }
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and home presses are consumed so they cannot dismiss the splash.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook; the base null means the splash finishes without starting anything.
     */
    protected Class<? extends Activity> getMainActivity() {
        return null;
    }

}

/*
 * Gives ImplAdOfSplashActivity's behaviour, unchanged, a name in this package.
 */
package com.pritatec.sdk;

import com.pritatec.sdk.bytedance.ImplAdOfSplashActivity;

public class AdOfSplashActivity extends ImplAdOfSplashActivity {
}

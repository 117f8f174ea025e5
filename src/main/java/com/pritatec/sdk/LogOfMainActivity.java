/*
 * Concrete main activity type that adds nothing to its parent.
 */
package com.pritatec.sdk;

import com.pritatec.sdk.umeng.ImplLogOfMainActivity;

public class LogOfMainActivity extends ImplLogOfMainActivity {


}

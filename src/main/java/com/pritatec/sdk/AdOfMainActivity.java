/*
 * Gives ImplAdOfMainActivity's behaviour, unchanged, a name in this package.
 */
package com.pritatec.sdk;

import com.pritatec.sdk.bytedance.ImplAdOfMainActivity;

public class AdOfMainActivity extends ImplAdOfMainActivity {

}

/*
 * Stand-in for the ad SDK's internal logger (the ad SDK is an ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk.g;

import android.util.Log;

public class p {
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg, Throwable th) {
        Log.d(tag, msg, th);
    }
}

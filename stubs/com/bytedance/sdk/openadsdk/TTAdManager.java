/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): the ad manager that the app names itself to
 * and that makes the ad loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {
    private String appId;
    private String name;

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager setName(String name) {
        this.name = name;
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        Log.i(Placeholder.TAG, "createAdNative app:" + appId + " name:" + name);
        return new TTAdNative(context);
    }
}

/*
 * Shows a ByteDance splash ad on the splash screen provided by BaseSplashActivity. After the
 * permission check it configures the shared TTAdManager with an app id from string resources and
 * the package name, then hands control back to the base class. showAdSplash requests an ad for the
 * given code id, makes the ad's view the activity content, and reports each outcome to the
 * callback as an AdResult.
 */
package com.pritatec.sdk.bytedance;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.BaseSplashActivity;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.Utils;
import com.pritatec.sdk.bytedance.ad.R;
import com.pritatec.sdk.utils.Action1;

/**
 * 字节跳动 开屏广告基类
 */
public class ImplAdOfSplashActivity extends BaseSplashActivity {

    @Override
    protected void onPermissionChecked() {
        //初始化广告
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(this);
        ttAdManager.setAppId(Utils.GetResString(this, R.string.mili_bytedance_ad_app_id));
        ttAdManager.setName(getPackageName());
        // The app id and name are set before the base class continues, so the manager is
        // configured before anything that runs after this call.
        super.onPermissionChecked();
    }

    @Override
    protected void showAdSplash(String codeId, final Action1<AdResult> callback) {
        // The slot requests a 1080x1920 image and allows deep links.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)//图片尺寸
                .build();

        //请求广告
        TTAdNative ttAdNative = TTAdManagerFactory.getInstance(this).createAdNative(this);
        ttAdNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                MiliLog.e(String.format("splash-onError code:%d msg:%s", code, message));
                // Errors and timeouts both map to ERROR, so only this log line keeps the SDK's
                // code and message.
                callback.act(AdResult.ERROR); //请求出错
            }

            @Override
            public void onTimeout() {
                MiliLog.e("splash-onError timeout");
                callback.act(AdResult.ERROR); //请求超时
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                MiliLog.i("splash-loaded");
                // A null ad counts as an error, and the return stops it from reaching
                // setContentView.
                if(ttSplashAd == null) {
                    MiliLog.e("splash-loaded nodata");
                    callback.act(AdResult.ERROR); //无广告数据
                    return;
                }

                //展示广告
                setContentView(ttSplashAd.getSplashView());
                // One ad can fire several events, such as OPEN, then CLICK, then CLOSE, so the
                // callback must accept repeated calls.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        MiliLog.d("splash-click");
                        callback.act(AdResult.CLICK); //被点击
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        MiliLog.d("splash-open");
                        callback.act(AdResult.OPEN); //广告展示
                    }

                    @Override
                    public void onAdSkip() {
                        MiliLog.d("splash-skip");
                        // Skipping and the countdown ending are both reported as CLOSE.
                        callback.act(AdResult.CLOSE); //被跳过
                    }

                    @Override
                    public void onAdTimeOver() {
                        MiliLog.d("splash-timeover");
                        callback.act(AdResult.CLOSE); //倒计时结束
                    }
                });
            }
        });
    }

}

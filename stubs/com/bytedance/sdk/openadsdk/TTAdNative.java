/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): the ad loader. A request answers later on the
 * main looper: a code id that is empty or not all digits gets onError, any other one an ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static final int ERROR_CODE_ID = 40006;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        load("splash", slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId)));
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        load("banner", slot, listener::onError, () -> listener.onBannerAdLoad(new TTBannerAd(context, slot.codeId)));
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        load("interaction", slot, listener::onError, () -> listener.onInteractionAdLoad(new TTInteractionAd(slot.codeId)));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        load("full-screen video", slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load("reward video", slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
            listener.onRewardVideoCached();
        });
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        load("native", slot, listener::onError, () -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeAd(slot.codeId));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    private void load(String kind, AdSlot slot, ErrorListener onError, Runnable onLoad) {
        Log.i(Placeholder.TAG, "load " + kind + " ad code:" + slot.codeId);
        Placeholder.post(() -> {
            // In this stub, success rests only on the form of the code id and no request is made.
            // The real SDK fetches ads from its service, so its loads can also fail for
            // well-formed ids.
            if (slot.codeId != null && slot.codeId.matches("\\d+")) {
                onLoad.run();
            } else {
                onError.onError(ERROR_CODE_ID, "invalid code id: " + slot.codeId);
            }
        }, 0);
    }
}

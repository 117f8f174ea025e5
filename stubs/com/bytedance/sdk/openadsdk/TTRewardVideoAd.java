/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): a rewarded video, shown in a dialog; closing it
 * plays the video to its end.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Placeholder.dialog(activity, "Reward video ad " + codeId, Placeholder.VIDEO, v -> listener.onAdVideoBarClick(),
                listener::onAdShow, () -> {
                    listener.onVideoComplete();
                    listener.onAdClose();
                });
    }
}

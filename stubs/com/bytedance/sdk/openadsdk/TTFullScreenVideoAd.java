/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): a full-screen video, shown in a dialog; closing
 * it plays the video to its end.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Placeholder.dialog(activity, "Video ad " + codeId, Placeholder.VIDEO, v -> listener.onAdVideoBarClick(),
                listener::onAdShow, () -> {
                    listener.onVideoComplete();
                    listener.onAdClose();
                });
    }
}

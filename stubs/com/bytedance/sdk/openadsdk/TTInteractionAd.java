/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): an interstitial ad, shown in a dialog; its
 * dismissal is the ad's.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private final String codeId;
    private AdInteractionListener listener;

    TTInteractionAd(String codeId) {
        this.codeId = codeId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        Placeholder.dialog(activity, "Insert ad " + codeId, Placeholder.INSERT, v -> listener.onAdClicked(),
                listener::onAdShow, listener::onAdDismiss);
    }
}

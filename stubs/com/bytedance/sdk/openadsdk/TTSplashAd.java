/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): a splash ad, a solid placeholder. Once its
 * listener is set it is shown, counts down COUNTDOWN_MS and ends; a click on it is its click.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    public static final long COUNTDOWN_MS = 3000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;

    TTSplashAd(Context context, String codeId) {
        view = Placeholder.block(context, "Splash ad " + codeId, Placeholder.SPLASH);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClicked(v, Placeholder.INTERACTION_TYPE));
        Placeholder.post(() -> listener.onAdShow(view, Placeholder.INTERACTION_TYPE), 0);
        Placeholder.post(listener::onAdTimeOver, COUNTDOWN_MS);
    }
}

/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): a banner ad, a solid placeholder beside a close
 * word. Once its listener is set it is shown; the close word is the dislike's choice.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TTBannerAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private final LinearLayout view;
    private final TextView ad;
    private final TextView close;

    TTBannerAd(Context context, String codeId) {
        view = new LinearLayout(context);
        ad = Placeholder.block(context, "Banner ad " + codeId, Placeholder.BANNER);
        close = Placeholder.block(context, "Close", Placeholder.CLOSE);
        view.addView(ad, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(close);
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        ad.setOnClickListener(v -> listener.onAdClicked(v, Placeholder.INTERACTION_TYPE));
        Placeholder.post(() -> listener.onAdShow(view, Placeholder.INTERACTION_TYPE), 0);
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        close.setOnClickListener(v -> callback.onSelected(0, "close"));
    }
}

/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): the plain placeholder views and dialogs
 * that its ads show, and the main-looper posts that its answers come through.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class Placeholder {
    static final String TAG = "TTAdSdk";
    /** The one interaction type of the stand-in's ads: a download. */
    static final int INTERACTION_TYPE = 4;
    static final int SPLASH = 0xFFE65100;
    static final int BANNER = 0xFF2E7D32;
    static final int INSERT = 0xFF6A1B9A;
    static final int VIDEO = 0xFFC62828;
    static final int CLOSE = 0xFF424242;

    private Placeholder() {
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** A solid block of one colour with white text. */
    static TextView block(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** Shows a dialog with the ad's block under a close word; dismissing it runs onDismiss. */
    static void dialog(Activity activity, String text, int color, View.OnClickListener onClick,
                         final Runnable onShow, final Runnable onDismiss) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView close = block(activity, "Close", CLOSE);
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        TextView ad = block(activity, text, color);
        ad.setOnClickListener(onClick);
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        dialog.setContentView(layout);
        dialog.setOnShowListener(d -> onShow.run());
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
    }
}

// Stand-in for the GDT ad SDK (an ad service that cannot be had here), written from its caller.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdPlaceholder;

/**
 * Reward video ad: with a non-empty position id it loads at once; showAD() puts a blank placeholder
 * in a full-screen dialog, "plays" for 3 s, grants the reward and closes.
 * Every listener call is posted to the main looper.
 */
public class RewardVideoAD {
    private static final int NO_AD_CODE = 5004;
    private static final long PLAY_MILLIS = 3000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private boolean loaded;
    private boolean shown;
    private boolean finished;

    /**
     * appId is ignored here, while the GDT SDK needs it to fetch ads for that app.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (listener == null) {
            return;
        }
        // An empty position id is the only failure this stub reports; the GDT SDK also fails when
        // the network request fails or no ad is filled.
        if (TextUtils.isEmpty(posId)) {
            handler.post(() -> listener.onError(new AdError(NO_AD_CODE, "no ad")));
            return;
        }
        handler.post(() -> {
            loaded = true;
            listener.onADLoad();
        });
        handler.post(() -> listener.onVideoCached());
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        shown = true;
        TextView adView = AdPlaceholder.create(context, 200);
        adView.setOnClickListener(v -> handler.post(() -> {
            if (!finished) {
                listener.onADClick();
            }
        }));
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        handler.post(() -> listener.onADShow());
        handler.post(() -> listener.onADExpose());
        // Reward and close always come together after the fixed 3 s; with the GDT SDK the video's
        // own length decides when onVideoComplete and onReward arrive.
        handler.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onReward();
            finished = true;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            listener.onADClose();
        }, PLAY_MILLIS);
    }

}

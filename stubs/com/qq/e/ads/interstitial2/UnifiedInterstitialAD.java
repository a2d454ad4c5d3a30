// Stand-in for the GDT ad SDK (an ad service that cannot be had here), written from its caller.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdPlaceholder;

/**
 * Interstitial ad: with a non-empty position id it loads at once; show() puts a blank placeholder
 * in a dialog, showFullScreenAD() in a full-screen dialog. It closes on a click or after 3 s.
 * Every listener call is posted to the main looper; close() cancels everything still pending.
 */
public class UnifiedInterstitialAD {
    private static final int NO_AD_CODE = 5004;
    private static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoClose = this::closeWithCallback;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int videoPlayPolicy;
    private Dialog dialog;
    private boolean loaded;
    private boolean shown;
    private boolean clicked;
    private boolean closed;
    private boolean cancelled;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    public int getAdPatternType() {
        return 1; // a picture ad; 2 would be a video
    }

    /**
     * Kept but never called here, so no video callbacks arrive; the GDT SDK calls it for video
     * ads.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * The video option and play policy are stored and never read in this stub.
     */
    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        this.videoPlayPolicy = videoPlayPolicy;
    }

    public void show() {
        showIn(activity, false);
    }

    public void showFullScreenAD(Activity activity) {
        showIn(activity, true);
    }

    public void close() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        dismissDialog();
    }

    /**
     * Decided at once from posId alone, with no request: any non-empty id gives onADReceive. The
     * GDT SDK fetches from its server and answers onNoAD when nothing comes back.
     */
    private void load() {
        report(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(NO_AD_CODE, "no ad"));
            } else {
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    private void showIn(Activity host, boolean fullScreen) {
        if (!loaded || shown || cancelled || host == null || host.isFinishing()) {
            return;
        }
        shown = true;
        TextView adView = AdPlaceholder.create(host, 200);
        adView.setOnClickListener(v -> onClick());
        if (fullScreen) {
            dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        } else {
            dialog = new Dialog(host);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setCancelable(false);
        dialog.setContentView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        report(() -> listener.onADOpened());
        report(() -> listener.onADExposure());
        handler.postDelayed(autoClose, SHOW_MILLIS);
    }

    private void onClick() {
        if (clicked || closed || cancelled) {
            return;
        }
        clicked = true;
        handler.removeCallbacks(autoClose);
        report(() -> {
            listener.onADClicked();
            closeWithCallback();
        });
    }

    private void closeWithCallback() {
        if (closed || cancelled) {
            return;
        }
        closed = true;
        handler.removeCallbacks(autoClose);
        dismissDialog();
        listener.onADClosed();
    }

    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private void report(Runnable action) {
        if (listener == null) {
            return;
        }
        handler.post(() -> {
            if (!cancelled) {
                action.run();
            }
        });
    }

}

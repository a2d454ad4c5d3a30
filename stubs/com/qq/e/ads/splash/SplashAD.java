// Stand-in for the GDT ad SDK (an ad service that cannot be had here), written from its caller.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdPlaceholder;

/**
 * Splash ad: with a non-empty position id it shows a blank placeholder in the container at once
 * and counts down (fetchDelay in ms if above 0, else 3 s) before it is dismissed.
 * Every listener call is posted to the main looper.
 */
public class SplashAD {
    private static final int NO_AD_CODE = 5004;
    private static final long DEFAULT_SHOW_MILLIS = 3000;
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final String posId;
    private final SplashADListener listener;
    private final long showMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View adView;
    private long millisLeft;
    private boolean started;
    private boolean clicked;
    private boolean dismissed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (clicked || dismissed) {
                return;
            }
            if (millisLeft <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(millisLeft);
            long step = Math.min(1000, millisLeft);
            millisLeft -= step;
            handler.postDelayed(this, step);
        }
    };

    /**
     * activity and appId are ignored here; the GDT SDK uses them to fetch and show the ad.
     */
    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
        // In the GDT SDK fetchDelay caps how long the fetch may take. This stub uses it as the
        // time the ad is shown: a fetchDelay of 5000 gives five ticks before the dismiss.
        this.showMillis = fetchDelay > 0 ? fetchDelay : DEFAULT_SHOW_MILLIS;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        if (started || listener == null) {
            return;
        }
        started = true;
        if (TextUtils.isEmpty(posId) || container == null) {
            handler.post(() -> listener.onNoAD(new AdError(NO_AD_CODE, "no ad")));
            return;
        }
        handler.post(() -> {
            adView = AdPlaceholder.create(container.getContext(), 120);
            adView.setOnClickListener(v -> onClick());
            container.addView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            millisLeft = showMillis;
            listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS);
            listener.onADPresent();
            listener.onADExposure();
            tick.run();
        });
    }

    private void onClick() {
        if (clicked || dismissed) {
            return;
        }
        clicked = true;
        handler.removeCallbacks(tick);
        handler.post(() -> {
            listener.onADClicked();
            dismiss();
        });
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(tick);
        if (adView != null) {
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
        }
        listener.onADDismissed();
    }

}

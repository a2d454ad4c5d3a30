// Stand-in for the GDT ad SDK (an ad service that cannot be had here), written from its caller.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdPlaceholder;

/**
 * One loaded template ad: a blank placeholder (a coloured box with a word on it), always a picture ad.
 * render() reports onRenderSuccess, and onADExposure follows once the view is rendered and attached to a window.
 */
public class NativeExpressADView extends TextView {
    private static final AdData PICTURE_AD = new AdData() {
        @Override
        public int getAdPatternType() {
            return 1;
        }
    };

    private final NativeExpressAD.NativeExpressADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeExpressMediaListener mediaListener;
    private boolean rendered;
    private boolean exposurePosted;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        AdPlaceholder.style(this, 48);
        if (adSize != null && adSize.width > 0) {
            setMinWidth((int) (adSize.width * density));
        }
        if (adSize != null && adSize.height > 0) {
            setMinHeight((int) (adSize.height * density));
        }
        setOnClickListener(v -> report(() -> listener.onADClicked(this)));
    }

    public AdData getBoundData() {
        return PICTURE_AD;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        // The listener is stored but never called, because this stub never plays video; with the
        // GDT SDK it receives the video events of a video ad.
        this.mediaListener = mediaListener;
    }

    public void render() {
        if (destroyed || rendered) {
            return;
        }
        rendered = true;
        // Rendering here always succeeds and posts success at once; with the GDT SDK a render can
        // fail, and that failure is reported instead.
        report(() -> listener.onRenderSuccess(this));
        maybeExpose();
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeExpose();
    }

    private void maybeExpose() {
        if (rendered && !exposurePosted && !destroyed && isAttachedToWindow()) {
            exposurePosted = true;
            report(() -> listener.onADExposure(this));
        }
    }

    private void report(Runnable action) {
        if (destroyed || listener == null) {
            return;
        }
        mainHandler.post(() -> {
            if (!destroyed) {
                action.run();
            }
        });
    }
}

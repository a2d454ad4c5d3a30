/*
 * Runs a GDT splash ad in a bare activity. startSplashActivity packs the position id and the
 * full-screen choice into the Intent, and onCreate reads them back. It then builds an empty
 * FrameLayout as the whole content view and asks SplashAD to fetch the ad and show it there. The
 * app id comes from the GDT entry of AdConfigManager's config, so that config must be set before
 * this activity starts. Both a dismissal and a missing ad finish the activity; the other callbacks
 * do nothing.
 */
package com.norrovex.adcommon.gdt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrovex.starryadbase.AdConfigManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.soldalin.ad.AdUnit;

/**
 * A splash screen of its own, for apps that do not embed the splash in their layout. It closes
 * when the ad is dismissed or none comes.
 */
public class BaseGDTSplashActivity extends Activity {

    private static final String EXTRA_POS_ID = "posId";
    private static final String EXTRA_FULL_SCREEN = "fullScreen";

    public static void startSplashActivity(Activity activity, String posId, boolean fullScreen) {
        Intent intent = new Intent(activity, BaseGDTSplashActivity.class);
        intent.putExtra(EXTRA_POS_ID, posId);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag goes on the window before setContentView; when the extra is absent the default
        // false keeps the normal window.
        if (getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        String appId = AdConfigManager.getInstance().getAdConfig().getPlatformConfig(AdUnit.GDT).appId;
        new SplashAD(this, appId, getIntent().getStringExtra(EXTRA_POS_ID), new SplashADListener() {
            @Override
            public void onADDismissed() {
                finish();
            }

            @Override
            public void onNoAD(AdError error) {
                finish();
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
            }
        }, 0).fetchAndShowIn(container);
    }
}

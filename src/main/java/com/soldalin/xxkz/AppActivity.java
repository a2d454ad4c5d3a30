/*
 * Adds the ad overlay to the game's frame and carries Android events back to the game. onResume
 * reports returns from pages the game opened and then lets AppNative handle its data. Back presses
 * go to AppNative before the default handling. The static instance points at the live activity
 * from onCreate until its own onDestroy, and the activity listens on the default EventBus for
 * finished shares.
 */
package com.soldalin.xxkz;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldalin.xxkz.manager.CallbackCache;
import com.soldalin.xxkz.model.VersionModel;
import com.soldalin.xxkz.model.event.ShareDoneEvent;
import com.soldalin.xxkz.ui.ADActivity;
import com.soldalin.xxkz.util.LaunchUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The game's activity: the Cocos frame with the ad overlay over it. The game's script reaches it
 * through AppNative.
 */
public class AppActivity extends ADActivity {

    public static AppActivity instance;
    /** Set while a web page opened by the game is up; its return is reported on resume. */
    public boolean launchWebFlag;
    /** Set while a mini program opened by the game is up; its return is reported on resume. */
    public boolean launchWxMiniFlag;
    private View launchImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        EventBus.getDefault().register(this);
        // Inflated with the frame as parent so its layout params fit, but attached separately, so
        // it is added after the frame's existing children.
        RelativeLayout overlay = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_ad_overlay, mFrameLayout, false);
        mFrameLayout.addView(overlay);
        launchImage = overlay.findViewById(R.id.ivLaunch);
        initViews(overlay);
    }

    /**
     * Offers the download of a version whose code is higher than the installed one.
     */
    public void handleVersion(VersionModel versionModel) {
        try {
            // Example: with an installed code of 12, a model code of 12 returns with no dialog and
            // 13 shows it; a failed package lookup also skips the dialog.
            if (versionModel.versionCode <= getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + versionModel.versionName)
                .setMessage("是否下载新版本？")
                .setPositiveButton("下载", (dialog, which) -> LaunchUtil.openUrl(this, versionModel.downloadUrl))
                .setNegativeButton("取消", null)
                .show();
    }

    public void setLaunchImgGone() {
        launchImage.setVisibility(View.GONE);
    }

    @Subscribe
    public void onShareDone(ShareDoneEvent event) {
        CallbackCache.getInstance().putShareDoneCallback(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (launchWebFlag) {
            // Each flag is cleared before its callback, so one return is reported once, and a
            // callback that opens another page can set the flag again.
            launchWebFlag = false;
            AppNative.launchWebCallback();
        }
        if (launchWxMiniFlag) {
            launchWxMiniFlag = false;
            AppNative.launchWxMiniCallback();
        }
        AppNative.dataHandle();
    }

    /**
     * Back goes to the game first; once the game hands it back, to the ad layer and the activity.
     */
    @Override
    public void onBackPressed() {
        if (!AppNative.onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Only the activity that is still the current instance clears it, so a newer activity
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

/*
 * Each show method asks AdBaseManager for the first served unit of its kind, fetches that unit's
 * platform from the registry and hands it a callback that closes over the unit and its index sid.
 * The callback forwards canShow to the listener's isEnabled and turns platform results into
 * onEvent reports plus the listener's own method. Two pieces of state outlive a call: the last
 * splash container, read by onBackPressed, and the platform of the last banner, used by
 * closeBannerAd.
 */
package com.norrovex.starryadbase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldalin.ad.AdPlatform;
import com.soldalin.ad.AdUnit;
import com.soldalin.ad.BackPressListener;
import com.soldalin.ad.BannerAdCallback;
import com.soldalin.ad.BannerAdListener;
import com.soldalin.ad.InterstitialAdCallback;
import com.soldalin.ad.RewardVideoAdCallback;
import com.soldalin.ad.ScreenAdListener;
import com.soldalin.ad.SplashAdCallback;
import com.soldalin.ad.SplashAdListener;
import com.soldalin.ad.VideoAdListener;
import com.soldalin.ad.event.AdEventType;
import com.soldalin.ad.model.AdLoadState;

/**
 * Mediation between the app and the platforms. Each show takes the first unit of its kind whose
 * platform is registered and turns that platform's callbacks into the listener's calls; sid is the
 * unit's index in its kind. With no such unit the listener only gets onError.
 */
public class AdManager {

    /**
     * Code passed to onError when no unit of the kind has a registered platform; in that case no
     * platform is asked at all.
     */
    public static final int ERROR_NO_UNIT = -1;
    private static final AdManager INSTANCE = new AdManager();
    private final AdBaseManager base = AdBaseManager.getInstance();
    private ViewGroup splashContainer;
    private AdPlatform bannerPlatform;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showSplashAd(Activity activity, ViewGroup container, final SplashAdListener listener) {
        // sid is both the array index and the number reported in every onEvent of this show.
        final int sid = base.indexOfServed(base.splashUnits);
        if (sid < 0) {
            listener.onError(ERROR_NO_UNIT, "no splash ad unit");
            return;
        }
        final AdUnit unit = base.splashUnits[sid];
        splashContainer = container;
        // get cannot return null here, because indexOfServed only picks units whose platform key
        // is present and the shown code never removes a platform.
        base.getPlatforms().get(unit.platform).showSplashAd(activity, unit.pid, container, new SplashAdCallback() {
            @Override
            public boolean canShow() {
                return listener.isEnabled();
            }

            @Override
            public void onError(int code, String msg) {
                // A failure is reported as EVENT_FAIL first and then through onError, so a
                // listener sees the event before the error.
                listener.onEvent(AdEventType.EVENT_FAIL, unit, unit.pid, sid, msg);
                listener.onError(code, msg);
            }

            @Override
            public void onDismissed() {
                // A dismissal counts as the splash's success.
                listener.onEvent(AdEventType.EVENT_SUCCESS, unit, unit.pid, sid, "");
                listener.onClosed();
            }

            @Override
            public void onClicked(String platform, String id) {
                listener.onClick(unit, unit.pid);
            }
        });
    }

    public void showBannerAd(Activity activity, int width, int height, ViewGroup container, final BannerAdListener listener) {
        final int sid = base.indexOfServed(base.bannerUnits);
        if (sid < 0) {
            listener.onError(ERROR_NO_UNIT, "no banner ad unit", null);
            return;
        }
        final AdUnit unit = base.bannerUnits[sid];
        // Kept so closeBannerAd reaches the platform that showed the latest banner; a newer banner
        // replaces it.
        bannerPlatform = base.getPlatforms().get(unit.platform);
        // No position id is passed, and the unit's platform name goes in as the unit name.
        bannerPlatform.showBannerAd(activity, unit.pid, width, height, container, null, unit.platform, new BannerAdCallback() {
            @Override
            public boolean canShow(String tag, String unitName) {
                return listener.isEnabled(tag, unitName);
            }

            @Override
            public void onError(int code, String msg, String platform) {
                listener.onEvent(AdEventType.EVENT_FAIL, unit, unit.pid, sid, msg);
                listener.onError(code, msg, unit);
            }

            @Override
            public void onShown(int width, int height, String platform) {
                // Order on success: onShow, then onLoad with the size the platform reports, then
                // EVENT_SUCCESS.
                listener.onShow(unit, unit.pid, sid);
                listener.onLoad(width, height, unit);
                listener.onEvent(AdEventType.EVENT_SUCCESS, unit, unit.pid, sid, "");
            }

            @Override
            public void onClicked(String platform, String id) {
                listener.onClick(unit, unit.pid);
            }
        });
    }

    public void closeBannerAd() {
        // Does nothing when no banner was shown or it was already closed, since the field is
        // cleared after each destroy.
        if (bannerPlatform != null) {
            bannerPlatform.destroyBannerAd("");
            bannerPlatform = null;
        }
    }

    public void showScreenAd(Activity activity, String slotId, RelativeLayout container, ScreenAdListener listener) {
        showScreen(activity, slotId, container, listener, false);
    }

    public void showScreenDialogAd(Activity activity, String slotId, RelativeLayout container, ScreenAdListener listener) {
        showScreen(activity, slotId, container, listener, true);
    }

    /**
     * Both public screen methods share this body and differ only in the platform method called at
     * the end.
     */
    private void showScreen(Activity activity, String slotId, RelativeLayout container, final ScreenAdListener listener, boolean dialog) {
        final int sid = base.indexOfServed(base.interactionUnits);
        if (sid < 0) {
            listener.onError(ERROR_NO_UNIT, "no interaction ad unit", null);
            return;
        }
        final AdUnit unit = base.interactionUnits[sid];
        InterstitialAdCallback callback = new InterstitialAdCallback() {
            @Override
            public boolean canShow() {
                return listener.isEnabled();
            }

            @Override
            public void onShown(String platform) {
                listener.onShown(unit);
                // Interstitials report SHOW_SUCCESS on display rather than EVENT_SUCCESS.
                listener.onEvent(AdEventType.SHOW_SUCCESS, unit, unit.pid, sid, "");
            }

            @Override
            public void onError(int code, String msg, String platform) {
                listener.onEvent(AdEventType.EVENT_FAIL, unit, unit.pid, sid, msg);
                listener.onError(code, msg, unit);
            }
        };
        AdPlatform platform = base.getPlatforms().get(unit.platform);
        if (dialog) {
            // The size is read from the container at call time, so a container not yet laid out
            // gives 0 for both; both branches pass the unit's pid before the slot id.
            platform.showInteractionDialogAd(activity, unit.pid, slotId, container.getWidth(), container.getHeight(), container, callback);
        } else {
            platform.showInteractionAd(activity, unit.pid, slotId, container.getWidth(), container.getHeight(), container, callback);
        }
    }

    /**
     * showSkip is the caller's wish; the platforms decide on skipping themselves.
     */
    public void showVideoAd(Activity activity, String slotId, boolean showSkip, final VideoAdListener listener) {
        final int sid = base.indexOfServed(base.videoUnits);
        if (sid < 0) {
            listener.onError(ERROR_NO_UNIT, "no video ad unit");
            return;
        }
        final AdUnit unit = base.videoUnits[sid];
        base.getPlatforms().get(unit.platform).showRewardVideoAd(activity, unit.pid, slotId, new RewardVideoAdCallback() {
            @Override
            public boolean canShow() {
                return listener.isEnabled();
            }

            @Override
            public void onLoadResult(AdLoadState state, String platform, String id, int code, String msg) {
                // Only a successful load is treated as a show: it logs LOAD_SUCCESS with the id
                // the platform reports, then calls onShow and EVENT_SUCCESS with the unit's pid. A
                // failed load logs LOAD_FAIL only; onError comes only from the platform's own
                // onError.
                if (state == AdLoadState.LOAD_SUCCESS) {
                    listener.onEvent(AdEventType.LOAD_SUCCESS, unit, id, sid, msg);
                    listener.onShow(unit, unit.pid, sid);
                    listener.onEvent(AdEventType.EVENT_SUCCESS, unit, unit.pid, sid, "");
                } else {
                    listener.onEvent(AdEventType.LOAD_FAIL, unit, id, sid, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                listener.onEvent(AdEventType.EVENT_FAIL, unit, unit.pid, sid, msg);
                listener.onError(code, msg);
            }

            @Override
            public void onClicked(String platform, String id) {
                listener.onClick(unit, unit.pid);
            }

            @Override
            public void onClosed(boolean rewarded) {
                // The platform's close flag becomes the reward answer, so a video closed without
                // reward still calls onReward(false).
                listener.onReward(rewarded);
            }
        });
    }

    public void onResume(Activity activity) {
        // Every registered platform is resumed, not only the ones that showed an ad, and HashMap
        // iteration has no fixed order.
        for (AdPlatform platform : base.getPlatforms().values()) {
            platform.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        // The platforms have no pause hook: their ads pause with the activity's windows.
    }

    /**
     * Consumes back while a splash ad shows in the container it was given.
     */
    public boolean onBackPressed(Activity activity, BackPressListener listener) {
        // This class never clears the stored container, so once a splash has been shown the answer
        // turns false only when that container is hidden or emptied.
        return splashContainer != null && splashContainer.getVisibility() == View.VISIBLE
                && splashContainer.getChildCount() > 0;
    }
}

/*
 * Adapts the com.qq.e ad SDK to the AdPlatform interface: each show call builds an SDK request
 * whose listener forwards results to the caller's callback. init must run first, because every
 * show method reads the stored config or appId. Listeners ask callback.canShow() before showing an
 * ad or reporting dismissals and errors, so a caller that has moved on gets no further events,
 * while forwarded clicks and load results only need a non-null callback. One banner, one
 * interstitial and one reward video are held in fields; a freshly loaded banner destroys the
 * previous one, and each interstitial request closes the earlier interstitial.
 */
package com.norrovex.adcommon.gdt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.soldalin.ad.AdPlatform;
import com.soldalin.ad.AdUnit;
import com.soldalin.ad.BannerAdCallback;
import com.soldalin.ad.InterstitialAdCallback;
import com.soldalin.ad.NativeAdOptions;
import com.soldalin.ad.RewardVideoAdCallback;
import com.soldalin.ad.SplashAdCallback;
import com.soldalin.ad.config.AdConfig;
import com.soldalin.ad.model.AdLoadState;
import com.soldalin.sdk.util.DeviceUtils;

import java.util.List;

public class GdtAdAdapter implements AdPlatform {
    /**
     * Shared by both interstitial paths; closeInteractionAd closes and clears it, and each
     * interstitial listener reads this field when its ad arrives.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * The single banner on screen; destroyBannerAd releases it whatever posId is passed, so one
     * banner exists across all positions.
     */
    private NativeExpressADView bannerView;
    /**
     * Latest reward video request; its listener calls showAD on this field once loading finishes.
     */
    private RewardVideoAD rewardVideoAd;
    /**
     * Copied from the platform config in init and passed to every SDK constructor except the
     * splash, which reads the config again.
     */
    private String appId;
    /**
     * Supplies embedMode, which chooses the in-place splash and wrap-content banner sizing, plus
     * the per-platform settings.
     */
    private AdConfig config;

    /**
     * Must run before any show method, since they read config and appId. Multi-process support is
     * switched on exactly when processName is null or empty, as TextUtils.isEmpty treats both as
     * empty.
     */
    @Override
    public void init(Context context, AdConfig config) {
        this.config = config;
        this.appId = config.getPlatformConfig(AdUnit.GDT).appId;
        MultiProcessFlag.setMultiProcess(TextUtils.isEmpty(config.processName));
        Log.d("", "initOnApplication id:" + appId);
    }

    /**
     * The permission list handed to DeviceUtils here is empty; the embedded splash path checks its
     * own two permissions separately.
     */
    @Override
    public boolean checkPermissions(Activity activity) {
        return DeviceUtils.hasPermissions(activity, new String[]{});
    }

    /**
     * With embedMode the splash is fetched into the given container here; otherwise a separate
     * splash activity is started with the id, and the container and callback are not passed along.
     */
    @Override
    public void showSplashAd(final Activity activity, final String id, ViewGroup container, final SplashAdCallback callback) {
        if (config.embedMode) {
            showSplashAdChecked(activity, id, container, callback);
        } else {
            BaseGDTSplashActivity.startSplashActivity(activity, id, false);
        }
    }

    /**
     * Loads the splash only when phone-state and external-storage permissions are both granted;
     * otherwise it reports code 99901 to a callback that still accepts events and returns without
     * any SDK request.
     */
    private void showSplashAdChecked(final Activity activity, final String id, final ViewGroup container, final SplashAdCallback callback) {
        boolean hasPermissions = DeviceUtils.hasPermissions(activity, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
        Log.d("", "showSplashAd id:" + id);
        if (!hasPermissions) {
            boolean canShow = callback != null && callback.canShow();
            Log.e("", "showSplashAd no permission canShow=" + canShow);
            if (canShow) {
                callback.onError(99901, "");
            }
            return;
        }
        // The container is made visible before the fetch starts and is never hidden again in this
        // class.
        container.setVisibility(View.VISIBLE);
        // The app id comes from the config rather than the appId field, the last constructor
        // argument is 0, and fetchAndShowIn loads and displays in one step.
        new SplashAD(activity, this.config.getPlatformConfig(AdUnit.GDT).appId, id, new SplashADListener() {
            // Re-evaluated on every event because the caller's state can change between the
            // request and each SDK callback.
            private boolean canShow() {
                return callback != null && callback.canShow();
            }

            @Override
            public void onADDismissed() {
                Log.d("", "showSplashAd onADDismissed canShow=" + canShow());
                if (canShow()) {
                    callback.onDismissed();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("", "showSplashAd onNoAD canShow=" + canShow() + ", code: " + error.getErrorCode() + ", msg: " + error.getErrorMsg());
                if (canShow()) {
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                Log.d("", "showSplashAd onADPresent canShow=" + canShow());
            }

            // Clicks are forwarded whenever a callback exists, even after canShow turns false,
            // unlike dismissal and errors.
            @Override
            public void onADClicked() {
                Log.d("", "showSplashAd onADClicked canShow=" + canShow());
                if (callback != null) {
                    callback.onClicked(AdUnit.GDT, id);
                }
            }

            // Countdown ticks are ignored.
            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
                Log.d("", "showSplashAd onADExposure canShow=" + canShow());
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.d("", "showSplashAd onADLoaded canShow=" + canShow());
            }
        }, 0).fetchAndShowIn(container);

    }

    /**
     * Requests an express ad at half the given width and height using integer division, so 720 by
     * 240 asks the SDK for 360 by 120 and an odd 721 becomes 360; the loaded view is then placed
     * in container.
     */
    @Override
    public void showBannerAd(final Activity activity,
                             final String id,
                             final int width,
                             final int height,
                             final ViewGroup container,
                             String posId,
                             final String unitName,
                             final BannerAdCallback callback) {
        // A null or empty posId falls back to "default"; with unitName "home" the log tag becomes
        // "default-home".
        final String tag = TextUtils.isEmpty(posId) ? "default" : posId;
        final String logTag = tag + "-" + unitName;
        Log.d("", "showBannerAd id: " + id + ", tag: " + tag + "" + width + "" + height);
        final NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(width / 2, height / 2), appId, id, new NativeExpressAD.NativeExpressADListener() {

            // Unlike the other formats, banner events also require a non-null container, because
            // onADLoaded adds the view to it.
            private boolean canShow() {
                return callback != null && callback.canShow(tag, unitName) && container != null;
            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("", "showBannerAd onNoAD code: " + error.getErrorCode() + ", msg: " + error.getErrorMsg() + ", tag: " + logTag + ", canShow:" + canShow());
                if (canShow()) {
                    callback.onError(error.getErrorCode(), error.getErrorMsg(), AdUnit.GDT);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // A null list counts as zero ads, so nothing is taken from it.
                int adCount = adList != null ? adList.size() : 0;
                Log.d("", "showBannerAd onADLoaded tag: " + logTag + ", canShow:" + canShow() + ", adCount:" + adCount);
                // Only a showable request with at least one ad replaces the banner: the old view
                // is destroyed before the first new view is stored in the shared field.
                if (canShow() && adCount > 0) {
                    destroyBannerAd("");
                    bannerView = adList.get(0);
                    if (bannerView.getBoundData().getAdPatternType() == 2) { // 视频广告
                        // Attached only for this pattern type; every handler just logs with the
                        // current canShow value.
                        bannerView.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView adView) {
                                Log.d("", "showBannerAd onVideoInit canShow: " + canShow());
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView adView) {
                                Log.d("", "showBannerAd onVideoLoading canShow: " + canShow());
                            }

                            @Override
                            public void onVideoCached(NativeExpressADView adView) {
                                Log.d("", "showBannerAd onVideoCached canShow: " + canShow());
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView adView, long videoDuration) {
                                Log.d("", "showBannerAd onVideoReady canShow: " + canShow());
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView adView) {
                                Log.d("", "showBannerAd onVideoStart canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView adView) {
                                Log.d("", "showBannerAd onVideoPause canShow: " + canShow());
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView adView) {
                                Log.d("", "showBannerAd onVideoComplete canShow: " + canShow());
                            }

                            @Override
                            public void onVideoError(NativeExpressADView adView, AdError error) {
                                Log.d("", "showBannerAd onVideoError canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView adView) {
                                Log.d("", "showBannerAd onVideoPageOpen canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView adView) {
                                Log.d("", "showBannerAd onVideoPageClose canShow: " + canShow());
                            }
                        });
                    }
                    // Rendered before being attached; render success and failure arrive later
                    // through onRenderSuccess and onRenderFail, which only log.
                    bannerView.render();
                    // Earlier children, such as a previous banner, are removed so the container
                    // holds just this view.
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }

                    // Wrap-content, centred horizontally and pinned to the parent's bottom;
                    // outside embed mode the caller's full width and height replace wrap-content.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    if (config.embedMode == false) {
                        layoutParams.width = width;
                        layoutParams.height = height;
                    }
                    Log.d("", "showBannerAd onADLoaded render view w:" + bannerView.getWidth() + "" + bannerView.getHeight());
                    container.addView(bannerView, layoutParams);
                    // onShown receives the view's current getWidth and getHeight, not the width
                    // and height passed in.
                    callback.onShown(bannerView.getWidth(), bannerView.getHeight(), AdUnit.GDT);
                } else {
                    // When a callback exists but refuses to show, the previous banner is destroyed
                    // as well; with a null callback, a null container, or an empty list while
                    // showing is still allowed, the current banner is kept.
                    if (callback != null && !callback.canShow(tag, unitName)) {
                        destroyBannerAd("");
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.d("", "showBannerAd onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.d("", "showBannerAd onRenderSuccess");
            }

            // On exposure the layout params are replaced: still centred horizontally but without
            // the bottom alignment set in onADLoaded, and sized to the caller's width and height
            // outside embed mode. The -1 defaults only feed the log line.
            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                int w = nativeExpressADView != null ? nativeExpressADView.getWidth() : -1;
                int h = nativeExpressADView != null ? nativeExpressADView.getHeight() : -1;
                float scaleX = nativeExpressADView != null ? nativeExpressADView.getScaleX() : -1;
                float scaleY = nativeExpressADView != null ? nativeExpressADView.getScaleY() : -1;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (config.embedMode == false) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                }
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                nativeExpressADView.setLayoutParams(layoutParams);
                Log.d("", "showBannerAd onADExposure w:" + w + "" + h + ", scaleX: " + scaleX + ", scaleY：" + scaleY);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.d("", "showBannerAd onADClicked");
                // Like the splash, clicks skip the canShow check and only need a callback.
                if (callback != null) {
                    callback.onClicked(AdUnit.GDT, id);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.d("", "showBannerAd onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.d("", "showBannerAd onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.d("", "showBannerAd onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.d("", "showBannerAd onADCloseOverlay");
            }
        });
        // Banner videos start muted under autoplay policy 0.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build();
        nativeExpressAD.setVideoOption(option);
        // Requests a single ad; onADLoaded uses only the first view of the list either way.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Ignores posId and destroys the one stored banner; a second call does nothing because the
     * field is already null.
     */
    @Override
    public void destroyBannerAd(String posId) {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Closes any earlier interstitial, empties the container, then loads with loadAD and shows
     * through show() once the ad is received.
     */
    @Override
    public void showInteractionDialogAd(Activity activity, String id, String posId, final int width, final int height, RelativeLayout container, InterstitialAdCallback callback) {
        closeInteractionAd();
        Log.d("", "showInteractionDialogAd id: " + id);
        if (container != null) {
            container.removeAllViews();
        }
        // The field was cleared just above, so a fresh ad and listener are built here.
        interstitialAd = interstitialAd != null ? interstitialAd : new UnifiedInterstitialAD(activity, appId, id, new UnifiedInterstitialADListener() {
            private boolean canShow() {
                return callback != null && callback.canShow();
            }

            @Override
            public void onADReceive() {
                Log.d("", "showInteractionDialogAd onADReceive canShow: " + canShow());
                if (canShow()) {
                    // Reads the shared field at delivery time, so it acts on whatever interstitial
                    // the field holds when the SDK calls back.
                    if (interstitialAd.getAdPatternType() == 2) {
                        interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                            @Override
                            public void onVideoInit() {

                            }

                            @Override
                            public void onVideoLoading() {

                            }

                            @Override
                            public void onVideoReady(long l) {

                            }

                            @Override
                            public void onVideoStart() {

                            }

                            @Override
                            public void onVideoPause() {

                            }

                            @Override
                            public void onVideoComplete() {

                            }

                            @Override
                            public void onVideoError(AdError adError) {

                            }

                            @Override
                            public void onVideoPageOpen() {

                            }

                            @Override
                            public void onVideoPageClose() {

                            }
                        });
                    }
                    // onShown is reported right after show() is requested; when canShow is false
                    // the loaded ad is left unshown and nothing is reported.
                    interstitialAd.show();
                    callback.onShown(AdUnit.GDT);
                }
            }

            @Override
            public void onVideoCached() {
                Log.d("", "showInteractionDialogAd onVideoCached: canShow: " + canShow());
            }

            // Every load failure is passed on with the SDK's code and message when canShow is
            // true.
            @Override
            public void onNoAD(AdError adError) {
                Log.e("", "showInteractionDialogAd onNoAD: " + canShow() + ", code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg());
                if (canShow()) {
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg(), AdUnit.GDT);
                }
            }

            @Override
            public void onADOpened() {
                Log.d("", "showInteractionDialogAd onADOpened: canShow: " + canShow());
            }

            @Override
            public void onADExposure() {
                Log.d("", "showInteractionDialogAd onADExposure:  canShow: " + canShow());
            }

            @Override
            public void onADClicked() {
                // Clicks only log on this path; the callback is not told about them.
                Log.d("", "showInteractionDialogAd onADClicked:  canShow: " + canShow());
            }

            @Override
            public void onADLeftApplication() {
                Log.d("", "showInteractionDialogAd onADLeftApplication:  canShow: " + canShow());
            }

            @Override
            public void onADClosed() {
                Log.d("", "showInteractionDialogAd onADClosed:  canShow: " + canShow());
            }
        });
        // Dialog interstitial videos play with sound under autoplay policy 1, and the same value
        // is also set as the play policy.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayMuted(false);
        builder.setAutoPlayPolicy(1);
        VideoOption videoOption = builder.build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.setVideoPlayPolicy(1);
        interstitialAd.loadAD();
    }

    /**
     * Full-screen variant: loadFullScreenAD, then showFullScreenAD(activity) on receipt. Here
     * posId is the slot id passed to the SDK, and a per-listener flag tracks failed loads.
     */
    @Override
    public void showInteractionAd(final Activity activity, final String posId, String pid, int width, int height, RelativeLayout container, final InterstitialAdCallback callback) {
        closeInteractionAd();
        Log.d("", "showInteractionAd id: " + posId);
        if (container != null) {
            container.removeAllViews();
        }
        interstitialAd = interstitialAd != null ? interstitialAd : new UnifiedInterstitialAD(activity, appId, posId, new UnifiedInterstitialADListener() {
            // Set by onNoAD, read by onADExposure and cleared by onADClosed; it lives in each
            // listener, so every request starts with false.
            private boolean loadFailed;

            private boolean canShow() {
                return callback != null && callback.canShow();
            }

            @Override
            public void onADReceive() {
                Log.d("", "showInteractionAd onADReceive canShow: " + canShow());
                if (canShow()) {
                    if (interstitialAd.getAdPatternType() == 2) {
                        interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                            @Override
                            public void onVideoInit() {

                            }

                            @Override
                            public void onVideoLoading() {

                            }

                            @Override
                            public void onVideoReady(long l) {

                            }

                            @Override
                            public void onVideoStart() {

                            }

                            @Override
                            public void onVideoPause() {

                            }

                            @Override
                            public void onVideoComplete() {

                            }

                            @Override
                            public void onVideoError(AdError adError) {

                            }

                            @Override
                            public void onVideoPageOpen() {

                            }

                            @Override
                            public void onVideoPageClose() {

                            }
                        });
                    }
                    interstitialAd.showFullScreenAD(activity);
                    callback.onShown(AdUnit.GDT);
                }
            }

            @Override
            public void onVideoCached() {
                Log.d("", "showInteractionAd onVideoCached: canShow: " + canShow());
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("", "showInteractionAd onNoAD: " + canShow() + ", code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg());

                // An error with code 6000 whose message contains "3000" is dropped early: the flag
                // stays unset and the caller hears nothing for that failure.
                if (adError.getErrorCode() == 6000 && adError.getErrorMsg().contains("3000")) {
                    return;
                }
                // Marked before the canShow check so a later exposure still closes the ad even if
                // the caller no longer accepts events.
                loadFailed = true;
                if (canShow()) {
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg(), AdUnit.GDT);
                }
            }

            @Override
            public void onADOpened() {
                Log.d("", "showInteractionAd onADOpened: canShow: " + canShow() + ", isLoadFail: " + loadFailed);
            }

            @Override
            public void onADExposure() {
                Log.d("", "showInteractionAd onADExposure:  canShow: " + canShow() + ", isLoadFail: " + loadFailed);
                // An exposure after a recorded failure closes and clears the interstitial at once.
                if (loadFailed) {
                    closeInteractionAd();
                }
            }

            @Override
            public void onADClicked() {
                Log.d("", "showInteractionAd onADClicked:  canShow: " + canShow());
            }

            @Override
            public void onADLeftApplication() {
                Log.d("", "showInteractionAd onADLeftApplication:  canShow: " + canShow());
            }

            @Override
            public void onADClosed() {
                Log.d("", "showInteractionAd onADClosed:  canShow: " + canShow() + ", isLoadFail: " + loadFailed);
                // Cleared on close, so a later exposure on this listener no longer triggers
                // closeInteractionAd.
                loadFailed = false;
            }
        });
        // Full-screen videos play with sound under autoplay policy 1; unlike the dialog path, no
        // separate play policy is set.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(1)
                .build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.loadFullScreenAD();
    }

    /**
     * Closes the SDK interstitial and nulls the field; both show paths call it first, and a second
     * call does nothing.
     */
    public void closeInteractionAd() {
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd = null;
        }
    }

    /**
     * Refuses to load when both the app's targetSdkVersion and the device are at Android 10 (API
     * 29) or higher: targetSdk 30 on an API 30 device fails, while targetSdk 28 on the same device
     * goes ahead.
     */
    @Override
    public void showRewardVideoAd(final Activity activity, String id, String posId, final RewardVideoAdCallback callback) {
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        Log.d("", "video showVideoAd id:" + id + ", targetSDK: " + targetSdkVersion + ", androidVersion: " + Build.VERSION.SDK_INT);
        if (targetSdkVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.e("", "");
            // The refusal goes out twice: onLoadResult with -1001 for any non-null callback, and
            // onError only when canShow is true.
            if (callback != null) {
                callback.onLoadResult(AdLoadState.LOAD_FAIL, AdUnit.GDT, id,
                        -1001, "");
            }
            if (callback != null && callback.canShow()) {
                callback.onError(-1001, "");
            }
            return;
        }
        // Each call builds a new ad and listener, so the rewarded flag restarts at false for every
        // request.
        rewardVideoAd = new RewardVideoAD(activity, appId, id, new RewardVideoADListener() {
            boolean rewarded = false;

            private boolean canShow() {
                return callback != null && callback.canShow();
            }

            @Override
            public void onADLoad() {
                Log.d("", "video onADLoad canShow:" + canShow());
                // Showing follows loading directly, but only when canShow holds; otherwise the
                // loaded ad stays unshown.
                if (canShow()) {
                    rewardVideoAd.showAD();
                }
            }

            @Override
            public void onVideoCached() {
                Log.d("", "video onVideoCached canShow:" + canShow());
            }

            @Override
            public void onADShow() {
                Log.d("", "video onADShow canShow:" + canShow());
                if (callback != null) {
                    // LOAD_SUCCESS is reported from onADShow rather than onADLoad, so an ad loaded
                    // but never shown yields no success result.
                    callback.onLoadResult(AdLoadState.LOAD_SUCCESS, AdUnit.GDT, id, 0, "");
                }
            }

            @Override
            public void onADExpose() {
                Log.d("", "video onADExpose canShow:" + canShow());
            }

            @Override
            public void onReward() {
                Log.d("", "video onReward canShow:" + canShow());
                // Either a reward event or a finished video sets the same flag, so either one
                // alone earns the reward.
                rewarded = true;
            }

            @Override
            public void onADClick() {
                Log.d("", "video onADClick canShow:" + canShow());
                if (callback != null) {
                    callback.onClicked(AdUnit.GDT, id);
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d("", "video onVideoComplete canShow:" + canShow());
                rewarded = true;
            }

            @Override
            public void onADClose() {
                Log.d("", "video onADClose canShow:" + canShow() + ", canReward: " + rewarded);
                // onClosed carries the flag; closing before any reward or completion passes false.
                if (canShow()) {
                    callback.onClosed(rewarded);
                }
            }

            @Override
            public void onError(AdError adError) {
                Log.e("", "video onError canShow:" + canShow() + ", code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg());
                // Failures reach onLoadResult whenever a callback exists; onError additionally
                // needs canShow.
                if (callback != null) {
                    callback.onLoadResult(AdLoadState.LOAD_FAIL, AdUnit.GDT, id,
                            adError.getErrorCode(), adError.getErrorMsg());
                }
                if (canShow()) {
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        rewardVideoAd.loadAD();
    }

    /**
     * Native ads are not offered by this adapter; the answer is false for any activity and
     * options.
     */
    @Override
    public boolean canShowNativeAd(Activity activity, NativeAdOptions options) {
        return false;
    }

    /**
     * Lifecycle hooks do nothing; banner and interstitial resources are released only through
     * destroyBannerAd and closeInteractionAd.
     */
    @Override
    public void onResume(Activity activity) {

    }

    /**
     * Nothing is torn down here, so stored banner, interstitial and reward video references stay
     * in place until replaced or released.
     */
    @Override
    public void onDestroy(Activity activity) {

    }
}

/*
 * Contract that each ad network adapter implements for AdBaseManager and AdManager. init is called
 * once at registration with the shared config. After that the show methods report back only
 * through the callback passed to them. AdManager forwards onResume to every registered adapter.
 */
package com.soldalin.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldalin.ad.config.AdConfig;

/**
 * One ad network behind the mediation layer. Outcomes come back through the given callbacks.
 */
public interface AdPlatform {

    void init(Context context, AdConfig config);

    boolean checkPermissions(Activity activity);

    void showSplashAd(Activity activity, String id, ViewGroup container, SplashAdCallback callback);

    void showBannerAd(Activity activity, String id, int width, int height, ViewGroup container,
                      String posId, String unitName, BannerAdCallback callback);

    void destroyBannerAd(String posId);

    void showInteractionDialogAd(Activity activity, String id, String posId, int width, int height,
                                 RelativeLayout container, InterstitialAdCallback callback);

    /**
     * AdManager passes the unit's pid first and the slot id second here, just as it does for the
     * dialog form.
     */
    void showInteractionAd(Activity activity, String posId, String pid, int width, int height,
                           RelativeLayout container, InterstitialAdCallback callback);

    void showRewardVideoAd(Activity activity, String id, String posId, RewardVideoAdCallback callback);

    boolean canShowNativeAd(Activity activity, NativeAdOptions options);

    void onResume(Activity activity);

    void onDestroy(Activity activity);
}

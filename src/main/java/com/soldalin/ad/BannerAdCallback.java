/*
 * Implemented by AdManager, which ignores the platform strings and reports the unit it chose
 * instead.
 */
package com.soldalin.ad;

/**
 * What a platform reports of a banner ad.
 */
public interface BannerAdCallback {

    boolean canShow(String tag, String unitName);

    void onError(int code, String msg, String platform);

    void onShown(int width, int height, String platform);

    void onClicked(String platform, String id);
}

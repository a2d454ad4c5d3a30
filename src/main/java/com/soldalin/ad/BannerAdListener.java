/*
 * Once a banner appears, AdManager calls onShow, onLoad and a success onEvent in that order; on
 * failure it calls onEvent before onError, and isEnabled answers the platform's canShow.
 */
package com.soldalin.ad;

import com.soldalin.ad.event.AdEventType;

/**
 * The app's side of a banner ad, driven by AdManager.
 */
public interface BannerAdListener {

    boolean isEnabled(String tag, String unitName);

    void onShow(AdUnit u, String pid, int sid);

    void onLoad(int width, int height, AdUnit u);

    void onEvent(AdEventType event, AdUnit u, String pid, int sid, String msg);

    void onClick(AdUnit u, String pid);

    void onError(int code, String msg, AdUnit u);
}

/*
 * On display AdManager calls onShown and then reports a SHOW_SUCCESS event; on failure it reports
 * an EVENT_FAIL event and then calls onError with the unit.
 */
package com.soldalin.ad;

import com.soldalin.ad.event.AdEventType;

/**
 * The app's side of an interstitial or dialog interstitial ad, driven by AdManager.
 */
public interface ScreenAdListener {

    boolean isEnabled();

    void onShown(AdUnit u);

    void onEvent(AdEventType event, AdUnit u, String pid, int sid, String msg);

    void onClick(AdUnit u, String pid);

    void onError(int code, String msg, AdUnit u);
}

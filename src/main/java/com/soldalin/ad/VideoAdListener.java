/*
 * AdManager calls onShow after a successful load, and calls onReward when the platform closes the
 * video, whatever the reward outcome.
 */
package com.soldalin.ad;

import com.soldalin.ad.event.AdEventType;

/**
 * The app's side of a reward video, driven by AdManager. onReward tells whether it was earned.
 */
public interface VideoAdListener {

    boolean isEnabled();

    void onShow(AdUnit u, String pid, int sid);

    void onEvent(AdEventType event, AdUnit u, String pid, int sid, String msg);

    void onClick(AdUnit u, String pid);

    void onError(int code, String msg);

    void onReward(boolean verify);
}

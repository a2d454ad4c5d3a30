/*
 * AdManager treats a successful onLoadResult as the show and passes the rewarded flag of onClosed
 * straight to the listener's onReward.
 */
package com.soldalin.ad;

import com.soldalin.ad.model.AdLoadState;

/**
 * What a platform reports of a reward video. onClosed tells whether the reward was earned.
 */
public interface RewardVideoAdCallback {

    boolean canShow();

    void onLoadResult(AdLoadState state, String platform, String id, int code, String msg);

    void onError(int code, String msg);

    void onClicked(String platform, String id);

    void onClosed(boolean rewarded);
}

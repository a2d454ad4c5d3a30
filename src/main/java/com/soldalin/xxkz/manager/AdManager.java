/*
 * Rebuilds the ad state from the preferences on every call. A stored "AD_CONFIG" string marks that
 * a config arrived, and the ad_close boolean (false when absent) becomes AdState.isClosed. Nothing
 * is cached, so a later preference write shows on the next call.
 */
package com.soldalin.xxkz.manager;

import com.soldalin.xxkz.app.AdCloseKeys;
import com.soldalin.xxkz.model.AdState;
import com.soldalin.xxkz.util.PreferenceUtil;

/**
 * The ad switch as the game's last ad config left it.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until the game has sent an ad config.
     */
    public AdState getAdState() {
        PreferenceUtil preferences = PreferenceUtil.getInstance();
        if (preferences.getString("AD_CONFIG", null) == null) {
            return null;
        }
        return new AdState(preferences.getBoolean(AdCloseKeys.adCloseTag, false));
    }
}

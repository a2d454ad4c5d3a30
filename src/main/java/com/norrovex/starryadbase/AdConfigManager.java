/*
 * Process-wide holder of the one AdConfig that AdBaseManager.registerPlatform and the GDT splash
 * activity read, so setAdConfig must run before either; a later call replaces the config only for
 * later readers.
 */
package com.norrovex.starryadbase;

import com.soldalin.ad.config.AdConfig;

/**
 * Holds the ad layer's settings, set once at the app's start.
 */
public class AdConfigManager {

    private static final AdConfigManager INSTANCE = new AdConfigManager();
    private AdConfig adConfig;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Null until the app has set a config.
     */
    public AdConfig getAdConfig() {
        return adConfig;
    }
}

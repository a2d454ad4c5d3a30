package com.soldalin.xxkz.app;

/**
 * Preference keys of the ad switch.
 */
public class AdCloseKeys {

    /** True while the game's ad config closes the ads. */
    public static final String adCloseTag = "ad_close";
}

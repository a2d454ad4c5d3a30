/*
 * Registry that AdManager reads from the same package. platforms maps a registration name to an
 * initialised AdPlatform, and the five arrays hold each ad kind's units in priority order. A unit
 * is served only when its platform string equals a registered name.
 */
package com.norrovex.starryadbase;

import android.content.Context;

import com.soldalin.ad.AdPlatform;
import com.soldalin.ad.AdUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the registered ad platforms and the ad units of each kind, in the order the game's config
 * lists them.
 */
public class AdBaseManager {

    private static final AdBaseManager INSTANCE = new AdBaseManager();
    private final Map<String, AdPlatform> platforms = new HashMap<>();
    AdUnit[] splashUnits = new AdUnit[0];
    AdUnit[] bannerUnits = new AdUnit[0];
    AdUnit[] videoUnits = new AdUnit[0];
    AdUnit[] interactionUnits = new AdUnit[0];
    AdUnit[] iconUnits = new AdUnit[0];

    public static AdBaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Inits the platform with the config of AdConfigManager and serves the units named after it.
     */
    public void registerPlatform(Context context, String name, AdPlatform platform) {
        // init runs before the platform can be found by lookups, and it gets null if no config was
        // set yet; registering a name again replaces the earlier platform.
        platform.init(context, AdConfigManager.getInstance().getAdConfig());
        platforms.put(name, platform);
    }

    public void setAdUnits(AdUnit[] splash, AdUnit[] banner, AdUnit[] video, AdUnit[] interaction, AdUnit[] icon) {
        splashUnits = splash;
        bannerUnits = banner;
        videoUnits = video;
        interactionUnits = interaction;
        iconUnits = icon;
    }

    Map<String, AdPlatform> getPlatforms() {
        return platforms;
    }

    /**
     * Index of the first unit whose platform is registered, or -1 when there is none.
     */
    int indexOfServed(AdUnit[] units) {
        // Example: with only "gdt" registered, [null, unit of "x", unit of "gdt"] skips index 0
        // and index 1 and returns 2; the empty arrays held before setAdUnits give -1.
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null && platforms.containsKey(units[i].platform)) {
                return i;
            }
        }
        return -1;
    }
}

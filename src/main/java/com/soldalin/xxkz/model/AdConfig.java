/*
 * Holds the parsed ad config. toAdUnits turns one of its lists into the AdUnit[] form that
 * AdBaseManager.setAdUnits takes; a null list gives an array of length 0, never null.
 */
package com.soldalin.xxkz.model;

import com.soldalin.ad.AdUnit;

import java.util.List;

/**
 * The game's ad config: the close switch (nonzero closes the ads) and the units of each kind, each
 * a platform and its position id.
 */
public class AdConfig {

    public int adClose;
    public List<AdUnit> splashAd;
    public List<AdUnit> bannerAd;
    public List<AdUnit> videoAd;
    public List<AdUnit> interactionAd;
    public List<AdUnit> iconAd;

    /**
     * An absent list gives no units.
     */
    public AdUnit[] toAdUnits(List<AdUnit> units) {
        return units == null ? new AdUnit[0] : units.toArray(new AdUnit[0]);
    }
}

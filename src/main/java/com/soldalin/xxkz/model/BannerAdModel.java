/*
 * Plain fields from the game's request; unset, show is false.
 */
package com.soldalin.xxkz.model;

/**
 * The game's banner request: show or hide it, and the slot named in the ad logs.
 */
public class BannerAdModel {

    public boolean show;
    public String slotId;
}

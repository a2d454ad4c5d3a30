/*
 * Plain data holder; versionCode stays 0 when unset.
 */
package com.soldalin.xxkz.model;

/**
 * The newest version the game knows of, and where to download it.
 */
public class VersionModel {

    public int versionCode;
    public String versionName;
    public String downloadUrl;
}

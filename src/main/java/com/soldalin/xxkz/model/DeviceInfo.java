/*
 * Plain holder; the constructor leaves detailInfo null, and DeviceInfoHolder sets it afterwards,
 * where it may remain null.
 */
package com.soldalin.xxkz.model;

/**
 * Device ids sent to the game as JSON.
 */
public class DeviceInfo {

    public String imei;
    public String androidId;
    public DeviceDetailInfo detailInfo;

    public DeviceInfo(String imei, String androidId) {
        this.imei = imei;
        this.androidId = androidId;
    }
}

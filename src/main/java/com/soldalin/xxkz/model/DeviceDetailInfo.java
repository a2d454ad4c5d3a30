/*
 * Plain holder of three ids; toString prints each one, so an unset id reads as "null".
 */
package com.soldalin.xxkz.model;

/**
 * The advertising ids of an OAID provider.
 */
public class DeviceDetailInfo {

    public String oaid;
    public String vaid;
    public String aaid;

    @Override
    public String toString() {
        return "oaid=" + oaid + ", vaid=" + vaid + ", aaid=" + aaid;
    }
}

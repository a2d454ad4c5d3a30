/*
 * Reads the Android id and the IMEI once, on the first getInstance call, and keeps them for the
 * whole process. Later calls return the same values, even if a permission is granted afterwards.
 * getInstance is synchronized, so concurrent first calls still build only one holder. A null
 * Android id becomes "", so deviceId is never null.
 */
package com.soldalin.xxkz.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.soldalin.xxkz.app.App;
import com.soldalin.xxkz.util.DeviceIdUtil;

/**
 * The device ids, read once. The device id is the Android id.
 */
public class DeviceInfoHolder {

    private static DeviceInfoHolder instance;
    public final DeviceInfo info;
    public final String deviceId;

    private DeviceInfoHolder() {
        String androidId = DeviceIdUtil.getAndroidId(App.getInstance());
        deviceId = androidId == null ? "" : androidId;
        info = new DeviceInfo(getImei(), deviceId);
        info.detailInfo = App.getDeviceDetailInfo();
    }

    public static synchronized DeviceInfoHolder getInstance() {
        if (instance == null) {
            instance = new DeviceInfoHolder();
        }
        return instance;
    }

    /**
     * The IMEI, or "" without the phone permission or where the system no longer gives it.
     */
    @SuppressWarnings("deprecation")
    public static String getImei() {
        // Any failure, such as a SecurityException without the phone permission or a null service,
        // returns "" instead of throwing.
        try {
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}

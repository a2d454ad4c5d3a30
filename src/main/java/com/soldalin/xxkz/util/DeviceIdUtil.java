/*
 * Reads two device identifiers. The Wi-Fi MAC address comes through WifiManager and falls back to
 * an empty string on null or any exception. ANDROID_ID is returned exactly as the secure settings
 * give it.
 */
package com.soldalin.xxkz.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class DeviceIdUtil {

    /**
     * The Wi-Fi MAC address, or "" when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is looked up on the application context, whichever context the
            // caller passes.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

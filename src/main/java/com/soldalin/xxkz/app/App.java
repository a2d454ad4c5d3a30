/*
 * Sets up the process once: keeps itself as the static instance, reads the market channel from the
 * manifest, registers the share platforms' app ids, then builds the ad config and registers one
 * GDT adapter with default units for each kind. The ad group adg is built from CHANNEL, so the
 * channel has to be read before the AdConfig is made. CHANNEL and CID are shared statics, and
 * getInstance returns null before onCreate.
 */
package com.soldalin.xxkz.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norrovex.adcommon.gdt.GdtAdAdapter;
import com.norrovex.starryadbase.AdBaseManager;
import com.norrovex.starryadbase.AdConfigManager;
import com.soldalin.ad.AdUnit;
import com.soldalin.ad.config.AdConfig;
import com.soldalin.socialshare.platform.Platform;
import com.soldalin.socialshare.platform.PlatformConfig;
import com.soldalin.xxkz.model.DeviceDetailInfo;

public class App extends Application {

    /** Market channel, from the manifest's CHANNEL meta-data. */
    public static String CHANNEL = "";
    /** Channel id of the app log, set by the game. */
    public static String CID;
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached from the rest of onCreate can already call getInstance.
        instance = this;
        // A missing package or a manifest with no meta-data (metaData null) lands in the catch,
        // and CHANNEL keeps "".
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            CHANNEL = info.metaData.getString("CHANNEL", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlatformConfig.register(Platform.WEIXIN, new PlatformConfig().setAppId("YOUR_WECHAT_APP_ID").setRedirect("snsapi_userinfo"));
        PlatformConfig.register(Platform.QQ, new PlatformConfig().setAppId("YOUR_QQ_APP_ID"));

        AdConfig adConfig = new AdConfig().putPlatformConfig(AdUnit.GDT, "YOUR_GDT_APP_ID");
        // With CHANNEL "abc" this gives "app-abc", and with no channel just "app-".
        adConfig.adg = "app-" + CHANNEL;
        AdConfigManager.getInstance().setAdConfig(adConfig);
        // The adapter is registered before the default units that name AdUnit.GDT; the fourth and
        // fifth arrays share one position id.
        AdBaseManager.getInstance().registerPlatform(this, AdUnit.GDT, new GdtAdAdapter());
        // Served until the game's ad config names its own units.
        AdBaseManager.getInstance().setAdUnits(
                new AdUnit[]{new AdUnit(AdUnit.GDT, "YOUR_SPLASH_POS_ID")},
                new AdUnit[]{new AdUnit(AdUnit.GDT, "YOUR_BANNER_POS_ID")},
                new AdUnit[]{new AdUnit(AdUnit.GDT, "YOUR_VIDEO_POS_ID")},
                new AdUnit[]{new AdUnit(AdUnit.GDT, "YOUR_INTERSTITIAL_POS_ID")},
                new AdUnit[]{new AdUnit(AdUnit.GDT, "YOUR_INTERSTITIAL_POS_ID")});
    }

    /**
     * OAID is the advertising id that replaces the IMEI from Android 10 on.
     */
    public static boolean isSupportOAID() {
        // Q is API level 29, so any older device reports false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * No OAID provider is bundled with the app, so there are no OAID, VAID or AAID to give.
     */
    public static DeviceDetailInfo getDeviceDetailInfo() {
        return null;
    }
}

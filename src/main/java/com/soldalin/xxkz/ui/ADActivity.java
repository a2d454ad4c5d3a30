/*
 * Hosts the Cocos game activity's ad surfaces and routes each ad type through the shared AdManager
 * singleton. initViews binds the splash, banner and interstitial containers and must run before
 * any show method, because those methods hand the bound layouts to AdManager. The splash flow ends
 * in a permission request through AppNative, whether it closes or fails, and requestPermission
 * starts its dialog at most once per instance. Banner and interstitial calls store their enable
 * flags in fields, and their listeners read those fields back, so a listener from an earlier
 * request sees the latest value. Ad events become tracking lines through printAliLog or AppNative,
 * while resume, pause and back-press events are forwarded to AdManager.
 */
package com.soldalin.xxkz.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.norrovex.starryadbase.AdConfigManager;
import com.norrovex.starryadbase.AdManager;
import com.soldalin.ad.AdUnit;
import com.soldalin.ad.BackPressListener;
import com.soldalin.ad.BannerAdListener;
import com.soldalin.ad.ScreenAdListener;
import com.soldalin.ad.SplashAdListener;
import com.soldalin.ad.VideoAdListener;
import com.soldalin.ad.event.AdEventType;
import com.soldalin.sdk.util.DeviceUtils;
import com.soldalin.xxkz.AppActivity;
import com.soldalin.xxkz.AppNative;
import com.soldalin.xxkz.R;
import com.soldalin.xxkz.manager.CallbackCache;
import com.soldalin.xxkz.app.AdCloseKeys;
import com.soldalin.xxkz.app.App;
import com.soldalin.xxkz.util.PermissionHelper;
import com.soldalin.xxkz.util.PreferenceUtil;
import com.soldalin.xxkz.model.BannerAdModel;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * <p>
 *     Cocos Activity that hosts the splash, banner, interstitial and rewarded video ads
 * </p>
 */
public class ADActivity extends Cocos2dxActivity {

    /**
     * Containers bound in initViews; they stay null until it runs, and each show method passes one
     * of them to AdManager.
     */
    private FrameLayout splashLayout;
    private RelativeLayout bannerLayout;
    /**
     * Shared by both the full-screen and the dialog-style interstitials.
     */
    private RelativeLayout screenAdLayout;
    /**
     * Last model given to showBannerAD; banner listeners read this field rather than the model
     * that was passed when they were created.
     */
    private BannerAdModel bannerConfig;
    /**
     * Set on the first requestPermission call and never cleared in this class, so the permission
     * dialog is requested at most once per activity instance.
     */
    private boolean permissionRequested = false;

    /**
     * Written by showScreenAD on every call, including disabled ones, and read back by that
     * method's listeners through isEnabled; the next field plays the same role for
     * showScreenDialogAD.
     */
    protected boolean screenAdEnabled = true;
    protected boolean screenDialogAdEnabled = true;

    /**
     * The overlay must contain the three ad containers and both test buttons, since
     * setOnClickListener on a null lookup throws. The splash starts only after the containers are
     * bound, because its listener hides and empties splashLayout.
     */
    protected void initViews(RelativeLayout overlay) {
        splashLayout = overlay.findViewById(R.id.flSplash);
        bannerLayout = overlay.findViewById(R.id.rlBanner);
        screenAdLayout = overlay.findViewById(R.id.rlScreenAd);

        View btnTest1 = overlay.findViewById(R.id.btnTest1);
        btnTest1.setOnClickListener(ADActivity::showTestScreenAd);
        View btnTest2 = overlay.findViewById(R.id.btnTest2);
        btnTest2.setOnClickListener(ADActivity::showTestScreenDialogAd);

        // Goes through the static AppActivity instance rather than this, so that instance must
        // already be set when initViews runs.
        AppActivity.instance.showSplashAD();
    }

    /**
     * Debug hooks for the test buttons; both go through AppNative with the slot id "test" instead
     * of calling the show methods of this class directly.
     */
    private static void showTestScreenAd(View view) {
        AppNative.showScreenAD("test");
    }

    private static void showTestScreenDialogAd(View view) {
        AppNative.showScreenDialogAD("test");
    }

    /**
     * When the stored close flag is true, the splash is skipped and needPermissionRequest is set,
     * but no permission request is started here; otherwise the splash shows and its close or error
     * callback starts the request.
     */
    public void showSplashAD() {
        try {
            //开屏广告开关
            boolean adClose = PreferenceUtil.getInstance().getBoolean(AdCloseKeys.adCloseTag, !"oppo".equals(App.CHANNEL));
            // The flag defaults to true, which skips the splash, for every channel except one
            // named channel; for that channel it defaults to false unless a stored value says
            // otherwise.
            if (adClose) {
                Log.d("STARRY-AD", "adClose: " + adClose);
                AppNative.needPermissionRequest = true;
                return;
            }
            AdManager.getInstance().showSplashAd(this, splashLayout, new SplashAdListener() {
                // Hides and empties the container so nothing from the splash remains in the
                // layout.
                private void hideSplash() {
                    splashLayout.setVisibility(View.GONE);
                    splashLayout.removeAllViews();
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed splash ends like a closed one: the permission request follows.
                    hideSplash();
                    AppNative.needPermissionRequest = true;
                    AppNative.requestPermissionLocal(null);
                }

                @Override
                public void onClosed() {
                    hideSplash();
                    AppNative.needPermissionRequest = true;
                    AppNative.requestPermissionLocal(null);
                }

                @Override
                public void onShow(AdUnit u, String pid, int sid) {

                }

                @Override
                public void onEvent(AdEventType event, AdUnit u, String pid, int sid, String msg) {
                    // Only final show results are logged, always with slot "appLaunch"; a
                    // failure's error field is sid and msg joined by a comma, e.g. sid 3 and msg
                    // "timeout" give "3,timeout".
                    if (AdEventType.EVENT_SUCCESS.equals(event) || AdEventType.EVENT_FAIL.equals(event)) {
                        boolean isSuccess = AdEventType.EVENT_SUCCESS.equals(event);
                        String e = isSuccess ? "showadsuc" : "showadfail";
                        String error = isSuccess ? "" : sid + "," + msg;
                        printAliLog(e, u, "splash", pid, "appLaunch", error);
                    }
                }

                // Always true, so whether the splash appears is decided only by the stored flag
                // checked above.
                @Override
                public boolean isEnabled() {
                    //这里开屏是否开启，直接取返回值
                    return true;
                }

                @Override
                public void onClick(AdUnit u, String pid) {
                    printAliLog("clickad", u, "splash", pid, "appLaunch", null);
                }
            });
        } catch (Exception e) {
            // A failure while starting the splash is only printed, and the permission request is
            // then not triggered from this path.
            e.printStackTrace();
        }
    }

    /**
     * Builds one space-separated tracking line, sends it to AppNative under event name e and
     * echoes it to logcat. With no loaded ad config adg is "app-default"; e.g. unit pid 7, type
     * "splash", adId "p1", slot "appLaunch" and no error give "adg-app-default pid-7 adtype-splash
     * adid-p1 slotid-appLaunch". u must be non-null because its pid is read unconditionally.
     */
    public void printAliLog(String e, AdUnit u, String adType, String adId, String slotId, String error) {
        String adg = AdConfigManager.getInstance().getAdConfig() == null ? "app-default" : AdConfigManager.getInstance().getAdConfig().adg;
        StringBuilder sb = new StringBuilder();
        //adg
        sb.append("adg-").append(adg).append(" ");
        //adpid
        sb.append("pid-").append(u.getPid()).append(" ");
        //adtype
        sb.append("adtype-").append(adType).append(" ");
        //adid
        sb.append("adid-").append(adId).append(" ");
        //slotid
        sb.append("slotid-").append(slotId);

        // Null and empty errors both omit the error part, so success callers pass "" and click
        // callers pass null.
        if(!TextUtils.isEmpty(error)){
            sb.append(" ").append("error-").append(error);
        }

        String ev = sb.toString();
        AppNative.printAliLog(e, ev);
        Log.d("STARRY-AD-LOG", "e:" + e + " ev:" + ev);
    }

    /**
     * Returns at once on every call after the first, whatever the first call's outcome was.
     */
    public void requestPermission() {
        if (permissionRequested) {
            return;
        }
        permissionRequested = true;
        Log.d("STARRY-AD", "AdActivity requestPermission");
        PermissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> data) {

                // The IMEI is pushed only when phone-state access is held, and the tip toast still
                // shows if phone state or storage is missing, even inside the granted callback.
                if (AndPermission.hasPermissions(ADActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    AppNative.setIMEI();
                }
                if (!AndPermission.hasPermissions(ADActivity.this, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AppNative.toast(App.getInstance().getString(R.string.permission_gdt_tip));
                }
            }

            @Override
            public void onDenied(List<String> data) {
                // setIMEI runs here even without phone-state access. Only the first missing
                // permission is logged, phone state being checked before storage.
                AppNative.setIMEI();
                if (!AndPermission.hasPermissions(ADActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    AppNative.printAliLog("permission", "READ_PHONE_STATE", true);
                } else if (!AndPermission.hasPermissions(ADActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AppNative.printAliLog("permission", "WRITE_EXTERNAL_STORAGE", true);
                }
                // The toast is skipped only on API levels above P with phone state granted; on P
                // and below it always shows after a denial.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    AppNative.toast(App.getInstance().getString(R.string.permission_gdt_tip));
                }

            }
        });
    }

    public void showBannerAD(BannerAdModel model) {
        // model must be non-null. It is kept in a field so that callbacks from an earlier request
        // read the latest config, including show.
        this.bannerConfig = model;
        if (!bannerConfig.show) {
            // A hidden model only closes the current banner; because the model is already stored,
            // isEnabled on earlier banner listeners now returns false.
            AdManager.getInstance().closeBannerAd();
        } else {
            // The banner spans the full screen width in pixels, with the height passed as 0.
            DisplayMetrics metrics = DeviceUtils.getDisplayMetrics(this);
            AdManager.getInstance().showBannerAd(this, metrics.widthPixels, 0, bannerLayout, new BannerAdListener() {

                @Override
                public boolean isEnabled(String tag, String unitName) {
                    // Reads the field, so a later showBannerAD with show false turns this listener
                    // off too.
                    return bannerConfig.show;
                }

                @Override
                public void onError(int code, String msg, AdUnit adUnit) {

                }

                @Override
                public void onLoad(int width, int height, AdUnit adUnit) {
                    // Passes the latest stored model, which may differ from the one this request
                    // started with.
                    AppNative.onBannerAdCallback(bannerConfig, adUnit);

                }

                @Override
                public void onShow(AdUnit u, String pid, int sid) {

                }

                @Override
                public void onEvent(AdEventType event, AdUnit u, String pid, int sid, String msg) {
                    if (AdEventType.EVENT_SUCCESS.equals(event) || AdEventType.EVENT_FAIL.equals(event)) {
                        boolean isSuccess = AdEventType.EVENT_SUCCESS.equals(event);
                        String e = isSuccess ? "showadsuc" : "showadfail";
                        String error = isSuccess ? "" : sid + "," + msg;
                        // Banner events are logged with adType "native" and the stored model's
                        // slot id.
                        String slotId = bannerConfig != null ? bannerConfig.slotId : "default";
                        printAliLog(e, u, "native", pid, slotId, error);
                    }
                }

                @Override
                public void onClick(AdUnit u, String pid) {
                    String slotId = bannerConfig != null ? bannerConfig.slotId : "default";
                    printAliLog("clickad", u, "native", pid, slotId, null);
                }
            });
        }
    }

    /**
     * The flag is stored before the early return, so a disabled call also makes isEnabled of any
     * earlier interstitial listener return false.
     */
    public void showScreenAD(boolean enabled, String slotId){
        screenAdEnabled = enabled;
        if (!screenAdEnabled){
            return;
        }
        AdManager.getInstance().showScreenAd(this, slotId, screenAdLayout, new ScreenAdListener() {
            @Override
            public boolean isEnabled() {
                return screenAdEnabled;
            }

            @Override
            public void onShown(AdUnit adUnit) {
                Log.d("ADAD","插屏广告显示成功");
            }

            @Override
            public void onError(int code, String msg, AdUnit adUnit) {
                Log.d("ADAD", "插屏广告显示失败 code: " + code + ", msg: " + msg);
            }

            @Override
            public void onClick(AdUnit u, String pid) {

            }

            @Override
            public void onEvent(AdEventType eventType, AdUnit adUnit, String pid, int sid, String msg) {
                // Every event is logged, not only final results: load or show success counts as
                // success and any other event type as failure. The line bypasses printAliLog, so
                // it has no adg prefix, e.g. pid 7 failing with msg "nofill" gives "7 interaction
                // nofill"; adUnit must be non-null.
                boolean isSuccess = AdEventType.SHOW_SUCCESS.equals(eventType)
                    || AdEventType.LOAD_SUCCESS.equals(eventType);
                String e = isSuccess ? "showadsuc" : "showadfail";
                String error = isSuccess ? "" : msg;
                AppNative.printAliLog(e, adUnit.getPid() + " interaction " + error);
            }
        });
    }

    /**
     * Same flow as showScreenAD, but with its own enable flag in the same container, and logged
     * under "interaction_dialog".
     */
    public void showScreenDialogAD(boolean enabled, String slotId) {
        screenDialogAdEnabled = enabled;
        if (!screenDialogAdEnabled){
            return;
        }
        AdManager.getInstance().showScreenDialogAd(this, slotId, screenAdLayout, new ScreenAdListener() {
            @Override
            public boolean isEnabled() {
                return screenDialogAdEnabled;
            }

            @Override
            public void onShown(AdUnit adUnit) {
                Log.d("ADAD","插屏广告显示成功");
            }

            @Override
            public void onError(int code, String msg, AdUnit adUnit) {
                Log.d("ADAD", "插屏广告显示失败 code: " + code + ", msg: " + msg);
            }

            @Override
            public void onClick(AdUnit u, String pid) {

            }

            @Override
            public void onEvent(AdEventType eventType, AdUnit adUnit, String pid, int sid, String msg) {
                boolean isSuccess = AdEventType.SHOW_SUCCESS.equals(eventType)
                    || AdEventType.LOAD_SUCCESS.equals(eventType);
                String e = isSuccess ? "showadsuc" : "showadfail";
                String error = isSuccess ? "" : msg;
                AppNative.printAliLog(e, adUnit.getPid() + " interaction_dialog " + error);
            }
        });
    }

    public void showVideoAD(String slotId) {
        // The skip option is offered for one channel value only.
        boolean showSkip = App.CHANNEL.equals("toutiao");
        AdManager.getInstance().showVideoAd(this, slotId, showSkip, new VideoAdListener() {
            @Override
            public void onReward(boolean verify) {
                // A reward is placed in CallbackCache instead of being reported at once, while
                // errors go straight to AppNative.onVideoCallback.
                CallbackCache.getInstance().putVideoAdCallback(true, verify, "");
            }

            @Override
            public void onError(int code, String error) {
                AppNative.onVideoCallback(false, false, error);
            }

            @Override
            public void onEvent(AdEventType event, AdUnit adUnit, String slotId, int code, String msg) {
                // Load results go to the load callback with msg, and final show results are
                // logged. This callback's slotId parameter shadows the method's slotId; it is
                // logged as adId, with "default" as the slot.
                if (AdEventType.LOAD_SUCCESS.equals(event) || AdEventType.LOAD_FAIL.equals(event)) {
                    boolean success = AdEventType.LOAD_SUCCESS.equals(event);
                    AppNative.videoAdLoadSuccessCallback(success, msg);
                }
                if (AdEventType.EVENT_SUCCESS.equals(event) || AdEventType.EVENT_FAIL.equals(event)) {
                    boolean success = AdEventType.EVENT_SUCCESS.equals(event);
                    String error = success ? "" : code + "," + msg;
                    printAliLog(success ? "showadsuc" : "showadfail", adUnit, "rv",
                            slotId, "default", error);
                }
            }

            @Override
            public void onClick(AdUnit u, String pid) {
                printAliLog("clickad", u, "rv", pid, "default", null);
            }

            @Override
            public void onShow(AdUnit u, String pid, int sid) {

            }

            @Override
            public boolean isEnabled() {
                // Always true, so no flag gates rewarded video.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AdManager receives resume and pause only after the Cocos activity has handled them.
        AdManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        // Only defers to the Cocos base; AdManager is not told about stop or destroy here.
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        try {
            // No methods are overridden, so only the listener's defaults apply.
            BackPressListener listener = new BackPressListener() {
            };
            // When AdManager reports the press as consumed, the activity stays; otherwise normal
            // back handling runs. An exception in either step is only printed.
            boolean interceptBackPress = AdManager.getInstance().onBackPressed(this, listener);
            if (!interceptBackPress) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

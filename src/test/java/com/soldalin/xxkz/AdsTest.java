/*
 * Robolectric tests that drive the app's ad flows (splash, banner, interstitial, dialog
 * interstitial and reward video) through AppNative's static entry points and AppActivity. They
 * check the views, dialogs and JavaScript lines logged under the Cocos bridge tag. Each test
 * launches AppActivity with start(), then advances the main looper with idle() so posted work and
 * timed closes run. It reads the bridge output back with scripts(). reset() runs around every test
 * to restore static state that tests share: permission flags, gameFinished, AdManager's splash
 * container and banner platform, and the callback cache. Reflection helpers reach private fields
 * that have no accessor.
 */
package com.soldalin.xxkz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norrovex.adcommon.gdt.BaseGDTSplashActivity;
import com.norrovex.adcommon.gdt.GdtAdAdapter;
import com.norrovex.starryadbase.AdBaseManager;
import com.norrovex.starryadbase.AdConfigManager;
import com.norrovex.starryadbase.AdManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.soldalin.ad.AdUnit;
import com.soldalin.xxkz.app.AdCloseKeys;
import com.soldalin.xxkz.app.App;
import com.soldalin.xxkz.manager.CallbackCache;
import com.soldalin.xxkz.util.PreferenceUtil;
import com.soldalin.xxkz.util.log.AppLogger;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Opening of a JSON ad unit on the gdt platform; callers append a quoted pid and the closing
     * brace, so UNIT + "\"i1\"}" yields {"platform":"gdt","pid":"i1"}.
     */
    private static final String UNIT = "{\"platform\":\"gdt\",\"pid\":";
    /**
     * Kept so tests can pause and resume the launched activity, which is when deferred results
     * such as the video reward reach the game.
     */
    private ActivityController<AppActivity> controller;

    /**
     * Annotated for both phases, so static state changed by one test is cleared before the next
     * test in any order.
     */
    @Before
    @After
    public void reset() throws Exception {
        // Starts false so tests can assert that the splash flow itself sets it to true.
        AppNative.needPermissionRequest = false;
        AppNative.permissionCheckPending = true;
        set(AppNative.class, null, "gameFinished", false);
        set(AdManager.class, AdManager.getInstance(), "splashContainer", null);
        set(AdManager.class, AdManager.getInstance(), "bannerPlatform", null);
        // Clearing stops callbacks queued by an earlier test from firing on this test's resume.
        CallbackCache.getInstance().getCallbacks().clear();
        // Makes AsyncTask work run inline on the calling thread, so permission checks finish
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Works only on fields declared directly on type; an inherited or misspelled name throws
     * NoSuchFieldException. Pass a null target for static fields.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Without granted, neither permission is given, which the official-channel splash test relies
     * on to make the ad fail. setup() runs create, start and resume, and idle(0) then runs the
     * tasks those posted.
     */
    private AppActivity start(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The package's launch intent, so AppActivity starts as it would from the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        idle(0);
        return controller.get();
    }

    /**
     * idle(0) runs only tasks already due; a positive count also moves the clock, e.g. idle(4)
     * lets the ads that close on a timer close.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Joins every message for the tag, each followed by a newline. Nothing is cleared, so later
     * calls in a test still see earlier lines and contains checks can match them.
     */
    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static String scripts() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /**
     * Reads from AppActivity.instance, the most recently created activity, and assumes the id
     * names a ViewGroup.
     */
    private static int children(int id) {
        return ((ViewGroup) AppActivity.instance.findViewById(id)).getChildCount();
    }

    @Test
    public void splashShowsAtStartAndThePermissionRequestFollowsItsClose() {
        // On this channel, with permissions granted, the splash is embedded in flSplash as a
        // single child.
        App.CHANNEL = "oppo";
        start(true);
        ViewGroup splash = AppActivity.instance.findViewById(R.id.flSplash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(1, splash.getChildCount());
        // Clicking the ad closes it; only after the close is the frame hidden and emptied and the
        // permission request enabled.
        splash.getChildAt(0).performClick();
        idle(0);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(0, splash.getChildCount());
        assertTrue(AppNative.needPermissionRequest);
        String line = "adg-app-official pid-YOUR_SPLASH_POS_ID adtype-splash adid-YOUR_SPLASH_POS_ID slotid-appLaunch";
        // The expected text spans three consecutive bridge lines, proving the order: click log,
        // then show log, then setIMEI once the splash has closed.
        assertTrue(scripts().contains("setAliLog('clickad','" + line + "',false);\nwindow.AppNative.setAliLog("
                + "'showadsuc','" + line + "',false);\nwindow.AppNative.setIMEI("));
    }

    @Test
    public void splashFollowsTheStoredFlagFailsWithoutPermissionsAndLeavesEmbedModeToItsOwnScreen() {
        // Stored open on the official channel, no permissions: the ad fails and is hidden.
        PreferenceUtil.getInstance().putBoolean(AdCloseKeys.adCloseTag, false);
        start(false);
        assertEquals(View.GONE, AppActivity.instance.findViewById(R.id.flSplash).getVisibility());
        assertTrue(scripts().contains("'showadfail','adg-app-official pid-YOUR_SPLASH_POS_ID adtype-splash"
                + " adid-YOUR_SPLASH_POS_ID slotid-appLaunch error-0,',false)"));
        assertTrue(AppNative.needPermissionRequest);
        // Stored closed on the oppo channel: no ad, the permission request may follow.
        PreferenceUtil.getInstance().putBoolean(AdCloseKeys.adCloseTag, true);
        App.CHANNEL = "oppo";
        start(true);
        assertEquals(0, children(R.id.flSplash));
        assertTrue(AppNative.needPermissionRequest);
        // Not embedded: the splash gets its own screen.
        PreferenceUtil.getInstance().putBoolean(AdCloseKeys.adCloseTag, false);
        AdConfigManager.getInstance().getAdConfig().embedMode = false;
        // Popping the next started intent shows that AppActivity handed the splash to its own
        // activity instead of embedding it.
        Intent intent = shadowOf(start(true)).getNextStartedActivity();
        assertEquals(BaseGDTSplashActivity.class.getName(), intent.getComponent().getClassName());
        // The splash activity is built from that very intent, so it gets the same extras.
        Activity splash = Robolectric.buildActivity(BaseGDTSplashActivity.class, intent).setup().get();
        idle(0);
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The ad view sits inside the first child of the content frame; after four more seconds
        // the activity finishes itself.
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
        idle(4);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adConfigStoresTheSwitchAndTheJsonAndServesItsUnits() {
        start(true);
        // splashAd arrives as the string "[]", and the stored AD_CONFIG holds it as a real array;
        // adClose 0 is stored as adCloseTag false.
        AppNative.adConfig("{\"adClose\":0,\"splashAd\":\"[]\",\"interactionAd\":[" + UNIT + "\"i1\"}]}");
        idle(0);
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        assertEquals("{\"adClose\":0,\"splashAd\":[],\"interactionAd\":[" + UNIT + "\"i1\"}]}",
                prefs.getString("AD_CONFIG", null));
        assertFalse(prefs.getBoolean(AdCloseKeys.adCloseTag, true));
        AppNative.showScreenAD("home");
        idle(0);
        // The interstitial logs the pid of the config's unit, i1, so showScreenAD serves units
        // from the stored config.
        assertTrue(scripts().contains("setAliLog('showadsuc','i1 interaction ',false);"));
        // adClose 1 flips the stored switch to closed.
        AppNative.adConfig("{\"adClose\":1}");
        idle(0);
        assertTrue(prefs.getBoolean(AdCloseKeys.adCloseTag, false));
    }

    @Test
    public void bannerShowsInItsFrameAndCloses() {
        start(true);
        AppNative.showBannerAD("{\"show\":true,\"slotId\":\"home\"}");
        idle(0);
        assertEquals(1, children(R.id.rlBanner));
        // The callback line and the show log are matched literally, including the banner pid and
        // the slotId passed in.
        assertTrue(scripts().contains("window.AppNative.bannerAdCallback(120);"));
        assertTrue(scripts().contains("'showadsuc','adg-app-official pid-YOUR_BANNER_POS_ID adtype-native"
                + " adid-YOUR_BANNER_POS_ID slotid-home',false)"));
        // show false removes the ad view from the banner frame.
        AppNative.showBannerAD("{\"show\":false}");
        idle(0);
        assertEquals(0, children(R.id.rlBanner));
    }

    @Test
    public void bannerIsHiddenByALaterHideAndByClosedAds() {
        start(true);
        // The hide comes before the ad has loaded: the load reads it and shows nothing.
        AppNative.showBannerAD("{\"show\":true}");
        AppNative.showBannerAD("{\"show\":false}");
        idle(0);
        assertEquals(0, children(R.id.rlBanner));
        assertFalse(scripts().contains("bannerAdCallback"));
        AppNative.showBannerAD("{\"show\":true}");
        idle(0);
        assertEquals(1, children(R.id.rlBanner));
        // With ads closed, a show request leaves the frame empty even though a banner unit is
        // configured.
        AppNative.adConfig("{\"adClose\":1,\"bannerAd\":[" + UNIT + "\"b1\"}]}");
        AppNative.showBannerAD("{\"show\":true}");
        idle(0);
        assertEquals(0, children(R.id.rlBanner));
    }

    @Test
    public void testButtonsShowTheInterstitialAndTheDialogInterstitial() {
        start(true);
        // btnTest1 opens the interstitial as a dialog logged as "interaction", and it closes by
        // itself within four seconds; btnTest2 does the same with the "interaction_dialog" kind.
        AppActivity.instance.findViewById(R.id.btnTest1).performClick();
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(scripts().contains("setAliLog('showadsuc','YOUR_INTERSTITIAL_POS_ID interaction ',false);"));
        idle(4);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppActivity.instance.findViewById(R.id.btnTest2).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(scripts().contains("setAliLog('showadsuc','YOUR_INTERSTITIAL_POS_ID interaction_dialog ',false);"));
        idle(4);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void screenAdsTakeTheDefaultSceneFailOnAnEmptyUnitAndStayAwayWhileClosed() {
        start(true);
        // The unit's pid is empty, and the empty scene name falls back to "default", as the logged
        // final JSON shows.
        AppNative.adConfig("{\"adClose\":0,\"interactionAd\":[" + UNIT + "\"\"}]}");
        AppNative.showScreenDialogAD("");
        idle(0);
        assertTrue(logs(AppLogger.TAG).contains("final json: {\"scene\": \"default\"}"));
        // The failure log carries the empty id followed by the kind and the reason "no ad".
        assertTrue(scripts().contains("setAliLog('showadfail',' interaction_dialog no ad',false);"));
        // Closed ads: neither screen call may show the i1 unit, even after four seconds.
        AppNative.adConfig("{\"adClose\":1,\"interactionAd\":[" + UNIT + "\"i1\"}]}");
        AppNative.showScreenAD("x");
        AppNative.showScreenDialogAD("x");
        idle(4);
        assertFalse(scripts().contains("i1"));
    }

    @Test
    public void rewardVideoPlaysAndTheRewardReachesTheGameOnResume() throws Exception {
        start(true);
        AppNative.showVideoAD("slot");
        idle(0);
        // Load success is reported at once, and the show log uses slot id "default" for the
        // argument "slot".
        assertTrue(scripts().contains("window.AppNative.videoAdLoadSuccessCallback(true, '');"));
        assertTrue(scripts().contains("'showadsuc','adg-app-official pid-YOUR_VIDEO_POS_ID adtype-rv"
                + " adid-YOUR_VIDEO_POS_ID slotid-default',false)"));
        idle(4);
        // The video's result waits for the activity to resume and is not pushed while it is
        // paused.
        assertFalse(scripts().contains("videoAdCallback("));
        controller.pause().resume();
        idle(0);
        assertTrue(scripts().contains("window.AppNative.videoAdCallback(true, true);"));
        // The user earns the reward and closes the video before its end.
        AppNative.showVideoAD("slot");
        idle(0);
        // Reflection walks AdBaseManager.platforms to the GDT adapter, then to its RewardVideoAD
        // and that object's listener, to fire the player's events directly.
        Object gdt = ((Map<?, ?>) get(AdBaseManager.class, AdBaseManager.getInstance(), "platforms")).get(AdUnit.GDT);
        RewardVideoADListener video = (RewardVideoADListener) get(RewardVideoAD.class, get(GdtAdAdapter.class, gdt, "rewardVideoAd"), "listener");
        video.onReward();
        video.onADClose();
        controller.pause().resume();
        idle(0);
        // split count minus one gives the number of matches; every logged message ends with a
        // newline, so the last piece is never dropped. Two matches mean the early close after a
        // reward still reports true, true.
        assertEquals(2, scripts().split("videoAdCallback\\(true, true\\);").length - 1);
    }

    @Test
    public void rewardVideoFailuresReachTheGameAndLogsFallBackToTheDefaultAdg() {
        AppActivity activity = start(true);
        // Clearing the config makes the adConfig call below the only source of video units.
        AdConfigManager.getInstance().setAdConfig(null);
        // The first unit's platform is not registered: the second one (sid 1) is asked and has no ad.
        AppNative.adConfig("{\"videoAd\":[{\"platform\":\"csj\",\"pid\":\"c1\"}," + UNIT + "\"\"}]}");
        AppNative.showVideoAD("slot");
        idle(0);
        assertTrue(scripts().contains("window.AppNative.videoAdLoadSuccessCallback(false, 'no ad');"));
        assertTrue(scripts().contains("'showadfail','adg-app-default pid- adtype-rv adid- slotid-default error-1,no ad',false)"));
        assertTrue(scripts().contains("window.AppNative.videoAdCallback(false, false,'no ad');"));
        // Targets from 29 on are refused.
        AppNative.adConfig("{\"videoAd\":[" + UNIT + "\"v1\"}]}");
        // Raising the target to 29 on the live ApplicationInfo makes the show fail with an empty
        // message.
        activity.getApplicationInfo().targetSdkVersion = 29;
        AppNative.showVideoAD("slot");
        idle(0);
        assertTrue(scripts().contains("window.AppNative.videoAdCallback(false, false,'');"));
        // No unit of the kind.
        AppNative.adConfig("{}");
        AppNative.showVideoAD("slot");
        idle(0);
        // An empty config leaves no video unit, and the game gets that reason as the message.
        assertTrue(scripts().contains("window.AppNative.videoAdCallback(false, false,'no video ad unit');"));
        // A message with a quote stays inside its string.
        AppNative.onVideoCallback(false, false, "can't");
        idle(0);
        // The single quote is escaped with a backslash so it stays inside the JavaScript string
        // literal.
        assertTrue(scripts().contains("window.AppNative.videoAdCallback(false, false,'can\\'t');"));
    }

    @Test
    public void backIsConsumedWhileTheSplashShowsAndOtherwiseHandledByTheActivity() {
        App.CHANNEL = "oppo";
        AppActivity activity = start(true);
        activity.onBackPressed();
        idle(0);
        // While the splash is up, back is forwarded to the game as onBackPress.
        assertTrue(scripts().contains("window.AppNative.onBackPress()"));
        AppNative.finishGame("");
        idle(0);
        // finishGame alone doesn't finish the activity at this point; after four seconds of
        // idling, a back press finishes it.
        assertFalse(activity.isFinishing());
        idle(4);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests for the AppNative bridge methods the game calls, each run against a freshly
 * launched AppActivity. They cover toasts, logs, sharing, clipboard, file saving, version checks,
 * permissions, mini programs, web pages, back handling, device info and upload scripts. setUp
 * resets the static state AppNative keeps between calls, makes AsyncTasks run inline and sets
 * ANDROID_ID. It then drains startup output. logs() idles the looper and then reads and clears
 * ShadowLog, so each call returns only the lines since the previous one. Tests therefore act first
 * and then compare exact lists.
 */
package com.soldalin.xxkz;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.xxkz.app.App;
import com.soldalin.xxkz.manager.CallbackCache;
import com.soldalin.xxkz.model.DeviceInfoHolder;
import com.soldalin.xxkz.model.MiniProgramModel;
import com.soldalin.xxkz.model.event.ShareDoneEvent;
import com.soldalin.xxkz.ui.web.WebActivity;
import com.soldalin.xxkz.util.AppUtils;
import com.soldalin.xxkz.util.PreferenceUtil;
import com.soldalin.xxkz.util.log.AppLogger;
import com.soldalin.xxkz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppNativeTest {

    private App app;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        // gameFinished false makes back go to the game instead of closing the activity.
        ReflectionHelpers.setStaticField(AppNative.class, "gameFinished", false);
        // Dropping the cached holder makes device info be rebuilt from this test's phone state and
        // ANDROID_ID.
        ReflectionHelpers.setStaticField(DeviceInfoHolder.class, "instance", null);
        AppNative.permissionCheckPending = true;
        CallbackCache.getInstance().getCallbacks().clear();
        // AndPermission checks granted permissions again in an AsyncTask: run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = App.getInstance();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        activity = controller.get();
        // "a1b2" is the androidId expected in the setIMEI and getDeviceInfoCallback JSON below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // Discards the lines written during launch so each test sees only its own output.
        scripts();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Reset because setAppLogCid writes this static, which would otherwise carry into later
        // tests.
        App.CID = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling first runs scripts that were posted rather than sent directly. Clearing afterwards
     * means an immediate second call returns an empty list.
     */
    private List<String> logs(String tag) {
        idle();
        List<String> logs = ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
        ShadowLog.clear();
        return logs;
    }

    private List<String> scripts() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    private String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Pops the next intent the activity started, so each intent can be read only once.
     */
    private Intent started() {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Grants both permissions; a null imei gives access but no device id.
     */
    private void givePhone(String imei) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
    }

    private File storageLock() {
        // AndPermission tries storage by making and deleting a file; one it cannot delete denies it.
        File lock = new File(Environment.getExternalStorageDirectory(), "Android/ANDROID.PERMISSION.TEST/x");
        // MEDIA_MOUNTED is set so the storage check reaches the file test instead of stopping at
        // the storage state; deleting the returned lock lets the permission pass.
        lock.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return lock;
    }

    @Test
    public void toastShowsTheStringOfAResourceKeyElseTheText() {
        // A string resource key is replaced by its text, while an unknown key is shown as given.
        AppNative.toast("file_save_fail");
        assertEquals("文件保存失败", toast());
        AppNative.toast("hello");
        assertEquals("hello", toast());
    }

    @Test
    public void optionsAndSubjectAreLoggedAndBadPointerJsonIsCaught() {
        AppNative.setGameOptions("{\"fps\":30}");
        AppNative.supportPointerEvent("{\"enabled\":true}");
        AppNative.supportPointerEvent("not json");
        AppNative.jumpLeisureSubject("42");
        // supportPointerEvent logs nothing under this tag with valid or broken JSON, and the
        // broken one throws nothing.
        assertEquals(asList("设置options {\"fps\":30}", "jumpLeisureSubject: 42"), logs(AppLogger.TAG));
    }

    @Test
    public void shareOpensTheDialogAndTheWeChatResultComesBackOnResume() {
        // Taken before share so lastShareTime can be shown to be set at the call.
        long before = System.currentTimeMillis();
        AppNative.share("{\"type\":\"WEB\",\"title\":\"T\",\"content\":\"C\",\"url\":\"https://example.com/s\","
                + "\"imagePath\":\"https://example.com/i.png\"}");
        Intent intent = started();
        assertTrue(AppNative.lastShareTime >= before);
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // The share content travels as a parcelable ShareEntityBuilder extra and is rebuilt here
        // to compare all five fields.
        ShareEntity entity = ((ShareEntityBuilder) intent.getParcelableExtra("shareEntityBuilder")).build();
        assertEquals("WEB T C https://example.com/s https://example.com/i.png", entity.getType() + " "
                + entity.getTitle() + " " + entity.getSummary() + " " + entity.getTargetUrl() + " " + entity.getImageUrl());

        // WeChat reports the share done at once: too soon to be believed.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().onResp(resp);
        controller.pause().resume();
        // Success from WeChat that soon after the share is reported to the game as false, with the
        // failure toast.
        assertEquals(asList("window.AppNative.shareSuccessCallBack(false)"), scripts());
        assertEquals("分享失败", toast());

        // Moving lastShareTime back by 3000 ms makes the same success count. The third resume
        // sends nothing because the result is delivered only once.
        AppNative.lastShareTime -= 3000;
        EventBus.getDefault().post(new ShareDoneEvent(true, true));
        controller.pause().resume();
        assertEquals(asList("window.AppNative.shareSuccessCallBack(true)"), scripts());
        assertEquals("分享成功", toast());
        controller.pause().resume();
        assertEquals(emptyList(), scripts());
    }

    @Test
    public void clipboardTakesTheContentAndPublicAccountNeedsWeChat() throws Exception {
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        AppNative.copyShearPlate("{\"content\":\"CODE123\",\"toast\":\"已复制\"}");
        assertEquals("已复制", toast());
        assertEquals("CODE123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With no WeChat launcher activity installed the account can't be opened, and only the
        // failure toast appears.
        AppNative.payAttentionPublicAddress("gh_follow");
        assertEquals("打开微信失败", toast());
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Registering WeChat's LauncherUI with a MAIN/LAUNCHER filter makes its launch intent
        // resolve, so the call opens it and copies the account id.
        packages.addActivityIfNotPresent(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(weChat, filter);
        AppNative.payAttentionPublicAddress("gh_follow");
        assertEquals(weChat, started().getComponent());
        assertEquals("已复制公众号到剪切板", toast());
        assertEquals("gh_follow", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void saveFileCopiesAfterTheStoragePermissionAndScansTheCopy() throws Exception {
        // Permissions are granted but storage is still blocked by the lock, so the first save ends
        // with no toast.
        givePhone(null);
        File src = new File(app.getCacheDir(), "shot.png");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        File lock = storageLock();
        AppNative.saveFile(src.getPath());
        scripts();
        assertEquals(0, ShadowToast.shownToastCount());
        lock.delete();
        AppNative.saveFile(src.getPath());
        // The success toast is the file_save text followed by the destination path, which is then
        // read back and checked for byte equality and a media scan.
        String saved = toast();
        String prefix = app.getString(R.string.file_save);
        assertTrue(saved, saved.startsWith(prefix));
        String dst = saved.substring(prefix.length());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dst).toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(dst));

        // A missing source file shows the save-failure toast.
        AppNative.saveFile(new File(app.getCacheDir(), "none.png").getPath());
        assertEquals(app.getString(R.string.file_save_fail), toast());
    }

    @Test
    public void checkVersionOffersOnlyANewerVersion() {
        // An empty string and versionCode 1 open no dialog; only versionCode 2 is treated as
        // newer.
        AppNative.checkVersion("");
        AppNative.checkVersion("{\"versionCode\":1,\"versionName\":\"1.0.0\"}");
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppNative.checkVersion("{\"versionCode\":2,\"versionName\":\"1.1.0\",\"downloadUrl\":\"https://example.com/a.apk\"}");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        // The positive button opens the download URL in an ACTION_VIEW intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.com/a.apk", download.getDataString());
    }

    @Test
    public void permissionRequestRunsOnceFlagsAllowThenSendsTheImei() {
        givePhone("860000000000001");
        // With the flag false, requestPermission sends nothing.
        AppNative.needPermissionRequest = false;
        AppNative.requestPermission(null);
        assertEquals(emptyList(), scripts());

        AppNative.needPermissionRequest = true;
        PreferenceUtil.getInstance().putBoolean("agreement", true);
        // With the flag set, the image callback triggers the request. It sends setIMEI with the
        // granted imei and ANDROID_ID, resets agreement to false and shows no toast.
        AppNative.onImageComeBack("{}");
        String imei = "window.AppNative.setIMEI('{\"imei\":\"860000000000001\",\"androidId\":\"a1b2\"}');";
        assertEquals(asList(imei), scripts());
        assertFalse(PreferenceUtil.getInstance().getBoolean("agreement", true));
        assertEquals(0, ShadowToast.shownToastCount());
        // A second request in the same activity sends nothing, since the check already ran.
        AppNative.requestPermissionLocal(null);
        assertEquals(emptyList(), scripts());

        storageLock();
        controller.destroy();
        // A new activity with storage blocked runs the check again. It sends the IMEI again and
        // then logs the storage permission line.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppNative.requestPermission(null);
        assertEquals(asList(imei, "window.AppNative.setAliLog('permission','WRITE_EXTERNAL_STORAGE',true);"), scripts());
    }

    @Test
    public void miniProgramsOpenInWeChatEntryAndTheReturnIsReported() {
        AppNative.printTShirt("pages/shirt?id=1");
        // printTShirt uses a fixed mini program userName with the given path.
        MiniProgramModel shirt = started().getParcelableExtra("miniProgram");
        assertEquals("YOUR_MINI_PROGRAM_ID pages/shirt?id=1", shirt.userName + " " + shirt.path);

        AppNative.launchWxMini("{\"userName\":\"gh_1\",\"path\":\"pages/a\",\"type\":1}");
        MiniProgramModel mini = started().getParcelableExtra("miniProgram");
        assertEquals("gh_1 pages/a 1", mini.userName + " " + mini.path + " " + mini.type);
        // Returning from the mini program reports launchWxMiniCallback(1) on the first resume
        // only.
        controller.pause().resume();
        assertEquals(asList("window.AppNative.launchWxMiniCallback(1);"), scripts());
        controller.pause().resume();
        assertEquals(emptyList(), scripts());
    }

    @Test
    public void backGoesToTheGameUntilFinishGame() {
        activity.onBackPressed();
        assertEquals(asList("window.AppNative.onBackPress()"), scripts());
        assertFalse(activity.isFinishing());
        // Once the game finishes, the activity finishes without sending anything to the game.
        AppNative.finishGame("end");
        assertEquals(emptyList(), scripts());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceIdSendsTheInfoWithABlankImeiAndTheCidIsKept() {
        givePhone("860000000000001");
        // The callback's JSON carries an empty imei even though the phone has one; the first
        // argument is the ANDROID_ID.
        AppNative.getDeviceId(null);
        AppNative.setAppLogCid("cid7");
        assertEquals(asList("window.AppNative.getDeviceInfoCallback('a1b2','{\"imei\":\"\",\"androidId\":\"a1b2\"}');"),
                scripts());
        assertEquals("cid7", App.CID);
    }

    @Test
    public void loginHidesTheLaunchImageAndCallsBack() {
        View launchImage = activity.findViewById(R.id.ivLaunch);
        AppNative.login("token");
        assertEquals(asList("window.AppNative.loginCallback();"), scripts());
        assertEquals(View.GONE, launchImage.getVisibility());
        launchImage.setVisibility(View.VISIBLE);
        // setLaunchImgGone hides the launch image again after it was made visible.
        AppNative.setLaunchImgGone(null);
        scripts();
        assertEquals(View.GONE, launchImage.getVisibility());
    }

    private void assertWebPage(String url, boolean showTitle) {
        Intent intent = started();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(showTitle, intent.getBooleanExtra("showTitle", !showTitle));
    }

    @Test
    public void urlsOpenInTheBrowserOrWebActivityAndTheReturnIsReported() {
        AppNative.skipUrl("https://example.com/a");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());

        // Known game page names map to bundled asset pages, while other URLs pass through
        // unchanged.
        AppNative.launchWeb("https://game.example.com/h5/termsOfService.html");
        assertWebPage("file:///android_asset/web/termsOfService.html", true);
        AppNative.launchWeb("https://game.example.com/privacyPolicy.html");
        assertWebPage("file:///android_asset/web/privacyPolicy.html", true);
        AppNative.launchWeb("https://example.com/rules");
        assertWebPage("https://example.com/rules", true);
        controller.pause().resume();
        // Coming back from the web page reports launchWebCallback(1).
        assertEquals(asList("window.AppNative.launchWebCallback(1);"), scripts());

        AppNative.skipInvitationPage("https://example.com/invite");
        assertWebPage("https://example.com/invite", false);
        AppNative.exchangeVip("https://example.com/vip");
        assertWebPage("https://example.com/vip", false);
    }

    @Test
    public void xiaoMiDataGoesToTheGameSignedOnXiaomiOnly() throws Exception {
        String json = "{\"convTime\":1700000000,\"convType\":\"APP_ACTIVE\"}";
        // On the default manufacturer nothing is sent.
        AppNative.uploadXiaoMiData(json);
        assertEquals(emptyList(), scripts());

        // Setting the manufacturer enables the upload, and with no imei or oaid it logs the
        // failure reason instead.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        AppNative.uploadXiaoMiData(json);
        assertEquals(asList("window.AppNative.setAliLog('upload_xiaomi_fail','imei and oaid is empty',false);"), scripts());

        givePhone("86ABC");
        AppNative.uploadXiaoMiData(json);
        String js = scripts().get(0);
        String prefix = "window.AppNative.requestGet('http://trail.e.mi.com/global/log?appId=YOUR_APP_ID&info=";
        assertTrue(js, js.startsWith(prefix));
        int end = js.indexOf("&conv_type=");
        assertEquals("&conv_type=APP_ACTIVE&customer_id=YOUR_CUSTOMER_ID', 'APP_ACTIVE')", js.substring(end));
        // The info parameter is URL-decoded, Base64-decoded, and then XORed byte by byte with the
        // key, repeating the key as needed.
        byte[] info = Base64.decode(URLDecoder.decode(js.substring(prefix.length(), end), "UTF-8"), Base64.NO_WRAP);
        byte[] key = "YOUR_ENCRYPT_KEY".getBytes("UTF-8");
        for (int i = 0; i < info.length; i++) {
            info[i] ^= key[i % key.length];
        }
        // The decoded query has the imei lowercased ("86ABC" becomes "86abc") and convTime in
        // milliseconds (1700000000 becomes 1700000000000), followed by a sign that hashes the sign
        // key, "&" and the URL-encoded query.
        String query = "imei=86abc&conv_time=1700000000000";
        assertEquals(query + "&sign=" + AppUtils.hash("YOUR_SIGN_KEY&" + URLEncoder.encode(query, "UTF-8")),
                new String(info, "UTF-8"));
    }

    @Test
    public void gameViewLoadingLogAndLiebaoScripts() {
        AppNative.showCocosLoading(true);
        AppNative.showCocosGameView();
        AppNative.printAliLog("op", "ok");
        AppNative.launchLiebaoCallBack(3);
        // Scripts arrive in call order, and launchLiebaoCallBack first sends showLoading(false)
        // and then its own callback.
        assertEquals(asList("window.AppNative.showLoading(true)", "window.AppNative.showCocosGameView();",
                "window.AppNative.setAliLog('op','ok',false);", "window.AppNative.showLoading(false)",
                "window.AppNative.launchLiebaoCallBack(3);"), scripts());
    }
}

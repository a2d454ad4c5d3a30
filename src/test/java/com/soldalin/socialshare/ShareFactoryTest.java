/*
 * Robolectric tests of the share clients that ShareFactory creates for each Platform. Shadow
 * package-manager entries make WeChat and QQ appear installed, and the activities started, with
 * their extras, are what a client sends. QQ's answers are routed back through
 * handleActivityResult, and Alipay's PayTask is given a status before paying. Every client reports
 * through one callback that appends a line to results, so most tests assert the order and text of
 * those lines. The final tests cover platform labels, feature support, config registration, Alipay
 * result parsing and bitmap compression.
 */
package com.soldalin.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.model.ShareType;
import com.soldalin.socialshare.platform.Platform;
import com.soldalin.socialshare.platform.Platform.PlatformFeature;
import com.soldalin.socialshare.platform.PlatformConfig;
import com.soldalin.socialshare.util.PayResult;
import com.soldalin.socialshare.util.ShareUtils;
import com.soldalin.socialshare.wechat.ShareFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** The WeChat, QQ and Alipay clients as the screens make them, through ShareFactory, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ShareFactoryTest {

    /**
     * A fresh activity for each test. It is the context of every client and the place where
     * started activities are recorded.
     */
    private Activity host;
    private final List<String> results = new ArrayList<>();
    /**
     * Each line is the success flag and the message, plus open id and access token when a success
     * carries an open id. For example, a QQ login gives "true null O T" because its message is
     * null.
     */
    private final ShareCallback callback = (success, result) -> results.add(success + " " + result.getMessage()
            + (success && result.getOpenId() != null ? " " + result.getOpenId() + " " + result.getAccessToken() : ""));

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The QQ stand-in keeps a session per app id: log it out.
        Tencent.createInstance("YOUR_QQ_APP_ID", host).logout();
    }

    @After
    public void tearDown() {
        // Puts PayTask's static status back to 6001, so a status set by one test does not carry
        // into the next.
        PayTask.setResultStatus("6001");
    }

    private ShareClient weChat() {
        // Returns a new client on every call; a test that needs the same client across calls keeps
        // the returned object.
        return ShareFactory.create(Platform.WEIXIN, host);
    }

    private ShareClient qq() {
        return ShareFactory.create(Platform.QQ, host);
    }

    // WeChat as the SDK checks it (signature, API level); a current one has a launcher.
    private void installWeChat(int apiLevel) throws Exception {
        // The signature the SDK expects is a private static field of its class. Reading it by
        // reflection lets the installed package carry exactly that value.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.metaData = new Bundle();
        // The API level the SDK reads. Tests pass 1 << 30 for a current install and 0 for one too
        // old for pay and mini programs.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", apiLevel);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "mm.Pay");
        shadowOf(host.getPackageManager()).installPackage(info);
        // Only a positive level gets a launcher activity, so with level 0
        // getLaunchIntentForPackage finds nothing and following cannot open WeChat.
        if (apiLevel > 0) {
            ComponentName main = new ComponentName(info.packageName, "mm.Launcher");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(host.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(host.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private void installQq() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mobileqq";
        // QQ only needs its package to be present; no signature or metadata is set.
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    private Bundle sent() {
        // getNextStartedActivity removes the oldest recorded start, so each call consumes one
        // request; its extras are what the client sent.
        return shadowOf(host).getNextStartedActivity().getExtras();
    }

    // QQ's answer to the last request, routed back as the screens do.
    private IntentForResult answer(int resultCode, String response) {
        // Takes and removes the next startActivityForResult, the same queue that is later checked
        // to be empty.
        IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The JSON goes under Tencent.KEY_RESPONSE, and the request code decides which pending
        // client handles it.
        ShareFactory.handleActivityResult(host, request.requestCode, resultCode,
                new Intent().putExtra(Tencent.KEY_RESPONSE, response));
        return request;
    }

    private static PayParams payParams(String prepayId, String sign) {
        // Every field gets a distinct value so each can be seen coming back in the request;
        // prepayId and sign are parameters so tests can make them empty or null.
        PayParams params = new PayParams();
        params.partnerId = "1";
        params.prepayId = prepayId;
        params.packageValue = "3";
        params.nonceStr = "4";
        params.timeStamp = "5";
        params.sign = sign;
        return params;
    }

    // PayTask runs on a thread of its own, which hands the answer to the main looper.
    private String payWithAlipay(String status, String orderInfo) throws InterruptedException {
        PayTask.setResultStatus(status);
        PayParams params = new PayParams();
        params.orderInfo = orderInfo;
        // Cleared first, so the returned string holds only this payment's report.
        results.clear();
        ShareFactory.create(Platform.ALI, host).pay(PlatformFeature.PAY_ALI, params, callback);
        // Polls up to 500 times, 10 ms apart (about five seconds), running queued main-looper
        // tasks each time, and stops as soon as a report arrives.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.toString();
    }

    @Test
    public void weChatShareSendsEachTypeToItsScene() throws Exception {
        // 1 << 30 is the level used for a current install; being positive, it also gets a
        // launcher.
        installWeChat(1 << 30);
        String image = host.getCacheDir() + "/share.png";
        // A real 1200x800 PNG in the cache folder, so the image and thumbnail paths decode to a
        // bitmap.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(1200, 800, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MiniProgram program = new MiniProgram();
        program.userName = "gh_1";
        // Type and the SDK's media type; a mini program goes to a session only, so it comes first.
        String[] cases = {"XCX 36", "TEXT 1", "PIC 2", "WEB 5", "MUSIC 3", "VIDEO 4"};
        PlatformFeature[] scenes = {PlatformFeature.WX_SESSION, PlatformFeature.WX_TIMELINE, PlatformFeature.WX_FAVORITE};
        // Scenes rotate session, timeline, favourite by i % 3. XCX at index 0 therefore goes to a
        // session, and PIC at index 2 to favourites.
        for (int i = 0; i < cases.length; i++) {
            String type = cases[i].split(" ")[0];
            weChat().share(new ShareEntityBuilder().setType(ShareType.valueOf(type)).setContent("内容").setImagePath(image)
                    .setThumbPath(image).setWebUrl("w").setMusicUrl("m").setVideoUrl("v").setMiniProgram(program)
                    .build(), scenes[i % 3], callback);
            // Rebuilds the SDK request from the started activity's extras, so the test reads what
            // the client actually sent.
            SendMessageToWX.Req req = new SendMessageToWX.Req(sent());
            // Compares type, media type, description and scene. For PIC at index 2, for example,
            // the media type is 2 and the scene is 2.
            assertEquals(cases[i] + " 内容 " + i % 3,
                    type + " " + req.message.getType() + " " + req.message.description + " " + req.scene);
            byte[] thumb = req.message.thumbData;
            // Index 1 is TEXT, which carries no thumbnail. Every other type's thumbnail decodes to
            // 120x120, made from the 1200x800 image.
            if (i != 1) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
                assertEquals("120x120", bitmap.getWidth() + "x" + bitmap.getHeight());
            }
        }
        // A successful send adds no line to results, which each of the WeChat tests checks at its
        // end.
        assertTrue(results.isEmpty());
    }

    @Test
    public void weChatLoginSendsTheConfiguredScope() throws Exception {
        installWeChat(1 << 30);
        weChat().login(callback);
        // The scope is read from the auth request rebuilt out of the extras.
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent()).scope);
        assertTrue(results.isEmpty());
    }

    @Test
    public void weChatPaySendsThePayRequest() throws Exception {
        installWeChat(1 << 30);
        weChat().pay(PlatformFeature.PAY_WX, payParams("2", "6"), callback);
        PayReq req = new PayReq();
        req.fromBundle(sent());
        // appId comes from the WeChat configuration and the other six values come from PayParams,
        // in order.
        assertEquals("YOUR_WECHAT_APP_ID 1 2 3 4 5 6", String.join(" ", req.appId, req.partnerId, req.prepayId,
                req.packageValue, req.nonceStr, req.timeStamp, req.sign));
        assertTrue(results.isEmpty());
    }

    @Test
    public void weChatLaunchesTheMiniProgram() throws Exception {
        installWeChat(1 << 30);
        // WeChat takes it as a query of its provider.
        RoboCursor query = new RoboCursor();
        Uri uri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
        // Registering a cursor for that URI lets the test read the selection arguments the SDK
        // passes.
        shadowOf(host.getContentResolver()).setCursor(uri, query);
        MiniProgram program = new MiniProgram();
        program.userName = "gh_1";
        program.path = "p?id=1";
        program.miniprogramType = 2;
        weChat().launchMiniProgram(program, callback);
        // The first four arguments are app id, user name, path and mini program type, in that
        // order.
        assertEquals("[YOUR_WECHAT_APP_ID, gh_1, p?id=1, 2]", Arrays.asList(query.selectionArgs).subList(0, 4).toString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void weChatFollowCopiesTheAccountAndOpensWeChat() throws Exception {
        installWeChat(1 << 30);
        // Following copies the account id to the clipboard and then starts WeChat's launcher; the
        // ext argument plays no part in either check.
        weChat().followPublicAccount("gh_account", "ext", callback);
        ClipboardManager clipboard = host.getSystemService(ClipboardManager.class);
        assertEquals("gh_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // mm.Launcher is the activity that installWeChat registers for a positive level.
        assertEquals("mm.Launcher", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isEmpty());
    }

    @Test
    public void weChatReportsWhatItCannotDo() throws Exception {
        // Two passes of seven calls each. The first runs with no WeChat installed, the second with
        // the level-0 install added at the end of the first pass.
        for (int installed = 0; installed < 2; installed++) {
            ShareClient client = weChat();
            client.login(callback);
            client.share(null, PlatformFeature.WX_SESSION, callback);
            client.pay(PlatformFeature.PAY_WX, payParams("", "6"), callback);
            client.pay(PlatformFeature.PAY_WX, payParams("2", null), callback);
            client.pay(PlatformFeature.PAY_WX, payParams("2", "6"), callback);
            client.launchMiniProgram(new MiniProgram(), callback);
            client.followPublicAccount("gh_account", "", callback);
            // Then a WeChat too old for pay and mini programs, with no launcher.
            installWeChat(0);
        }
        // All seven calls of the first pass fail with the same not-installed message.
        for (String missing : results.subList(0, 7)) {
            assertTrue(missing.startsWith("false 当前未安装微信"));
        }
        // Login was sent; the rest report errors.
        assertEquals("[false 数据为空, false 传入的Extra错误, false 传入的Extra错误]", results.subList(7, 10).toString());
        // The complete PayParams passes the field checks, but the level-0 install cannot pay.
        assertTrue(results.get(10).contains("不支持支付"));
        assertTrue(results.get(11).contains("不支持跳转到小程序"));
        // With no launcher, following fails to open WeChat, and that is the last line.
        assertEquals("[false 打开微信失败]", results.subList(12, results.size()).toString());
    }

    @Test
    public void qqLoginAuthorisesInQqAndKeepsTheSession() {
        installQq();
        // An upper-case package name still matches the installed package, so the lookup ignores
        // case.
        assertTrue(ShareUtils.isPackageInstalled(host, "COM.TENCENT.MOBILEQQ"));
        qq().login(callback);
        // An OK answer carrying token, open id and expiry completes the login. The request went to
        // QQ's package with the configured app id.
        Intent login = answer(Activity.RESULT_OK, "{\"access_token\":\"T\",\"openid\":\"O\",\"expires_in\":7776000}").intent;
        assertEquals("com.tencent.mobileqq YOUR_QQ_APP_ID", login.getPackage() + " " + login.getStringExtra("appid"));
        // The next login is answered from the saved session.
        qq().login(callback);
        // No new activity was started for the second login.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        // Both logins report success with the same open id and token.
        assertEquals("[true null O T, true null O T]", results.toString());
    }

    @Test
    public void qqShareAsksQqAndReportsItsAnswer() {
        installQq();
        // Feature, type, then what QQ is asked: req_type, a key and its value, the request code.
        String[] cases = {"QQ_FRIEND WEB 1 targetUrl u 10103", "QQ_FRIEND PIC 5 imageLocalUrl i 10103",
                "QQ_FRIEND MUSIC 2 audio_url a 10103", "QQ_FRIEND APP 6 summary s 10103",
                "QQ_QZONE WEB 1 imageUrl [i] 10104", "QQ_QZONE PIC 5 cflag 1 10103"};
        // Qzone web uses its own request code, 10104, and sends the image as a one-item list. A
        // Qzone picture goes through request code 10103 with cflag 1.
        for (int i = 0; i < cases.length; i++) {
            // The expected values sit at c[2], c[4] and c[5]. The assertion rebuilds the case
            // string with the actual req_type, key value and request code in those places.
            String[] c = cases[i].split(" ");
            // Every field is set on each entity, so the feature and type decide which of them QQ
            // is given.
            qq().share(new ShareEntityBuilder().setType(ShareType.valueOf(c[1])).setTargetUrl("u").setSummary("s")
                    .setLocalImagePath("i").setAudioUrl("a").build(), PlatformFeature.valueOf(c[0]), callback);
            // QQ answers done, cancelled, or with no JSON (an error), in turn.
            IntentForResult request = answer(i % 3 == 1 ? 0 : Activity.RESULT_OK, i % 3 == 2 ? "{" : "{\"ret\":0}");
            Bundle asked = request.intent.getExtras();
            assertEquals(cases[i], c[0] + " " + c[1] + " " + asked.get("req_type") + " " + c[3] + " "
                    + asked.get(c[3]) + " " + request.requestCode);
        }
        // The answers cycle done, cancelled and unparsable by i % 3, so the six shares give the
        // same three messages twice.
        assertEquals("[true 分享成功, false 取消分享, false 分享失败, true 分享成功, false 取消分享, false 分享失败]",
                results.toString());
    }

    @Test
    public void qqRejectsMissingQqBadAnswersAndEntities() {
        // Before QQ is installed, login and share each fail at once with their own not-installed
        // message.
        qq().login(callback);
        qq().share(new ShareEntityBuilder().build(), PlatformFeature.QQ_FRIEND, callback);
        installQq();
        // An empty answer, a missing open id and a zero expiry each fail authorisation; the null
        // entry then tests cancelling.
        String[] answers = {"", "{\"access_token\":\"T\",\"expires_in\":7776000}",
                "{\"access_token\":\"T\",\"openid\":\"O\",\"expires_in\":0}", null};
        for (String response : answers) {
            qq().login(callback);
            // A null entry is sent as RESULT_CANCELED with a null response.
            answer(response == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, response);
        }
        // A null entity and a music share to Qzone are refused without starting anything, which
        // the next assertion confirms.
        qq().share(null, PlatformFeature.QQ_QZONE, callback);
        qq().share(new ShareEntityBuilder().setType(ShareType.MUSIC).build(), PlatformFeature.QQ_QZONE, callback);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals("[false 当前未安装QQ或安装的QQ版本不支持登录，建议安装最新版QQ后重试。, "
                + "false 当前未安装QQ或安装的QQ版本不支持分享，建议安装最新版QQ后重试。, false 授权失败, false 授权失败, "
                + "false 授权失败, false 取消授权, false 数据为空, false QQ空间暂不支持该类分享]", results.toString());
    }

    @Test
    public void alipayPayRunsPayTaskAndReportsSuccess() throws Exception {
        // Status 9000 is the only one in these tests that reports success.
        assertEquals("[true 支付成功]", payWithAlipay("9000", "app_id=2015052600090779&sign=x"));
    }

    @Test
    public void alipayReportsPendingUnpaidAndEmptyOrders() throws Exception {
        // 8000 reports a delay and 6001 a failure. An empty order fails even with 9000, so it
        // never reports success.
        assertEquals("[false 支付延迟]", payWithAlipay("8000", "order"));
        assertEquals("[false 支付失败]", payWithAlipay("6001", "order"));
        assertEquals("[false 支付失败]", payWithAlipay("9000", ""));
    }

    @Test
    public void releaseReachesTheClientInUseAndDropsItsPendingAnswer() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected in crashes, so a late answer that throws
        // after release shows up in the assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            PayParams params = new PayParams();
            params.orderInfo = "order";
            ShareFactory.create(Platform.ALI, host).pay(PlatformFeature.PAY_ALI, params, callback);
            // Released right after the payment starts; the answer still pending must then be
            // dropped.
            ShareFactory.release(host);
            // Gives the main looper 20 rounds, 10 ms apart, to run any late answer.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restores the previous handler even when the body throws.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Neither a report nor a crash: both lists print as [].
        assertEquals("[][]", results.toString() + crashes);
        // A platform without a client leaves nothing to route to.
        ShareFactory.create(Platform.SINA, host);
        // Routing a QQ request code with null data to a platform that has no client must not
        // throw; releasing afterwards has nothing to do either.
        ShareFactory.handleActivityResult(host, Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, null);
        ShareFactory.release(host);
    }

    @Test
    public void labelsMapBackToTheirPlatform() {
        for (Platform platform : Platform.values()) {
            // Every label maps back to the platform it came from.
            assertEquals(platform, Platform.fromLabel(platform.getLabel()));
        }
        // An unknown label gives null instead of throwing.
        assertNull(Platform.fromLabel("微博"));
    }

    @Test
    public void eachFeatureSupportsItsOwnPlatformOnly() {
        StringBuilder supported = new StringBuilder();
        for (PlatformFeature feature : PlatformFeature.values()) {
            for (Platform platform : Platform.values()) {
                // supports throws UnsupportedOperationException for platforms outside the
                // feature's own, so only a feature's own platform can be appended.
                try {
                    supported.append(feature.supports(platform) ? platform + " " : "");
                } catch (UnsupportedOperationException e) {
                    // Any other platform throws.
                }
            }
        }
        // One name per feature in declaration order: two for SINA, three for QQ, five for WEIXIN
        // and one for ALI, eleven in total.
        assertEquals("SINA SINA QQ QQ QQ WEIXIN WEIXIN WEIXIN WEIXIN WEIXIN ALI ", supported.toString());
    }

    @Test
    public void aConfigGivesItsValuesUntilReplaced() {
        // A later registration replaces the earlier one, as the second register's app id shows.
        PlatformConfig.register(Platform.SINA, new PlatformConfig().setAppId("1").setRedirect("r").setScheme("s"));
        assertEquals("1 r", PlatformConfig.get(Platform.SINA).getAppId() + " " + PlatformConfig.get(Platform.SINA).getRedirect());
        PlatformConfig.register(Platform.SINA, new PlatformConfig().setAppId("2"));
        assertEquals("2", PlatformConfig.get(Platform.SINA).getAppId());
        // Registers null so that SINA does not keep this test's config afterwards.
        PlatformConfig.register(Platform.SINA, null);
    }

    @Test
    public void payResultReadsAlipaysStatus() {
        // The status is read from inside resultStatus={...} wherever that field sits among the
        // others; without the field the status is null.
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={\"a\":{}}").getResultStatus());
        assertEquals("8000", new PayResult("memo={处理中};resultStatus={8000}").getResultStatus());
        assertNull(new PayResult("memo={};result={}").getResultStatus());
    }

    @Test
    public void bitmapsCompressUnder32Kb() {
        // Seeded random pixels compress poorly, so the 600x600 bitmap tests the size limit with
        // hard input; seed 1 keeps it repeatable.
        int[] noise = new Random(1).ints(600 * 600).toArray();
        Bitmap bitmap = Bitmap.createBitmap(noise, 600, 600, Bitmap.Config.ARGB_8888);
        // 32 * 1024 is 32768 bytes, and the compressed result must come in under it.
        assertTrue(ShareUtils.compressBitmap(bitmap, false).length < 32 * 1024);
    }
}

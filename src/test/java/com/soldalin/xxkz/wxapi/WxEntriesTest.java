/*
 * Exercises the WeChat entry activities under Robolectric. The tests cover picture sharing through
 * a chooser dialog, mini program and public account launches, login and pay, and the events each
 * posts on the default EventBus. setUp routes RxJava io and computation work to one TestScheduler,
 * so nothing delayed runs until a test calls run(millis), which moves virtual time and then idles
 * the main looper. install registers a package that the WeChat SDK checks accept. started pops the
 * next activity the app asked to start, so null means no other app was opened.
 */
package com.soldalin.xxkz.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.socialshare.model.*;
import com.soldalin.xxkz.model.*;
import com.soldalin.xxkz.model.event.*;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WxEntriesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One virtual clock behind both schedulers; work scheduled on them waits for advanceTimeBy.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private final List<Object> events = new ArrayList<>();

    /**
     * Subscribing to Object collects every event posted on the default bus, in post order, and the
     * tests index into that order.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so the subscriber is removed and the Rx hooks are
        // reset. Otherwise later tests would share this list and the virtual clock.
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
    }

    private ActivityController<? extends Activity> start(Class<? extends Activity> screen, Bundle extras) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(extras)).setup();
    }

    private void run(long millis) {
        // Time moves first so due Rx work runs; the idle afterwards runs anything that work posted
        // to the main looper.
        scheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Each call removes one started intent, so a second call returns null unless another start
        // happened.
        return shadowOf(app).getNextStartedActivity();
    }

    /** An app the WeChat SDK takes for a WeChat that pays and launches mini programs. */
    private void install(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The signature is read by reflection from the SDK's own WX_APP_SIGNATURE field, so the
        // SDK's signature check matches this package.
        info.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000000);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity is registered so launches through the package's launch intent find a
        // component; the tests check its .Launcher class name.
        packages.addActivityIfNotPresent(launcher);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    private TextView choice(int i) {
        // Reads the latest dialog's layout root. The choices are its children in order: index 0 is
        // the 分享 title, then 微信好友, 微信朋友圈, QQ好友, QQ空间 and 取消 at 5.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(i);
    }

    private Activity share(String imagePath) {
        // Every share is a picture share to the same url; only the image path varies, and null
        // means no image.
        return start(WXEntryActivity.class, WXEntryActivity.build(new ShareEntityBuilder().setType(ShareType.PIC)
                .setTitle("分享").setImagePath(imagePath).setUrl("https://example.com/s"))).get();
    }

    private void pick(int i) {
        choice(i).performClick();
        // run(0) moves no time but runs work already due, so the click's outcome is in place when
        // the test checks.
        run(0);
    }

    private static Bundle payExtras() {
        PayParams params = new PayParams();
        // All signing fields get the same value; the tests only follow prepayId out to WeChat and
        // orderId back in the events.
        params.partnerId = params.prepayId = params.packageValue = params.nonceStr = params.timeStamp = params.sign = "pp";
        params.orderId = "o1";
        return WXPayEntryActivity.build(params);
    }

    @Test
    public void shareCopiesALocalImageToQqAndReportsDone() throws Exception {
        install("com.tencent.mobileqq");
        File image = new File(app.getFilesDir(), "a.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Activity entry = share(image.getPath());
        String labels = "";
        for (int i = 0; i < 6; i++) {
            labels += choice(i).getText() + " ";
        }
        assertEquals("分享 微信好友 微信朋友圈 QQ好友 QQ空间 取消 ", labels);
        // Index 3 is QQ好友, the only target installed in this test.
        pick(3);
        Intent qq = started();
        File copy = new File(qq.getStringExtra("imageLocalUrl"));
        // QQ receives a copy placed in cacheDir/image, not the original file, with the same bytes.
        assertEquals(new File(app.getCacheDir(), "image"), copy.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        // Returning RESULT_OK as QQ would is what posts ShareDoneEvent, toasts 分享成功 and finishes
        // the entry.
        shadowOf(entry).receiveResult(qq, Activity.RESULT_OK, new Intent());
        assertTrue(events.get(0) instanceof ShareDoneEvent);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareDownloadsForWeChatOnlyAndCancelOrBackClose() throws Exception {
        install("com.tencent.mm");
        // Port 0 lets the system pick a free port, which is read back for the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.jpg", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{4, 5, 6});
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.jpg";
        try {
            share(url);
            // Index 2 is 微信朋友圈. The remote image is downloaded before the WeChat intent starts,
            // and the downloaded file's path travels in _wximageobject_imagePath.
            pick(2);
            File image = new File(started().getStringExtra("_wximageobject_imagePath"));
            assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(image.toPath()));
            share(url);
            pick(4);
            // Index 4 is QQ空间, which is not installed here. The folder still holds one file, the
            // one fetched for WeChat.
            assertEquals(1, image.getParentFile().list().length);
        } finally {
            server.stop(0);
        }
        Activity entry = share(null);
        pick(5);
        // Index 5, 取消, still starts an intent whose data is the share url, and the entry finishes.
        assertEquals("https://example.com/s", started().getDataString());
        assertTrue(entry.isFinishing());
        entry = share(null);
        // Backing out of the dialog finishes the entry without starting any other activity.
        ShadowDialog.getLatestDialog().onBackPressed();
        run(0);
        assertTrue(entry.isFinishing());
        assertNull(started());
    }

    @Test
    public void miniProgramAndPublicAccountRunInWeChatOrFail() throws Exception {
        // Each launch kind finishes at once. Without WeChat both toast the same install hint; with
        // WeChat both open its launcher activity.
        Bundle[] launches = {WXEntryActivity.build(new MiniProgramModel("gh_mini", "pages/a", 0)),
                WXEntryActivity.build(new PayAttentionPublicAddress("gh_account", "ext"))};
        for (Bundle extras : launches) {
            assertTrue(start(WXEntryActivity.class, extras).get().isFinishing());
            assertEquals("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试", ShadowToast.getTextOfLatestToast());
        }
        install("com.tencent.mm");
        for (Bundle extras : launches) {
            assertTrue(start(WXEntryActivity.class, extras).get().isFinishing());
            assertEquals("com.tencent.mm.Launcher", started().getComponent().getClassName());
        }
        // The public account launch leaves its account id on the clipboard.
        assertEquals("gh_account", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void loginFailureIsPostedAndAnUnknownLabelCloses() {
        Activity entry = start(WXEntryActivity.class, WXEntryActivity.build("微信", "req-2")).get();
        // Without WeChat the login fails once 100 ms pass: a ShareResultEvent with success false
        // carries the request's "req-2" back.
        run(100);
        ShareResultEvent result = (ShareResultEvent) events.get(0);
        assertFalse(result.success);
        assertEquals("当前未安装微信或安装的微信版本不支持登录，建议安装最新版微信后重试。", ShadowToast.getTextOfLatestToast());
        assertEquals("req-2", result.extraData);
        assertTrue(entry.isFinishing());
        // The unknown label 未知 finishes at once and, even after time moves, posts nothing, so the
        // event count stays 1.
        assertTrue(start(WXEntryActivity.class, WXEntryActivity.build("未知", "req-3")).get().isFinishing());
        run(100);
        assertEquals(1, events.size());
    }

    @Test
    public void loginAfter100msAndWeChatsAnswersPostEvents() throws Exception {
        install("com.tencent.mm");
        WXEntryActivity entry = (WXEntryActivity) start(WXEntryActivity.class, WXEntryActivity.build("微信", "req")).get();
        // The auth request waits 100 ms of virtual time: nothing is started at 99 ms, and the
        // request with snsapi_userinfo scope appears at 100 ms.
        run(99);
        assertNull(started());
        run(1);
        assertEquals("snsapi_userinfo", started().getStringExtra("_wxapi_sendauth_req_scope"));
        // Error code 0 succeeds and carries the auth code ("c0"). -2 means cancelled, -4 not
        // approved, and any other code, such as -1, gives a generic error. Every event keeps
        // "req".
        int[] codes = {0, -2, -4, -1};
        String[] results = {"c0", "取消登录", "未通过审核", "微信返回错误，请稍后重试"};
        for (int i = 0; i < 4; i++) {
            SendAuth.Resp answer = new SendAuth.Resp();
            answer.errCode = codes[i];
            answer.code = "c" + i;
            // onResp is called directly with the answer WeChat would send; one entry handles all
            // these answers in turn.
            entry.onResp(answer);
            ShareResultEvent result = (ShareResultEvent) events.get(i);
            assertEquals(i == 0, result.success);
            assertEquals(results[i], i == 0 ? result.result.getCode() : result.result.getMessage());
            assertEquals("req", result.extraData);
        }
        WXLaunchMiniProgram.Resp launched = new WXLaunchMiniProgram.Resp();
        launched.extMsg = "back";
        entry.onResp(launched);
        assertEquals("back", ((WxLaunchResultEvent) events.get(4)).extMsg);
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        // A cancelled share (-2) posts nothing, so the count stays 5. A successful one posts
        // ShareDoneEvent with checkTime set and finishes the entry.
        sent.errCode = -2;
        entry.onResp(sent);
        assertEquals(5, events.size());
        sent.errCode = 0;
        entry.onResp(sent);
        ShareDoneEvent done = (ShareDoneEvent) events.get(5);
        assertTrue(done.success && done.checkTime);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payOnceThoughRecreatedAndPostTheAnswer() throws Exception {
        install("com.tencent.mm");
        var controller = start(WXPayEntryActivity.class, payExtras());
        // Creating the pay entry sends the pay request at once, carrying the prepayId.
        assertEquals("pp", started().getStringExtra("_wxapi_payreq_prepayid"));
        controller.recreate();
        // After recreate nothing is started, so the request goes out once per pay, not once per
        // activity instance.
        assertNull(started());
        WXPayEntryActivity pay = (WXPayEntryActivity) controller.get();
        // 0 succeeds with an empty message, -1 is an error, -2 cancelled, and any other code, such
        // as -5, gives a generic error. Each event carries order id o1.
        int[] codes = {0, -1, -2, -5};
        String[] messages = {"", "支付出错！", "取消支付！", "微信返回错误，请稍后重试"};
        for (int i = 0; i < 4; i++) {
            PayResp answer = new PayResp();
            answer.errCode = codes[i];
            pay.onResp(answer);
            PayResultEvent result = (PayResultEvent) events.get(i);
            assertEquals(i == 0, result.success);
            assertEquals(messages[i], result.result.getMessage());
            assertEquals("o1", result.orderId);
        }
        assertTrue(pay.isFinishing());
    }

    @Test
    public void closeAfterTenTicksAndLoginOnceThoughRecreated() throws Exception {
        install("com.tencent.mm");
        var login = start(WXEntryActivity.class, WXEntryActivity.build("微信", "req"));
        run(3000);
        assertNotNull(started());
        // After recreate no second login request is sent. The entry still closes at 10000 ms in
        // total, so recreate does not restart the count.
        login.recreate();
        run(6000);
        assertNull(started());
        assertFalse(login.get().isFinishing());
        run(1000);
        assertTrue(login.get().isFinishing());

        var pay = start(WXPayEntryActivity.class, payExtras());
        // The pay entry has the same limit: still open at 9000 ms, finished at 10000.
        run(9000);
        assertFalse(pay.get().isFinishing());
        run(1000);
        assertTrue(pay.get().isFinishing());
        // Without pay params the pay entry finishes at once.
        assertTrue(start(WXPayEntryActivity.class, new Bundle()).get().isFinishing());
    }
}

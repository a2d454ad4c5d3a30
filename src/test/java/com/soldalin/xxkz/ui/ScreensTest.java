/*
 * Starts three screens under Robolectric and reads their views. The checks cover feedback
 * validation and the script it sends to the game, the version info text for a release and a
 * debuggable setup, and a web page with or without its title header. The helpers assume each
 * screen's layout root holds a header TextView first and the content after it, so header only
 * works on screens that show one.
 */
package com.soldalin.xxkz.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.*;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldalin.xxkz.AppActivity;
import com.soldalin.xxkz.R;
import com.soldalin.xxkz.app.App;
import com.soldalin.xxkz.model.WebUrlBuilder;
import com.soldalin.xxkz.ui.web.WebActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The extras are put on the launch intent, and setup takes the activity through create, start
     * and resume before the test reads it.
     */
    private <T extends Activity> T start(Class<T> screen, Bundle extras) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(extras)).setup().get();
    }

    private static ViewGroup root(Activity activity) {
        // The first child of android.R.id.content is the layout the activity set, so this returns
        // that layout's root.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String header(Activity activity) {
        return ((TextView) root(activity).getChildAt(0)).getText().toString();
    }

    @Test
    public void feedbackKeepsABlankMessageThenSendsMessageAndPhoneToTheGameAndCloses() {
        // AppActivity is started and its posted work is run before the log is cleared. That way
        // the bridge entry read at index 0 below comes from the feedback submit alone.
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        FeedbackActivity feedback = start(FeedbackActivity.class, new Bundle());
        assertEquals("意见反馈", header(feedback));

        TextView message = feedback.findViewById(R.id.etMessage);
        // Whitespace alone counts as blank: the submit only toasts, and the screen stays open.
        message.setText("  ");
        feedback.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // The message is sent trimmed, as "卡顿", and joined with the phone into the
        // content|…|contact|… text the expected script shows.
        message.setText(" 卡顿 ");
        ((TextView) feedback.findViewById(R.id.etPhone)).setText("138");
        feedback.findViewById(R.id.tvSubmit).performClick();
        // Runs anything the submit posted before the log and toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.AppNative.setAliLog('feedback','content|卡顿|contact|138',false);",
                ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).get(0).msg);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void versionInfoShowsEveryLineWithTheFallbacksOrTheLogOfADevBuild() {
        // With no CID the cid line reads 空. The expected release time is new Date(0) formatted in
        // the test's default time zone, so the check follows that zone.
        App.CID = null;
        VersionInfoActivity info = start(VersionInfoActivity.class, new Bundle());
        assertEquals("版本信息", header(info));
        assertEquals("[可否上线] 可上线 \n[接口环境] 正式环境 \n[发布时间] "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(0)) + " \n"
                + "[市场版本号] 1 \n[市场版本名] 1.0.0 \n[市场渠道] official \n[cid渠道] 空 \n"
                + "--------------------------------------------\n[IMEI] no permission \n"
                + "[MAC] 02:00:00:00:00:00 \n[API] 6\n[PHONE_SDK_SYS] 35, 15 \n"
                + "[PHONE_MANU_MODEL] robolectric, robolectric \n[DEBUG & LOG & TEST] false,false,false \n",
                ((TextView) info.findViewById(R.id.tvContent)).getText().toString());

        // A debuggable build with a cid and no leave to read the Wi-Fi state.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // CID is static and shared with other tests, so it is set back to null as soon as the
        // screen has read it.
        App.CID = "c7";
        // Without the Wi-Fi state permission the MAC line becomes "fail get mac address" instead
        // of 02:00:00:00:00:00.
        shadowOf(app.getSystemService(WifiManager.class)).setAccessWifiStatePermission(false);
        String text = ((TextView) start(VersionInfoActivity.class, new Bundle()).findViewById(R.id.tvContent)).getText().toString();
        App.CID = null;
        // (?s) lets .* cross line ends. The debuggable flag turns the first line to 不可上线 and
        // appends a 44-dash rule and a [LOG] section naming a development build.
        assertTrue(text, text.matches("(?s)\\[可否上线] 不可上线 .*\\[cid渠道] c7 .*\\[MAC] fail get mac address "
                + ".*false \n-{44}\n\\[LOG]: \n发布配置: 当前为开发包\n\n"));
    }

    @Test
    public void webPageLoadsUnderItsPageTitleOrWithoutAHeader() {
        String url = "file:///android_asset/web/privacyPolicy.html";
        WebActivity web = start(WebActivity.class, WebActivity.build(WebUrlBuilder.create(url)));
        // Child 1 is the WebView because child 0 is the header while the title is shown.
        WebView webView = (WebView) root(web).getChildAt(1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Robolectric loads no page, so the title callback is fired by hand. The header shows the
        // page title only after this call.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "隐私政策");
        assertEquals("隐私政策", header(web));

        web = start(WebActivity.class, WebActivity.build(WebUrlBuilder.create(url).setShowTitle(false)));
        // With setShowTitle(false) no header is added, so the WebView is the root's first child.
        assertTrue(root(web).getChildAt(0) instanceof WebView);
    }
}

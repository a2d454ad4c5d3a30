/*
 * Activity launch helpers. Sharing and mini program launches both start WXEntryActivity with
 * extras built by its build methods, URLs go through IntentUtil, and WeChat itself is opened
 * through its launch intent. share also records the current time in AppNative.lastShareTime before
 * the share screen is started.
 */
package com.soldalin.xxkz.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.xxkz.AppNative;
import com.soldalin.xxkz.model.MiniProgramModel;
import com.soldalin.xxkz.wxapi.WXEntryActivity;

public class LaunchUtil {

    /**
     * Opens the share dialog, and notes when the share started.
     */
    public static void share(Activity activity, ShareEntityBuilder builder) {
        // Set before startActivity, so the timestamp is already in place when the share screen
        // runs.
        AppNative.lastShareTime = System.currentTimeMillis();
        startActivity(activity, WXEntryActivity.class, WXEntryActivity.build(builder));
    }

    public static void launchMiniProgram(Activity activity, MiniProgramModel miniProgram) {
        startActivity(activity, WXEntryActivity.class, WXEntryActivity.build(miniProgram));
    }

    public static void openUrl(Activity activity, String url) {
        IntentUtil.open(activity, url);
    }

    public static void startActivity(Activity activity, Class<? extends Activity> cls, Bundle extras) {
        // putExtras copies the Bundle's entries into the intent.
        activity.startActivity(new Intent(activity, cls).putExtras(extras));
    }

    /**
     * Brings WeChat up; false when it is not installed.
     */
    public static boolean openWeChat(Activity activity) {
        // getLaunchIntentForPackage returns null both when the package is absent and when it has
        // no launcher activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}

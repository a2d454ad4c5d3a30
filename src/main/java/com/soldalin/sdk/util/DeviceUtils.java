/*
 * Static Android helpers that read the app's own package name and label, check runtime
 * permissions, measure the default display, and store string preferences. The two package-info
 * readers are synchronized on the class, and each returns null after printing any exception it
 * catches.
 */
package com.soldalin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over Context and Activity. Both preference helpers open the same "STARRY_SDK"
 * file, private to the app.
 */
public class DeviceUtils {

    /**
     * 获取 packageName
     *
     * @param context Context
     * @return packageName
     */
    public static synchronized String getPackageName(Context context) {
        // Asks the package manager about the context's own package and returns the name it
        // reports; any failure leaves null.
        String packageName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取 app label
     *
     * @param context Context
     * @return appLabel
     */
    public static synchronized String getAppLabel(Context context) {
        String appName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The label is stored as a string resource id and resolved through the app's
            // resources; if the lookup throws, the exception is caught and null comes back.
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 6.0 及以上检查权限是否已全部授予，低版本直接返回 true
     *
     * @param activity    Activity
     * @param permissions 要检查的权限
     * @return 是否全部已授予
     */
    public static boolean hasPermissions(Activity activity, String... permissions) {
        // Each permission not granted is collected, and the result is true only when none were, so
        // an empty permissions list yields true.
        List<String> deniedPermissions = new ArrayList<>();
        boolean hasPermissions = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.size() == 0) {
                hasPermissions = true;
            } else {
                hasPermissions = false;
            }
        }
        return hasPermissions;
    }

    /**
     * 获取默认屏幕的 DisplayMetrics
     *
     * @param activity Activity
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = windowManager.getDefaultDisplay();
        // getMetrics fills the object it is given, so a new instance is created and returned on
        // each call.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return outMetrics;
    }

    public static void putPref(Context ctx, String key, String value) {
        SharedPreferences.Editor pref =
                ctx.getSharedPreferences("STARRY_SDK", Context.MODE_PRIVATE).edit();
        pref.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getPref right after sees the new value.
        pref.apply();
    }

    public static String getPref(Context ctx, String key, String defaultValue) {
        SharedPreferences pref =
                ctx.getSharedPreferences("STARRY_SDK", Context.MODE_PRIVATE);
        // defaultValue comes back when the key has never been written.
        return pref.getString(key, defaultValue);
    }
}

/*
 * Every variant funnels into one private method that skips null or empty text and shows a Toast on
 * the application context. Resource ids are resolved to strings first, so an id whose string is
 * empty also shows nothing.
 */
package com.soldalin.xxkz.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.soldalin.xxkz.app.App;

/**
 * Toasts of a text or a string resource. An empty text shows nothing.
 */
public class ToastUtil {

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(App.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        show(App.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(App.getInstance(), text, duration).show();
    }
}

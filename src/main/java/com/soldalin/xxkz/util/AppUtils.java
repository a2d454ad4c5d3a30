/*
 * Small app-wide helpers that reach the app through the App singleton. They read when the
 * installed package was last updated, test the debuggable flag, put plain text on the clipboard,
 * give an MD5 hex digest, and apply a repeating-key XOR to UTF-8 text before Base64-encoding it.
 * The methods are static, share no state and can be called in any order.
 */
package com.soldalin.xxkz.util;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import com.soldalin.xxkz.app.App;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * When the installed build was put on the device.
     */
    public static String getBuildTime() {
        // Any failure, such as the package lookup throwing, gives an empty string instead of an
        // exception.
        try {
            App app = App.getInstance();
            long time = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).lastUpdateTime;
            // lastUpdateTime is in epoch milliseconds. It is formatted in the device's default
            // time zone into a 19-character year-month-day hour:minute:second string, and the
            // locale only fixes the symbols.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A debuggable build is a development build.
     */
    public static boolean isDevBuild(Application application) {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is null, so only the text is placed.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * MD5 of the UTF-8 text, as lower-case hex.
     */
    public static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x prints a byte as unsigned, so -1 becomes "ff" and 5 becomes "05", which gives
            // 32 characters for the 16-byte digest.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Each byte of the UTF-8 data XORed with the key's bytes in turn, then Base64 without wrapping.
     */
    public static String encrypt(String data, String key) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats over the data, so with a 3-byte key, data byte 3 uses key byte 0
            // again. An empty key makes the modulo throw ArithmeticException as soon as the data
            // has at least one byte.
            bytes[i] ^= keyBytes[i % keyBytes.length];
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

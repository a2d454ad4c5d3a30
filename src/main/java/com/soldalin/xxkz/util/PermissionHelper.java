/*
 * Two AndPermission runtime requests. One asks only for storage, runs the action only when it is
 * granted, and logs the denied list otherwise. The other asks for phone state plus storage and
 * hands both outcomes to the caller's callback. Each call builds and starts a new request, and the
 * outcome arrives later through the lambdas.
 */
package com.soldalin.xxkz.util;

import android.app.Activity;

import com.soldalin.xxkz.app.App;
import com.soldalin.xxkz.util.log.AppLogger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * Runtime permissions through AndPermission.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted(List<String> data);

        void onDenied(List<String> data);
    }

    /**
     * Runs the action once the app may write the shared storage.
     */
    public static void request(Runnable action) {
        // Uses the application context, so no activity is needed; on denial the action never runs.
        AndPermission.with(App.getInstance())
                .runtime()
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(data -> action.run())
                .onDenied(data -> AppLogger.log("permission denied: " + data))
                .start();
    }

    /**
     * Asks for the phone state and the storage, which the ads need.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        // Both permissions go into a single request, and the callback receives the lists that
        // AndPermission reports.
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.READ_PHONE_STATE, Permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(callback::onGranted)
                .onDenied(callback::onDenied)
                .start();
    }
}

/*
 * Stand-in for the QQ open SDK's Tencent (a sign-in service that cannot be had here). Login and
 * share start QQ's app for a result and keep the listener; the result that comes back through
 * onActivityResultData is parsed from its KEY_RESPONSE JSON and given to the kept listener. The
 * session (token, open id, expiry) lives in memory, one instance per app id.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String ACTION_LOGIN = "com.tencent.tauth.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.SHARE_TO_QZONE";
    /** Extra of QQ's answer: its JSON text. */
    public static final String KEY_RESPONSE = "key_response";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final Map<String, Tencent> INSTANCES = new HashMap<>();
    private static final Map<Integer, IUiListener> LISTENERS = new HashMap<>();

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context is ignored here, while the QQ SDK uses it. One instance is kept per app id and
     * never dropped, so a session set on it stays in memory for the life of the process.
     */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    /** Whether a session with token, open id and an unexpired expiry is held. */
    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    /** Login with the given scope. */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra("scope", scope);
        start(activity, intent, REQUEST_LOGIN, listener);
    }

    /** Share to QQ friends. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE_TO_QQ).putExtras(params), REQUEST_QQ_SHARE, listener);
    }

    /** Share to QZone. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE_TO_QZONE).putExtras(params), REQUEST_QZONE_SHARE, listener);
    }

    /** Logout: the session is dropped. */
    public void logout() {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    /** The access token. */
    public String getAccessToken() {
        return accessToken;
    }

    /** The open id. */
    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    private void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        intent.setPackage(QQ_PACKAGE).putExtra("appid", appId);
        LISTENERS.put(requestCode, listener);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LISTENERS.remove(requestCode);
            listener.onError(new UiError(-6, "QQ not found", e.getMessage()));
        }
    }

    /**
     * Hands QQ's answer to the listener kept for the request, else to the one given. Returns
     * whether a listener took it.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener target = LISTENERS.remove(requestCode);
        if (target == null) {
            target = listener;
        }
        if (target == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            target.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        try {
            target.onComplete(TextUtils.isEmpty(response) ? new JSONObject() : new JSONObject(response));
        } catch (JSONException e) {
            target.onError(new UiError(-4, "invalid response", response));
        }
        return true;
    }
}

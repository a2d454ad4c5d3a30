/*
 * Logs in and shares through the Tencent QQ SDK. The constructor builds a Tencent instance from
 * the QQ app id in PlatformConfig, so that config must be registered first. login either reuses a
 * valid session or runs the SDK login and stores the returned token and openid. share checks the
 * feature, the entity and whether QQ is installed, stores the callback, then builds a Bundle for a
 * friend or QZone share. Share outcomes come back through one shared listener, which
 * handleActivityResult hands to the SDK together with each activity result.
 */
package com.soldalin.socialshare.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.model.ShareType;
import com.soldalin.socialshare.platform.Platform;
import com.soldalin.socialshare.platform.Platform.PlatformFeature;
import com.soldalin.socialshare.platform.PlatformConfig;
import com.soldalin.socialshare.util.ShareUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShare extends ShareHandler {

    /**
     * Held softly so the client does not keep the activity alive; every SDK call reads it afresh.
     */
    private SoftReference<Activity> activityRef;
    private Tencent tencent;
    private ShareResult result;
    /**
     * Set by share and read by the shared listener; login does not set it and uses its own
     * listener instead.
     */
    private ShareCallback callback;
    /**
     * Serves every share, so each outcome goes to whichever callback the latest share stored.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (callback != null) {
                callback.onResult(true, result.withMessage("分享成功"));
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (callback != null) {
                Log.d("TencentManager", "onError: " + uiError.errorMessage);
                callback.onResult(false, result.withMessage("分享失败"));
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onResult(false, result.withMessage("取消分享"));
            }
        }
    };

    public QqShare(Activity activity) {
        activityRef = new SoftReference<>(activity);
        // Throws if no QQ config was registered or the activity is already gone.
        tencent = Tencent.createInstance(PlatformConfig.get(Platform.QQ).getAppId(),
                activityRef.get().getApplicationContext());
        result = new ShareResult();
    }

    @Override
    public void login(final ShareCallback callback) {
        if (!checkInstalled(callback, "当前未安装QQ或安装的QQ版本不支持登录，建议安装最新版QQ后重试。")) {
            return;
        }
        // With a valid session the stored openid and token are returned at once, without opening
        // QQ.
        if (!tencent.isSessionValid()) {
            tencent.login(activityRef.get(), "all", new IUiListener() {
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onResult(false, result.withMessage("取消授权"));
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (callback != null) {
                        callback.onResult(false, result.withMessage(uiError.toString()));
                    }
                }

                @Override
                public void onComplete(Object response) {
                    // Null, an empty JSON object, or a response without a usable token, openid or
                    // positive expiry all end in the same failure message.
                    if (response == null) {
                        if (callback != null) {
                            callback.onResult(false, result.withMessage("授权失败"));
                        }
                        return;
                    }
                    JSONObject jsonResponse = (JSONObject) response;
                    if (jsonResponse != null && jsonResponse.length() == 0) {
                        if (callback != null) {
                            callback.onResult(false, result.withMessage("授权失败"));
                        }
                        return;
                    }
                    // The token and openid are installed on the Tencent instance before success is
                    // reported, because notifyAuthSuccess reads them back from there.
                    boolean saveResult = saveAuthInfo(jsonResponse);
                    if (!saveResult) {
                        if (callback != null) {
                            callback.onResult(false, result.withMessage("授权失败"));
                        }
                        return;
                    }
                    notifyAuthSuccess(callback);
                }
            });
        } else {
            notifyAuthSuccess(callback);
        }
    }

    private void notifyAuthSuccess(ShareCallback callback) {
        if (callback != null) {
            // Success carries the openid and access token read from the Tencent session, not from
            // the login response.
            callback.onResult(true, result.withOpenId(tencent.getOpenId()).withAccessToken(tencent.getAccessToken()));
        }
    }

    @Override
    public void share(ShareEntity entity, PlatformFeature extra, ShareCallback callback) {
        // A feature of another platform makes supports throw UnsupportedOperationException, which
        // propagates out of share; only a QQ feature gets past this check.
        if (!extra.supports(Platform.QQ)) {
            callback.onResult(false, result.withMessage("传入的Extra错误"));
            return;
        }
        if (entity == null) {
            callback.onResult(false, result.withMessage("数据为空"));
            return;
        }
        // As checkInstalled only stops when it has a callback, a null callback lets the share go
        // ahead even when QQ is absent.
        if (!checkInstalled(callback, "当前未安装QQ或安装的QQ版本不支持分享，建议安装最新版QQ后重试。")) {
            return;
        }
        // Stored only after every check passes, so an earlier rejection leaves the previous
        // callback in place for the listener.
        this.callback = callback;
        // QQ_LOGIN passes the feature check but matches neither case, so nothing is sent and no
        // callback follows.
        switch (extra) {
            case QQ_FRIEND:
                shareToFriend(entity);
                break;
            case QQ_QZONE:
                shareToQZone(entity);
                break;
        }

    }

    // Reports the message and stops only when QQ is missing and a callback can be told about it.
    private boolean checkInstalled(ShareCallback callback, String message) {
        if (!ShareUtils.isPackageInstalled(activityRef.get(), "com.tencent.mobileqq") && callback != null) {
            callback.onResult(false, result.withMessage(message));
            return false;
        }
        return true;
    }

    /**
     * Each ShareType gets its own req_type and set of keys, with null fields sent as empty
     * strings; a type matching none of these branches sends a Bundle with no req_type at all.
     */
    private void shareToFriend(ShareEntity entity) {
        final Bundle params = new Bundle();
        if (entity.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", ShareUtils.nullToEmpty(entity.getTitle()));
            params.putString("targetUrl", ShareUtils.nullToEmpty(entity.getTargetUrl()));
            params.putString("summary", ShareUtils.nullToEmpty(entity.getSummary()));
            params.putString("imageUrl", ShareUtils.nullToEmpty((entity.getImageUrl())));
        } else if (entity.getType() == ShareType.PIC) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", ShareUtils.nullToEmpty(entity.getImageUrl()));
        } else if (entity.getType() == ShareType.MUSIC) {
            params.putInt("req_type", 2);
            params.putString("title", ShareUtils.nullToEmpty(entity.getTitle()));
            params.putString("targetUrl", ShareUtils.nullToEmpty(entity.getTargetUrl()));
            params.putString("audio_url", ShareUtils.nullToEmpty(entity.getAudioUrl()));
            params.putString("summary", ShareUtils.nullToEmpty(entity.getSummary()));
            params.putString("imageUrl", ShareUtils.nullToEmpty((entity.getImageUrl())));
        } else if (entity.getType() == ShareType.APP) {
            params.putInt("req_type", 6);
            params.putString("title", ShareUtils.nullToEmpty(entity.getTitle()));
            params.putString("summary", ShareUtils.nullToEmpty(entity.getSummary()));
            params.putString("imageUrl", ShareUtils.nullToEmpty((entity.getImageUrl())));
        }
        tencent.shareToQQ(activityRef.get(), params, listener);
    }

    private void shareToQZone(ShareEntity entity) {
        final Bundle params = new Bundle();
        // Only web pages go through shareToQzone, whose image key takes a list; the list stays
        // empty when there is no image URL instead of holding an empty string.
        if (entity.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", ShareUtils.nullToEmpty(entity.getTitle()));
            params.putString("targetUrl", ShareUtils.nullToEmpty(entity.getTargetUrl()));
            params.putString("summary", ShareUtils.nullToEmpty(entity.getSummary()));
            ArrayList<String> imageUrl = new ArrayList<>();
            if (!TextUtils.isEmpty(entity.getImageUrl())) {
                imageUrl.add(entity.getImageUrl());
            }
            params.putStringArrayList("imageUrl", imageUrl);
            tencent.shareToQzone(activityRef.get(), params, listener);
        } else if (entity.getType() == ShareType.PIC) {
            // Pictures go through shareToQQ with cflag set, not through shareToQzone.
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", ShareUtils.nullToEmpty(entity.getImageUrl()));
            params.putInt("cflag", 1);
            tencent.shareToQQ(activityRef.get(), params, listener);
        } else {
            // Music, app and any other type stop here with a failure naming the limitation.
            if (callback != null) {
                callback.onResult(false, result.withMessage("QQ空间暂不支持该类分享"));
            }
        }
    }

    /**
     * A JSONException from a missing key is printed and leaves the defaults, null strings and zero
     * expiry, so the check below fails. For example, a response with access_token and openid but
     * expires_in 0 returns false and installs nothing.
     */
    private boolean saveAuthInfo(JSONObject jsonObject) {
        String accessToken = null;
        String openId = null;
        int expResult = 0;
        try {
            accessToken = (String) jsonObject.get("access_token");
            openId = (String) jsonObject.get("openid");
            expResult = (Integer) jsonObject.get("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(accessToken) || expResult <= 0 || TextUtils.isEmpty(openId)) {
            return false;
        }
        // The SDK takes the expiry as a string, so 3600 becomes "3600".
        tencent.setAccessToken(accessToken, String.valueOf(expResult));
        tencent.setOpenId(openId);
        return true;
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the SDK with the shared share listener; after release tencent is
        // null and the call is skipped.
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    public void release() {
        // Drops the activity reference, logs out of the Tencent session and clears the listener
        // and callback, leaving null the fields the other methods rely on.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (tencent != null) {
            tencent.logout();
            tencent = null;
        }
        listener = null;
        callback = null;
    }
}

/*
 * Bridges a Cocos2d-x JavaScript game and the Android host: the game calls these static methods
 * with strings (often JSON parsed by Gson), and most of them post their Android work to the UI
 * thread through runAndroid and return at once. Results travel back through runJS, which builds
 * calls on window.AppNative and evaluates them on the GL thread. Both helpers drop the work when
 * AppActivity.instance is null. Static flags tie calls together: finishGame sets gameFinished,
 * which later makes onBackPress return false, and permissionCheckPending with
 * needPermissionRequest decides whether requestPermissionLocal asks the activity for permissions.
 * dataHandle delivers results parked in CallbackCache, such as video ad and share outcomes.
 */
package com.soldalin.xxkz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.norrovex.starryadbase.AdBaseManager;
import com.soldalin.ad.AdUnit;
import com.soldalin.xxkz.app.AdCloseKeys;
import com.soldalin.xxkz.app.App;
import com.soldalin.xxkz.manager.AdManager;
import com.soldalin.xxkz.manager.CallbackCache;
import com.soldalin.xxkz.manager.ShareBuilderFactory;
import com.soldalin.xxkz.model.AdConfig;
import com.soldalin.xxkz.model.AdState;
import com.soldalin.xxkz.model.BannerAdModel;
import com.soldalin.xxkz.model.ClipboardModel;
import com.soldalin.xxkz.model.DeviceInfo;
import com.soldalin.xxkz.model.DeviceInfoHolder;
import com.soldalin.xxkz.model.MiniProgramModel;
import com.soldalin.xxkz.model.PointerEventModel;
import com.soldalin.xxkz.model.ShareModel;
import com.soldalin.xxkz.model.VersionModel;
import com.soldalin.xxkz.model.VideoAdCallbackData;
import com.soldalin.xxkz.model.WebUrlBuilder;
import com.soldalin.xxkz.model.XiaoMiLogModel;
import com.soldalin.xxkz.model.event.ShareDoneEvent;
import com.soldalin.xxkz.ui.web.WebActivity;
import com.soldalin.xxkz.util.AppUtils;
import com.soldalin.xxkz.util.DeviceIdUtil;
import com.soldalin.xxkz.util.FileUtil;
import com.soldalin.xxkz.util.LaunchUtil;
import com.soldalin.xxkz.util.PermissionHelper;
import com.soldalin.xxkz.util.PreferenceUtil;
import com.soldalin.xxkz.util.ToastUtil;
import com.soldalin.xxkz.util.log.AppLogger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppNative {

    /**
     * Starts true and is set true again by requestPermission and onImageComeBack;
     * requestPermissionLocal asks for permissions only while this and needPermissionRequest are
     * both true.
     */
    public static boolean permissionCheckPending = true;

    /**
     * 是否需要权限申请
     */
    public static boolean needPermissionRequest;

    // 分享开始时间
    public static long lastShareTime;

    // 游戏是否已结束
    private static boolean gameFinished;

    /**
     * java、js 提示
     *
     * @param msg
     */
    public static final void toast(String msg) {
        // ResourceMapper returns -1 when the text has no string resource, and the raw text is then
        // shown as given; otherwise the localized resource string replaces it.
        int id = ResourceMapper.getStringId(msg);
        if (id != -1) {
            msg = AppActivity.instance.getString(id);
        }
        AppLogger.log("toast: " + msg);
        // msg may be reassigned above, so the lambda needs an effectively final copy to capture.
        String finalMsg = msg;
        runAndroid(() -> ToastUtil.show(finalMsg));
    }

    /**
     * 设置游戏参数
     * @param options
     * @return
     */
    public static final boolean setGameOptions(String options){
        // Returns true before the log line runs, because logging is queued on the UI thread.
        runAndroid(() -> AppLogger.log("设置options " + options));
        return true;
    }

    /**
     * java、js 分享
     * @param jsonObj
     * @return
     */
    public static final boolean share(String jsonObj) {
        // Parsing and launching happen later on the UI thread, so malformed JSON is caught and
        // printed there while the caller has already got true.
        runAndroid(() -> {
            try {
                final ShareModel shareModel = new Gson().fromJson(jsonObj, ShareModel.class);
                LaunchUtil.share(AppActivity.instance, ShareBuilderFactory.create(shareModel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    /**
     * content is JSON whose content field is copied as plain text and whose toast field is shown
     * afterwards; with no clipboard service, neither happens.
     */
    public static void copyShearPlate(String content) {
        runAndroid(()->{
            try {
                final ClipboardModel model = new Gson().fromJson(content,ClipboardModel.class);
                final ClipboardManager cm = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                if(cm != null){
                    final ClipData mClipData = ClipData.newPlainText(null,model.content);
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.show(model.toast);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * java、js 保存图片
     *
     * @param path
     * @return
     */
    public static final boolean saveFile(String path) {
        // The copy runs only inside the PermissionHelper.request callback, so true is returned
        // before the file is copied or the permission is answered.
        runAndroid(() -> PermissionHelper.request(() -> {
            final String dstPath = FileUtil.getSavePath();
            AppLogger.log("dstPath: " + dstPath);
            // On success the media scanner is told about dstPath so the file is indexed, and the
            // toast appends dstPath to the saved message; on failure only the failure toast
            // appears.
            FileUtil.copyFile(path, dstPath, isSuccess -> {
                if (isSuccess) {
                    MediaScannerConnection.scanFile(App.getInstance(),
                            new String[]{dstPath},
                            new String[]{"image/jpeg", "image/png", "image/jpg"},
                            null);
                    ToastUtil.showLong(App.getInstance().getString(R.string.file_save) + dstPath);
                } else {
                    ToastUtil.showLong(R.string.file_save_fail);
                }
            });
        }));
        return true;
    }

    /**
     * 版本更新
     *
     * @param jsonObj
     * @return
     */
    public static final boolean checkVersion(String jsonObj) {
        runAndroid(() -> {
            // An empty or null string ends the work before Gson is called; a parse that yields
            // null also skips handleVersion.
            if(TextUtils.isEmpty(jsonObj))return;
            final VersionModel versionModel = new Gson().fromJson(jsonObj, VersionModel.class);
            if(versionModel != null){
                AppActivity.instance.handleVersion(versionModel);
            }
        });
        return true;
    }

    /**
     * Resets the stored agreement preference to false and re-arms permissionCheckPending before
     * asking again; the JSON argument is not read.
     */
    public static final boolean onImageComeBack(String jsonObj) {
        PreferenceUtil.getInstance().putBoolean("agreement", false);
        AppLogger.log("onImageComeBack: ");
        permissionCheckPending = true;
        requestPermission(null);
        return true;
    }

    /**
     * java、js 请求权限
     *
     * @param sdCard
     * @return
     */
    public static boolean requestPermission(String sdCard) {
        // Setting the flag first makes the gate in requestPermissionLocal depend only on
        // needPermissionRequest.
        permissionCheckPending = true;
        requestPermissionLocal(sdCard);
        return true;
    }

    /***
     * 请求权限
     */
    public static boolean requestPermissionLocal(String sdCard) {
        // Both flags must be true; when either is false nothing is queued, and true is still
        // returned.
        if (permissionCheckPending && needPermissionRequest) {
            runAndroid(() -> AppActivity.instance.requestPermission());
        }
        return true;
    }

    /**
     * 领取T恤
     *
     * @param params
     * @return
     */
    public static final void printTShirt(String params) {
        // Launches the mini program with a fixed id, the caller's params passed through unchanged,
        // and type 0.
        runAndroid(() -> LaunchUtil.launchMiniProgram(AppActivity.instance, new MiniProgramModel("YOUR_MINI_PROGRAM_ID", params, 0)));
    }

    /**
     * 结束游戏
     *
     * @param debug_flag
     */
    public static final boolean finishGame(String debug_flag) {
        AppLogger.log("finishGame: " + debug_flag);
        runAndroid(() -> {
            // gameFinished is set on the UI thread before onBackPressed, so the onBackPress check
            // that follows sees true and does not forward the event to the game.
            gameFinished = true;
            try {
                AppActivity.instance.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    /**
     * 取设备信息
     *
     * @param callback
     */
    public static final boolean getDeviceId(String callback) {
        // Clears imei to an empty string on the shared holder, then sends the holder's deviceId as
        // the callback key together with the holder's info.
        final DeviceInfoHolder h = DeviceInfoHolder.getInstance();
        h.info.imei = "";
        onGetDeviceId(h.deviceId, h);
        return true;
    }

    /**
     * Stores the id in App.CID; nothing is queued or sent to the game.
     */
    public static final void setAppLogCid(String cid) {
        App.CID = cid;
    }

    private static void onGetDeviceId(String callback, DeviceInfoHolder h) {
        // Detail info is attached only when OAID is supported and the detail object exists;
        // otherwise any detailInfo already on the holder is kept.
        if (App.isSupportOAID() && App.getDeviceDetailInfo() != null) {
            h.info.detailInfo = App.getDeviceDetailInfo();
        }
        Log.d("DEVICE_INFO", h.info.detailInfo != null ? h.info.detailInfo.toString() : "null");

        // The result is a call such as getDeviceInfoCallback('id','{...}'), with the info
        // serialized by Gson and placed inside single quotes.
        final String js = "window.AppNative.getDeviceInfoCallback(" + "'" + callback + "'" + "," + "'" + new Gson().toJson(h.info) + "'" + ");";
        runJS(js);
    }

    /**
     * java、js 登录
     *
     * @return
     */
    public static final boolean login(String token) {
        // Hiding the launch image is queued on the UI thread and loginCallback on the GL thread,
        // so the two run on different threads with no ordering between them.
        runAndroid(()-> AppActivity.instance.setLaunchImgGone());
        runJS("window.AppNative.loginCallback();");
        return true;
    }

    public static final void setLaunchImgGone(String s){
        runAndroid(()-> AppActivity.instance.setLaunchImgGone());
    }

    /**
     * The URL is handed to LaunchUtil.openUrl on the UI thread, and true is returned before it
     * opens.
     */
    public static final boolean skipUrl(String url) {
        runAndroid(() -> LaunchUtil.openUrl(AppActivity.instance, url));
        return true;
    }

    /**
     * 打开web
     *
     * @param url
     */
    public static final void launchWeb(String url) {
        runAndroid(() -> {
            String webUrl = url;
            // Only names ending in termsOfService.html or privacyPolicy.html are swapped for the
            // matching bundled page under the web asset folder; every other URL opens as given.
            if (webUrl.endsWith("termsOfService.html")) {
                webUrl = "file:///android_asset/web/termsOfService.html";
            } else if (webUrl.endsWith("privacyPolicy.html")) {
                webUrl = "file:///android_asset/web/privacyPolicy.html";
            }
            // The flag on the activity is set before WebActivity starts.
            AppActivity.instance.launchWebFlag = true;
            LaunchUtil.startActivity(AppActivity.instance,
                    WebActivity.class,
                    WebActivity.build(WebUrlBuilder.create(webUrl)));
        });
    }

    /**
     * Tells the game the web page step finished, always with the argument 1.
     */
    public final static void launchWebCallback() {
        runJS("window.AppNative.launchWebCallback(1);");
    }

    /**
     * 打开微信小程序
     *
     * @param params
     * @return
     */
    public static final void launchWxMini(String params) {
        runAndroid(() -> {
            // The parsed model goes straight to LaunchUtil.launchMiniProgram after
            // launchWxMiniFlag is set on the activity.
            final MiniProgramModel launchWxMini = new Gson().fromJson(params, MiniProgramModel.class);
            AppActivity.instance.launchWxMiniFlag = true;
            LaunchUtil.launchMiniProgram(AppActivity.instance,launchWxMini);
        });
    }

    /**
     * Like launchWebCallback, reports completion to the game with the argument 1.
     */
    public final static void launchWxMiniCallback() {
        runJS("window.AppNative.launchWxMiniCallback(1);");
    }

    /**
     * 公众号
     *
     * @param liebaoNumber
     * @return
     */
    public static final void payAttentionPublicAddress(String liebaoNumber) {
        runAndroid(() -> {
            // The account name is copied only when the messaging app opened; otherwise a failure
            // toast is shown and nothing is copied.
            if (LaunchUtil.openWeChat(AppActivity.instance)) {
                AppUtils.copyText(liebaoNumber);
                ToastUtil.show("已复制公众号到剪切板");
            } else {
                ToastUtil.show("打开微信失败");
            }
        });
    }

    /**
     * Builds a signed conversion-report URL from a device id and conversion time, then hands it to
     * the game's requestGet, which performs the request; it returns early on empty input, another
     * manufacturer, or when no id is found.
     */
    public static final void uploadXiaoMiData(String xiaomiJson) {
        if (TextUtils.isEmpty(xiaomiJson)) {
            return;
        }
        // The manufacturer is compared ignoring case; on any other maker the call only logs and
        // returns.
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.d("AppNative", "uploadXiaoMiData MANUFACTURER=" + Build.MANUFACTURER);
            return;
        }
        String imei = "";
        final XiaoMiLogModel log = new Gson().fromJson(xiaomiJson, XiaoMiLogModel.class);
        String oaid = "";
        try {
            if (App.isSupportOAID() && App.getDeviceDetailInfo() != null) {
                oaid = App.getDeviceDetailInfo().oaid;
            }
            // A failure here leaves imei as the empty string or the last value assigned, and the
            // error is printed rather than thrown.
            imei = DeviceInfoHolder.getImei();
            imei = imei.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // At least one of imei or oaid is needed; when both are empty, printAliLog reports the
        // failure and nothing is sent.
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(oaid)) {
            Log.d("AppNative", "uploadXiaoMiData imei and oaid is empty");
            printAliLog("upload_xiaomi_fail", "imei and oaid is empty");
            return;
        }
        try {
            imei = URLEncoder.encode(imei, "UTF-8");
            oaid = URLEncoder.encode(oaid, "UTF-8");
            // A convTime of 0 becomes the current time in milliseconds, and a value with fewer
            // than 13 digits is taken as seconds: 1234567890 has 10 digits and becomes
            // 1234567890000.
            log.convTime = log.convTime == 0 ? System.currentTimeMillis() : log.convTime;
            log.convTime = String.valueOf(log.convTime).length() < 13 ? log.convTime * 1000 : log.convTime;
            final String conv_time = URLEncoder.encode(String.valueOf(log.convTime), "UTF-8");

            final StringBuilder distSb = new StringBuilder();
            // imei wins when both ids exist and oaid is used only when imei is empty, giving for
            // example imei=abc&conv_time=1234567890000.
            if (!TextUtils.isEmpty(imei)) {
                distSb.append("imei=");
                distSb.append(imei);
                distSb.append("&");
            } else if (!TextUtils.isEmpty(oaid)) {
                distSb.append("oaid=");
                distSb.append(oaid);
                distSb.append("&");
            }

            distSb.append("conv_time=").append(conv_time);

            final String secretId = "YOUR_SIGN_KEY";
            // The signature is the secret id, an ampersand and the URL-encoded query, hashed,
            // lowercased and URL-encoded; the query with sign= appended is then encrypted with the
            // second key, and that result is encoded again as the info parameter.
            String temp = secretId + "&" + URLEncoder.encode(distSb.toString(), "UTF-8");
            temp = AppUtils.hash(temp).toLowerCase();
            temp = URLEncoder.encode(temp, "UTF-8");
            final String sign = AppUtils.encrypt(distSb.toString() + "&" + "sign=" + temp, "YOUR_ENCRYPT_KEY");

            final String appId = URLEncoder.encode("YOUR_APP_ID", "UTF-8");
            final String encodedSign = URLEncoder.encode(sign, "UTF-8");
            final String conv_type = URLEncoder.encode(log.convType, "UTF-8");
            final String customer_id = URLEncoder.encode("YOUR_CUSTOMER_ID", "UTF-8");
            // The final query carries appId, info, conv_type and customer_id in that order, each
            // value URL-encoded.
            String requestUrl = "http://trail.e.mi.com/global/log?";
            requestUrl += "appId=" + appId;
            requestUrl += "&info=" + encodedSign;
            requestUrl += "&conv_type=" + conv_type;
            requestUrl += "&customer_id=" + customer_id;

            // convType is passed to the game unencoded as the second argument, next to the full
            // URL.
            final String js = "window.AppNative.requestGet(" + "'" + requestUrl + "'" + ", " + "'" + log.convType + "'" + ")";
            runJS(js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 指针事件
     *
     * @param jsonObj
     * @return
     */
    public static final void supportPointerEvent(String jsonObj) {
        // Parsing runs on the UI thread, and a parse error is only printed.
        runAndroid(()->{
            try {
                PointerEventModel m = new Gson().fromJson(jsonObj, PointerEventModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * java、js 猎豹打开
     *
     * @param errorCode
     * @return
     */
    public static void launchLiebaoCallBack(int errorCode) {
        // Hides the game's loading indicator before passing errorCode to the game.
        showCocosLoading(false);
        runJS("window.AppNative.launchLiebaoCallBack(" + errorCode + ");");
    }


    /**
     * Runs on the caller's thread, not through runAndroid, and opens the URL in WebActivity with
     * its title hidden.
     */
    public static void skipInvitationPage(String url) {
        LaunchUtil.startActivity(AppActivity.instance, WebActivity.class,
                WebActivity.build(WebUrlBuilder.create(url).setShowTitle(false)));
    }

    /**
     * Same screen setup as skipInvitationPage: WebActivity with the title hidden, started on the
     * caller's thread.
     */
    public static void exchangeVip(String url) {
        LaunchUtil.startActivity(AppActivity.instance, WebActivity.class,
                WebActivity.build(WebUrlBuilder.create(url).setShowTitle(false)));
    }

    /**
     * 数据处理
     */
    public static final void dataHandle() {
        try {
            // Drains the cached callbacks: a video ad result and a share result are each delivered
            // to the game, and then the map is cleared.
            final Map<String, String> map = CallbackCache.getInstance().getCallbacks();
            if (map.isEmpty()) return;

            if (!TextUtils.isEmpty(map.get("video_ad_callback"))) {
                final VideoAdCallbackData resData = new Gson().fromJson(map.get("video_ad_callback"), VideoAdCallbackData.class);
                AppNative.onVideoCallback(resData.isLoad, resData.isVideoEnd, resData.errorMsg);
            }

            if (!TextUtils.isEmpty(map.get("share_success"))) {
                final ShareDoneEvent resData = new Gson().fromJson(map.get("share_success"), ShareDoneEvent.class);
                // With checkTime set, a return less than 3000 ms after lastShareTime counts as
                // failure: back after 2000 ms fails, after 5000 ms succeeds; without checkTime it
                // is always reported as success and no toast is shown.
                if (resData.checkTime && System.currentTimeMillis() - AppNative.lastShareTime < 3000) {
                    AppNative.shareSuccessCallBack(false);
                    ToastUtil.show("分享失败");
                } else {
                    if (resData.checkTime) {
                        ToastUtil.show("分享成功");
                    }
                    AppNative.shareSuccessCallBack(true);
                }
            }
            // Clearing after both keys are handled stops a later call from delivering the same
            // result twice; an exception before this point leaves the entries in the map.
            map.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js 登录
     *
     * @param isSuccess
     * @param msg
     */
    private static final void loginNativeCallback(boolean isSuccess, String msg) {
        // msg goes inside single quotes as given, next to the boolean literal.
        runJS("window.AppNative.loginNativeCallback(" + isSuccess + "," + "'" + msg + "'" + ");");
    }

    /**
     * js 分享状态
     *
     * @param isSuccess
     */
    private static final void shareSuccessCallBack(boolean isSuccess) {
        // Sends true or false to the game as a bare literal.
        runJS("window.AppNative.shareSuccessCallBack(" + isSuccess + ")");
    }

    /**
     * Returns false once finishGame has run; otherwise the game's onBackPress is queued and true
     * is returned.
     */
    public static final boolean onBackPress() {
        AppLogger.log("onBackPress: " + gameFinished);
        if (gameFinished) {
            return false;
        }
        runJS("window.AppNative.onBackPress()");
        return true;
    }

    public static final void setIMEI() {
        String imei = DeviceInfoHolder.getImei();
        final String androidId = DeviceIdUtil.getAndroidId(App.getInstance());
        // An empty or null Android id is stored as an empty string, and the info is sent to
        // setIMEI as Gson JSON inside single quotes.
        final DeviceInfo info = new DeviceInfo(imei, TextUtils.isEmpty(androidId) ? "" : androidId);
        info.detailInfo = App.getDeviceDetailInfo();
        runJS("window.AppNative.setIMEI('" + new Gson().toJson(info) + "');");
    }

    /**
     * 跟游戏交互,控制loading显示
     *
     * @param show
     */
    public static final void showCocosLoading(boolean show) {
        // The boolean becomes a bare JS literal, for example showLoading(false).
        runJS("window.AppNative.showLoading(" + show + ")");
    }

    /**
     * Shorthand that passes isErrorPrint as false.
     */
    public static void printAliLog(final String op, final String status) {
        printAliLog(op, status, false);
    }

    /**
     * 打阿里日志
     *
     * @param op
     * @param status
     * @param isErrorPrint
     */
    public static void printAliLog(final String op, final String status, boolean isErrorPrint) {
        try {
            // Both strings go through jsText so quotes, backslashes and line breaks cannot end the
            // single-quoted literals early.
            runJS("window.AppNative.setAliLog('" + jsText(op) + "','" + jsText(status) + "'," + isErrorPrint + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * java、js 广告配置
     */
    public static final boolean adConfig(final String json) {
        AppLogger.log("adConfig: " + json);
        runAndroid(() -> {
            try {
                // Turns a quoted empty list into a real JSON array, so "splashAd":"[]" becomes
                // "splashAd":[] and Gson can bind it.
                final String jsonData = json.replaceAll("\"\\[]\"", "[]");
                final AdConfig adConfig = new Gson().fromJson(jsonData, AdConfig.class);
                // Any nonzero adClose is stored as true under the close key, and 0 as false.
                PreferenceUtil.getInstance().putBoolean(AdCloseKeys.adCloseTag, adConfig.adClose != 0);
                final AdUnit[] splashAd = adConfig.toAdUnits(adConfig.splashAd);
                final AdUnit[] bannerAd = adConfig.toAdUnits(adConfig.bannerAd);
                final AdUnit[] videoAd = adConfig.toAdUnits(adConfig.videoAd);
                final AdUnit[] interactionAd = adConfig.toAdUnits(adConfig.interactionAd);
                // The icon slot reuses the interaction units when iconAd is null.
                final AdUnit[] iconAd = adConfig.toAdUnits(adConfig.iconAd == null ? adConfig.interactionAd : adConfig.iconAd);
                AdBaseManager manager = AdBaseManager.getInstance();
                manager.setAdUnits(splashAd,bannerAd,videoAd,interactionAd,iconAd);
                // The normalized JSON is saved only after the units were handed to the manager; an
                // earlier exception skips both.
                PreferenceUtil.getInstance().putString("AD_CONFIG", jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    /**
     * java、js 展示视频广告
     * @return
     */
    public static final boolean showVideoAD(String param) {
        AppLogger.log("showVideoAD: " + param);
        // The param string goes unchanged to the activity on the UI thread.
        runAndroid(() -> AppActivity.instance.showVideoAD(param));
        return true;
    }

    /**
     * js 播放视频回调
     *
     * @param isLoad    成功失败
     * @param isVideoEnd
     * @param errorMsg
     */
    public static final void onVideoCallback(boolean isLoad, boolean isVideoEnd, String errorMsg) {
        final String js;
        AppLogger.log("onVideoCallback isLoad: " + isLoad + ", isVideoEnd: " + isVideoEnd);
        // Three results are possible: loaded and finished (true, true), loaded but not finished
        // (true, false), or not loaded (false, false, message).
        if (isLoad) {
            if(isVideoEnd){
                js = "window.AppNative.videoAdCallback(true, true);";
            } else{
                js = "window.AppNative.videoAdCallback(true, false);";
            }
        } else {
            // errorMsg is escaped; a null message is concatenated as the text null, so the game
            // receives 'null'.
            js = "window.AppNative.videoAdCallback(false, false,'" + jsText(errorMsg) + "');";
        }
        runJS(js);
    }

    /**
     * js 视频广告是否加载成功回调
     *
     * @param isSuccess
     * @param errorMsg
     */
    public static final void videoAdLoadSuccessCallback(boolean isSuccess, String errorMsg) {
        final String js;
        AppLogger.log("videoAdLoadSuccessCallback isLoad: " + isSuccess + ", errorMsg: " + errorMsg);
        if (isSuccess) {
            // Success always sends an empty message string.
            js = "window.AppNative.videoAdLoadSuccessCallback(true, '');";
        } else {
            js = "window.AppNative.videoAdLoadSuccessCallback(false, '" + jsText(errorMsg) + "');";
        }
        runJS(js);
    }

    /**
     * java、js Banner广告
     *
     * @param params
     */
    public static final void showBannerAD(String params) {
        AppLogger.log("showBannerAD: " + params);
        runAndroid(() -> {
            try {
                final BannerAdModel bannerAdModel = new Gson().fromJson(params, BannerAdModel.class);

                final AdState adState = AdManager.getInstance().getAdState();
                // While the ad state reports closed, a show request is turned into a hide before
                // it reaches the activity; every other request is passed on unchanged.
                if (bannerAdModel.show && adState != null && adState.isClosed()) {
                    bannerAdModel.show = false;
                    AppActivity.instance.showBannerAD(bannerAdModel);
                } else {
                    AppActivity.instance.showBannerAD(bannerAdModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /***
     * js Banner广告回调
     * @param bannerAdModel
     * @param unit
     */
    public static final void onBannerAdCallback(BannerAdModel bannerAdModel,final AdUnit unit){
        // Always sends 120 to the game, whatever model and unit are given.
        runJS("window.AppNative.bannerAdCallback(" + 120 + ");");
    }

    /**
     * 是否展示全屏广告
     *
     * @param scene 场景
     * @return
     */
    public static final boolean showScreenAD(String scene) {
        AppLogger.log("showScreenAD: " + scene);
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(scene)) {
            scene = "default";
        }
        // The map is empty, so the scene name is used directly: null or an empty scene yields
        // {"scene": "default"}.
        String json = "{\"scene\": \"" + (map.containsKey(scene) ? map.get(scene) : scene) + "\"}";
        AppLogger.log("showScreenAD: " + scene + ", final json: " + json);
        runAndroid(()-> {
            final AdState adState = AdManager.getInstance().getAdState();
            // When ads are closed the request ends here, and true has already been returned.
            if (adState != null && adState.isClosed()) {
                return;
            }
            AppActivity.instance.showScreenAD(true, json);
        });
        return true;
    }

    /**
     * Follows the same scene defaulting and closed-ad check as showScreenAD, but opens the dialog
     * form.
     */
    public static final boolean showScreenDialogAD(String scene) {
        AppLogger.log("showScreenDialogAD: " + scene);
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(scene)) {
            scene = "default";
        }
        String json = "{\"scene\": \"" + (map.containsKey(scene) ? map.get(scene) : scene) + "\"}";
        AppLogger.log("showScreenDialogAD: " + scene + ", final json: " + json);
        runAndroid(()-> {
            final AdState adState = AdManager.getInstance().getAdState();
            if (adState != null && adState.isClosed()) {
                return;
            }
            AppActivity.instance.showScreenDialogAD(true, json);
        });
        return true;
    }

    public static final void showCocosGameView() {
        // Asks the game to show its game view; no arguments are passed.
        runJS("window.AppNative.showCocosGameView();");
    }


    // 跳转闲时专题页面
    public static final void jumpLeisureSubject(String jobId) {
        // Only logs the job id.
        AppLogger.log("jumpLeisureSubject: " + jobId);
    }

    /**
     * The text as it goes inside a single-quoted JS string literal; null stays null.
     */
    private static String jsText(String text) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again: it's becomes it\'s.
        return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private static final void runJS(final String js) {
        try {
            // With no activity the script is dropped without any error.
            if (AppActivity.instance == null) return;
            // evalString runs on the GL thread, and script errors are caught there.
            AppActivity.instance.runOnGLThread(() -> {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void runAndroid(final Runnable r) {
        try {
            if (AppActivity.instance == null) {
                return;
            }
            // The runnable runs on the UI thread; a null activity means it is never run.
            AppActivity.instance.runOnUiThread(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

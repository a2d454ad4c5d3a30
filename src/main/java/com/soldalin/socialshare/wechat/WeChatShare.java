/*
 * Carries out WeChat login, sharing, payment, mini program launch and public account following
 * through the WeChat open SDK. The constructor creates the SDK handle and registers the configured
 * app id. Each operation then checks that WeChat is installed and, where needed, its API level,
 * builds one request and sends it with sendReq. Every callback call here reports a failure, so an
 * accepted request gets no callback from these methods. release must be the last call.
 */
package com.soldalin.socialshare.wechat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.platform.Platform;
import com.soldalin.socialshare.platform.PlatformConfig;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.model.ShareType;
import com.soldalin.socialshare.util.PayRequestBuilder;
import com.soldalin.socialshare.util.ShareUtils;

import java.lang.ref.SoftReference;

/**
 *  微信 分享实现
 */
public class WeChatShare extends ShareHandler{
    private IWXAPI api ;
    /**
     * Soft reference, so the activity can be reclaimed under memory pressure and get() may then
     * return null.
     */
    private SoftReference<Activity> activityRef;
    /**
     * Set only by login; the other operations use the callback passed to them.
     */
    private ShareCallback callback;
    private ShareResult result;
    /**
     * PlatformConfig must already hold a WEIXIN entry, since its app id is read both to create the
     * handle and to register it.
     */
    public WeChatShare(Activity activity) {
        activityRef = new SoftReference<>(activity);
        if (null == api){
            api = WXAPIFactory.createWXAPI(activityRef.get(), PlatformConfig.get(Platform.WEIXIN).getAppId(), true);
        }
        api.registerApp(PlatformConfig.get(Platform.WEIXIN).getAppId());
        result = new ShareResult();
    }

    @Override
    public void login(ShareCallback callback) {
        this.callback = callback;
        if (api.isWXAppInstalled()){
            SendAuth.Req req = new SendAuth.Req();
            // The configured redirect value is used as the authorization scope.
            req.scope = PlatformConfig.get(Platform.WEIXIN).getRedirect();
            req.state = "none";
            // Only a rejected send is reported; the outcome of the authorization does not reach
            // this method.
            boolean isSucc = api.sendReq(req);
            if(!isSucc){
                this.callback.onResult(false,result.error("授权失败"));
            }
        }else{
            this.callback.onResult(false,result.error("当前未安装微信或安装的微信版本不支持登录，建议安装最新版微信后重试。"));
        }
    }

    @Override
    public void share(ShareEntity entity, Platform.PlatformFeature feature, ShareCallback callback) {
        // The feature and install checks run before the null check, each reporting its own error
        // and stopping here.
        if(!checkAvailable(feature,callback)){
            return;
        }
        if (entity == null) {
            callback.onResult(false, result.error("数据为空"));
            return;
        }

        WXMediaMessage wxMessage = new WXMediaMessage();
        // Title and description fall back to empty strings instead of null.
        wxMessage.title = ShareUtils.nullToEmpty(entity.getTitle());
        wxMessage.description = ShareUtils.nullToEmpty(entity.getContent());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        // A type matched by none of these branches leaves mediaObject unset, and the message is
        // still sent.
        if (entity.getType() == ShareType.TEXT) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = ShareUtils.nullToEmpty(entity.getContent());
            wxMessage.mediaObject = textObject;
        } else if (entity.getType() == ShareType.PIC) {
            // The decoded bitmap serves only as the thumbnail, while the image object carries the
            // file path; a failed decode gives null and no thumbnail.
            Bitmap bitmap = BitmapFactory.decodeFile(entity.getImagePath());
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(entity.getImagePath());
            setThumbnail(wxMessage, bitmap);
            wxMessage.mediaObject = imageObject;
        } else if (entity.getType() == ShareType.WEB) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = ShareUtils.nullToEmpty(entity.getWebUrl());
            setThumbnail(wxMessage, BitmapFactory.decodeFile(entity.getThumbPath()));
            wxMessage.mediaObject = webpageObject;
        } else if (entity.getType() == ShareType.MUSIC) {
            WXMusicObject musicObject = new WXMusicObject();
            musicObject.musicUrl = ShareUtils.nullToEmpty(entity.getMusicUrl());
            setThumbnail(wxMessage, BitmapFactory.decodeFile(entity.getThumbPath()));
            wxMessage.mediaObject = musicObject;
        } else if (entity.getType() == ShareType.VIDEO) {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = ShareUtils.nullToEmpty(entity.getVideoUrl());
            setThumbnail(wxMessage, BitmapFactory.decodeFile(entity.getThumbPath()));
            wxMessage.mediaObject = videoObject;
        }else if (entity.getType() == ShareType.XCX){// 小程序
            WXMiniProgramObject object = new WXMiniProgramObject();
            // The entity must hold a mini program here, since its fields are read without a null
            // check.
            MiniProgram program = entity.getMiniProgram();
            object.webpageUrl = entity.getWebUrl(); // 兼容低版本的网页链接
            object.miniprogramType = program.miniprogramType;// 正式版:0，测试版:1，体验版:2
            object.userName = program.userName;     // 小程序原始id
            object.path = program.path;            //小程序页面路径
            object.withShareTicket = program.withShareTicket; // 是否携带 shareTicket
            setThumbnail(wxMessage, BitmapFactory.decodeFile(entity.getThumbPath()));
            wxMessage.mediaObject = object;
        }
        req.message = wxMessage;
        // checkAvailable has already accepted the feature for WEIXIN; any feature other than these
        // three leaves req.scene at the SDK default.
        switch (feature){
            case WX_SESSION:req.scene = SendMessageToWX.Req.WXSceneSession;break; // 会话
            case WX_TIMELINE:req.scene = SendMessageToWX.Req.WXSceneTimeline;break; // 朋友圈
            case WX_FAVORITE:req.scene = SendMessageToWX.Req.WXSceneFavorite;break; // 收藏
            default:break;
        }
        boolean isSucc = api.sendReq(req);
        if (!isSucc) {
            callback.onResult(false, result.error("分享失败"));
        }
    }

    @Override
    public void pay(Platform.PlatformFeature feature, PayParams params, ShareCallback callback) {
        // With &&, the parameters are checked only after the feature and install checks pass, so
        // at most one error is reported.
        if(checkAvailable(feature,callback) && checkPayParams(params,callback)){
            // The installed WeChat's supported API level must reach the SDK's payment threshold
            // before a pay request is built.
            if( api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT){
                callback.onResult(false,result.error("当前安装的微信版本不支持支付，建议安装最新版微信后重试"));
                return;
            }
            PayReq payReq = new PayReq();
            // The builder writes the configured app id and the caller's fields into this same
            // request object.
            payReq = PayRequestBuilder.getInstance().buildRequest(payReq,params);
            // 发送到微信
            boolean isSucc = api.sendReq(payReq);
            if (!isSucc) {
                callback.onResult(false, result.error("支付失败"));
            }
        }
    }

    @Override
    public void launchMiniProgram(MiniProgram program, ShareCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onResult(false,result.error("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试"));
            return;
        }

        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion < Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT) {
            callback.onResult(false,result.error("当前安装的微信版本不支持跳转到小程序，建议安装最新版微信后重试"));
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = program.userName;
        // An empty path is left unset, so the request keeps the SDK default.
        if(!TextUtils.isEmpty(program.path)){
            req.path = program.path;
        }
        req.miniprogramType = program.miniprogramType;
        boolean isSucc = api.sendReq(req);
        if (!isSucc) {
            callback.onResult(false, result.error("打开小程序失败"));
        }
    }

    /**
     * This SDK has no profile request, so the account is copied for the user to paste into
     * WeChat's search, and WeChat is brought up.
     */
    @Override
    public void followPublicAccount(String account, String extMsg, ShareCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onResult(false,result.error("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试"));
            return;
        }
        // Needs release not yet called and the activity still reachable, since both activityRef
        // and its referent are dereferenced.
        ClipboardManager cm = (ClipboardManager) activityRef.get().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, account));
        if (!api.openWXApp()) {
            callback.onResult(false, result.error("打开微信失败"));
        }
    }

    @Override
    public void sendText(String contactId,String msgText,ShareCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onResult(false,result.error("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试"));
            return;
        }
    }

    // 检测是否可用
    private boolean checkAvailable(Platform.PlatformFeature feature, ShareCallback callback) {
        if(!feature.supports(Platform.WEIXIN)){
            callback.onResult(false, result.error("传入的Extra错误"));
            return false;
        }
        if(!api.isWXAppInstalled()){
            callback.onResult(false, result.error("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试"));
            return false;
        }
        return true;
    }

    // 检测支付参数
    private boolean checkPayParams(PayParams params, ShareCallback callback) {
        // Only prepayId and sign must be non-empty; the other fields pass unchecked, so params
        // with an empty sign report an error and return false.
        if(params == null || TextUtils.isEmpty(params.prepayId) || TextUtils.isEmpty(params.sign)){
            callback.onResult(false, result.error("传入的Extra错误"));
            return false;
        }
        return true;
    }


    private void setThumbnail(WXMediaMessage message, Bitmap bitmap) {
        // A null bitmap, such as from a failed decode, leaves thumbData unset.
        if (bitmap == null) return;
        // The bitmap is first cut to 120 by 120 pixels, then JPEG encoded from quality 90 downward
        // until under 32 KB; false keeps the thumbnail bitmap unrecycled.
        bitmap = compressThumbnail(bitmap);
        message.thumbData = ShareUtils.compressBitmap(bitmap,false);
    }

    private Bitmap compressThumbnail(Bitmap bitmap) {
        // Scales and center-crops to exactly 120 by 120, so a 400 by 200 source loses 60 pixels
        // from each side.
        return ThumbnailUtils.extractThumbnail(bitmap, 120, 120);
    }

    @Override
    public void release() {
        if(activityRef != null){
            activityRef.clear();
            activityRef = null;
        }

        if(api != null){
            api.detach();
            api = null;
        }
    }

}

/*
 * Runs as a translucent screen with no view of its own that carries out one WeChat action per
 * launch and then finishes. The action is one of: a share chosen from a dialog, a mini program
 * launch, following a public account, or a login for the platform named in the extras. The static
 * build methods produce the extras that handleIntent reads back, and initView picks the action
 * from whichever of those fields is set. Results come back through ShareFactory callbacks or
 * through the SDK's onResp; these paths show toasts, some post EventBus events, and all end in
 * finish. The login and share paths also start a ten-second countdown with a loading dialog that
 * closes the screen, and onCreate restarts that countdown when its saved seconds are non-zero.
 */
package com.soldalin.xxkz.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.soldalin.socialshare.wechat.ShareFactory;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.platform.Platform;
import com.soldalin.socialshare.platform.PlatformConfig;
import com.soldalin.xxkz.R;
import com.soldalin.xxkz.model.MiniProgramModel;
import com.soldalin.xxkz.model.PayAttentionPublicAddress;
import com.soldalin.xxkz.model.event.ShareDoneEvent;
import com.soldalin.xxkz.model.event.ShareResultEvent;
import com.soldalin.xxkz.model.event.WxLaunchResultEvent;
import com.soldalin.xxkz.ui.base.BaseActivity;
import com.soldalin.xxkz.ui.base.StatusBarConfig;
import com.soldalin.xxkz.ui.dialog.ShareDialog;
import com.soldalin.xxkz.util.BundleBuilder;
import com.soldalin.xxkz.util.CacheFiles;
import com.soldalin.xxkz.util.Downloader;
import com.soldalin.xxkz.util.FileUtil;
import com.soldalin.xxkz.util.IntentUtil;
import com.soldalin.xxkz.util.ParcelBundler;
import com.soldalin.xxkz.util.ToastUtil;
import com.soldalin.xxkz.util.log.AppLogger;

import org.greenrobot.eventbus.EventBus;

import icepick.State;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Set only from a non-null bundle entry, so an intent without one keeps the earlier value.
     */
    @State(ParcelBundler.class)
    public PayAttentionPublicAddress payAttentionPublicAddress;
    /**
     * platform is a label parsed by Platform.fromLabel when logging in. extraData is passed back
     * unchanged inside every ShareResultEvent this screen posts.
     */
    @State String platform, extraData;
    /**
     * Read from the "shareEntityBuilder" extra. A non-null builder whose build() is non-null takes
     * precedence over every other action in initView.
     */
    @State(ParcelBundler.class) ShareEntityBuilder mBuilder;
    @State(ParcelBundler.class) MiniProgram miniProgram;
    /**
     * Kept so onDestroy can dismiss the dialog if it is still showing.
     */
    private ShareDialog shareDialog;
    /**
     * Subscription of the one-second interval. Non-null means a countdown is already running, and
     * startCloseTimer uses this to avoid starting a second one.
     */
    private Disposable closeDisposable;
    /**
     * Seconds left before the screen closes itself. 0 means no countdown, and startCloseTimer
     * turns 0 into 10.
     */
    @State long closeDialogDelay;
    /**
     * Set once a login has been scheduled. Because it is saved state, a recreated instance does
     * not launch the login a second time.
     */
    @State boolean isLogin;
    private IWXAPI wxApi;
    private Platform.PlatformFeature shareScene;


    @Override
    public void initStatusBar(StatusBarConfig config) {
        super.initStatusBar(config);
        config.setStyle(StatusBarConfig.StatusBarStyle.FULLSCREEN);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK instance uses the configured WEIXIN app id and is handed the launching intent,
        // which lets the SDK dispatch a response in it to onResp.
        wxApi = WXAPIFactory.createWXAPI(this, PlatformConfig.get(Platform.WEIXIN).getAppId(), false);
        wxApi.handleIntent(getIntent(), this);

        // A fresh instance starts at 0, so a non-zero value here comes from work done during
        // super.onCreate. The countdown then continues from the seconds left.
        if (closeDialogDelay != 0) {
            startCloseTimer();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. The SDK then dispatches it to
        // onReq or onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Each build overload writes the key that handleIntent reads for that action, so a bundle from
     * one of them selects one branch of initView.
     */
    public static Bundle build(ShareEntityBuilder builder) {
        return BundleBuilder.withParcelable("shareEntityBuilder", builder).build();
    }

    public static Bundle build(String platform, String extraData) {
        return BundleBuilder.withString("platform", platform).putString("extraData", extraData).build();
    }

    /**
     * The model is stored as is; handleIntent converts it with toMiniProgram.
     */
    public static Bundle build(MiniProgramModel miniProgram) {
        return BundleBuilder.withParcelable("miniProgram", miniProgram).build();
    }

    public static Bundle build(PayAttentionPublicAddress publicAddress) {
        return BundleBuilder.withParcelable("payAttentionPublicAddress", publicAddress).build();
    }

    /**
     * miniProgram and payAttentionPublicAddress are replaced only when the bundle has them.
     * mBuilder, platform and extraData are always overwritten and become null when their keys are
     * absent.
     */
    @Override
    public void handleIntent(Bundle bundle) {
        MiniProgramModel miniProgramModel = bundle.getParcelable("miniProgram");
        if (miniProgramModel != null) {
            this.miniProgram = miniProgramModel.toMiniProgram();
        }

        PayAttentionPublicAddress address = bundle.getParcelable("payAttentionPublicAddress");
        if (address != null) {
            payAttentionPublicAddress = address;
        }

        mBuilder = bundle.getParcelable("shareEntityBuilder");
        platform = bundle.getString("platform");
        extraData = bundle.getString("extraData");

    }

    /**
     * An empty View: the screen itself shows nothing, only the share dialog or the loading dialog.
     */
    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        return new View(this);
    }

    @Override
    protected void onInitData() {

    }

    /**
     * Checks the actions in a fixed order and runs only the first that applies. For example, a
     * bundle holding both a share builder and a platform shows the share dialog and never logs in.
     * The login branch is skipped once isLogin is true.
     */
    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        if (mBuilder != null && mBuilder.build() != null) {
            showShareDialog(mBuilder);
        } else if (miniProgram != null) {
            shareMiniProgram();
        } else if (payAttentionPublicAddress != null) {
            sharePublicAddress(payAttentionPublicAddress);
        } else if (!TextUtils.isEmpty(platform) && !isLogin) {

            // The countdown starts before the login, so the screen still closes after ten seconds
            // if the login callback never arrives.
            startCloseTimer();
            scheduleLogin();
        }

    }

    /**
     * Asks the WEIXIN implementation to follow the given account with its extra message. The
     * callback shows a failure message, if any, and finishes; the mini program path below works
     * the same way.
     */
    private void sharePublicAddress(PayAttentionPublicAddress publicAddress) {
        ShareFactory.create(Platform.WEIXIN, this).followPublicAccount(publicAddress.account, publicAddress.extMsg, this::finishSharePublicAddress);
    }

    private void finishSharePublicAddress(boolean success, ShareResult result) {
        if (!success) {
            ToastUtil.show(result.getMessage());
        }

        finish();
    }

    private void shareMiniProgram() {
        ShareFactory.create(Platform.WEIXIN, this).launchMiniProgram(miniProgram, this::finishShareMiniProgram);
    }

    private void finishShareMiniProgram(boolean success, ShareResult result) {
        if (!success) {
            ToastUtil.show(result.getMessage());
        }

        finish();
    }

    private void scheduleLogin() {
        // An unknown label gives a null Platform and finishes at once, like a missing label.
        Platform loginTarget =  Platform.fromLabel(platform);
        if (platform == null || loginTarget == null) {
            finish();
            return;
        }
        // isLogin is set before the delay starts. The login runs 100 ms later on the main thread,
        // and the subscription is dropped on DESTROY, so a screen destroyed within that delay
        // never starts the login.
        isLogin = true;
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(l -> loginOnTick(loginTarget, l));
    }

    private void loginOnTick(Platform loginTarget, Long aLong) throws Exception {
        ShareFactory.create(loginTarget, this).login((success, shareResult) -> {
            onLoginFinished(loginTarget, success, shareResult);
        });
    }

    /**
     * The event carries success, the result, the platform and extraData. A failure also shows the
     * result's message.
     */
    private void onLoginFinished(Platform loginTarget, boolean success, ShareResult shareResult) {
        if (!success) {
            ToastUtil.show(shareResult.getMessage());
        }

        EventBus.getDefault().post(new ShareResultEvent(success, shareResult, loginTarget, extraData));
        finish();
    }

    /**
     * The chosen platform and feature drive image preparation and the share call. The listener's
     * onCancel opens the share URL, while the last argument is a callback that only finishes this
     * activity.
     */
    public void showShareDialog(ShareEntityBuilder shareBuilder) {
        shareDialog = ShareDialog.show(this, shareBuilder, new ShareDialog.ShareDialogListener() {
            @Override
            public void onShare(Platform platform, Platform.PlatformFeature feature) {
                shareScene = feature;
                // An empty builder finishes without sharing.
                if (shareBuilder == null || shareBuilder.build() == null) {
                    finish();
                    return;
                }

                // The countdown starts now, so a share that never calls back still ends the
                // screen. prepareImage may swap in a copied or downloaded image before doShare
                // runs, and any error in the chain goes to onShareError, which finishes.
                startCloseTimer();
                Observable.just(shareBuilder)
                        .flatMap(sb -> prepareImage(platform, sb))
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(sb -> doShare(platform, feature, sb), this::onShareError);
            }

            // Chooses one of three paths by the builder's image path. An existing local file is
            // copied on an io thread into a cache file named share_ plus the current time in
            // milliseconds plus .jpg. A path starting with http, which also covers https, is
            // downloaded into that file for WEIXIN and SINA. Anything else, such as an empty path
            // or a remote image for another platform, passes the builder through unchanged.
            private ObservableSource<ShareEntityBuilder> prepareImage(Platform platform, ShareEntityBuilder sb) throws Exception {
                String path = sb.build().getImagePath();
                File imageFile = CacheFiles.create(FileUtil.CacheDir.IMAGE_CACHE, "share_" + System.currentTimeMillis() + ".jpg");

                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return Observable.just(path)
                            .flatMap(filePath ->  copyImage(imageFile, sb, filePath))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }

                // 微信和新浪分享网络图片需下载
                if ((platform == Platform.WEIXIN || platform == Platform.SINA)
                        && !TextUtils.isEmpty(path) && path.startsWith("http")) {
                    // Only imagePath is replaced with the downloaded path here. Unlike copyImage,
                    // this leaves the local image path as it was.
                    return Downloader.download(WXEntryActivity.this, path, imageFile)
                            .flatMap(imagePath -> setImagePath(sb, imagePath));
                }
                return Observable.just(sb);
            }

            // Points both the image path and the local image path at the copy, so the share reads
            // the cached copy rather than the original file.
            private ObservableSource<ShareEntityBuilder> copyImage(File imageFile, ShareEntityBuilder sb, String filePath) throws Exception {
                FileUtil.copy(new File(filePath), imageFile);
                sb.setImagePath(imageFile.getAbsolutePath());
                sb.setLocalImagePath(imageFile.getAbsolutePath());
                return Observable.just(sb);
            }

            private ObservableSource<ShareEntityBuilder> setImagePath(ShareEntityBuilder sb, String imagePath) throws Exception {
                sb.setImagePath(imagePath);
                return Observable.just(sb);
            }

            private void doShare(Platform platform, Platform.PlatformFeature feature, ShareEntityBuilder sb) throws Exception {
                // The entity is built again from the builder as updated by prepareImage, so
                // changed image paths reach the share call.
                ShareFactory.create(platform, WXEntryActivity.this).share(sb.build(), feature, (success, shareResult) -> onShareResult(success, shareResult));
            }

            // A success also posts ShareDoneEvent. The message is shown in either case before
            // finishing.
            private void onShareResult(boolean success, ShareResult shareResult) {
                if (success) {
                    EventBus.getDefault().post(new ShareDoneEvent());
                }
                ToastUtil.show(shareResult.getMessage());
                finish();
            }

            private void onShareError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                finish();
            }

            @Override
            public void onCancel() {
                // Opens the URL of the entity being shared before finishing.
                IntentUtil.open(WXEntryActivity.this, shareBuilder.build().getUrl());
                finish();
            }
        }, () -> onCancel());
    }

    private void onCancel() {
        finish();
    }


    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {
    }

    // 发送到微信请求的响应结果将回调到onResp方法
    @Override
    public void onResp(BaseResp baseResp) {
        // Starts empty; each branch fills only the fields it needs, and the message it ends with
        // is shown after the branches.
        ShareResult shareResult = new ShareResult();

        // mini program launch result
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The cast holds because this branch only runs for the mini program launch type. The
            // response fields are copied into a WxLaunchResultEvent for subscribers.
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;


            WxLaunchResultEvent  wxLaunchResultEvent = new WxLaunchResultEvent();

            wxLaunchResultEvent.errCode = launchMiniProgramResp.errCode;
            wxLaunchResultEvent.errStr = launchMiniProgramResp.errStr;
            wxLaunchResultEvent.extMsg = launchMiniProgramResp.extMsg;
            wxLaunchResultEvent.openId = launchMiniProgramResp.openId;
            wxLaunchResultEvent.transaction  = launchMiniProgramResp.transaction;

            EventBus.getDefault().post(wxLaunchResultEvent);
        }
        else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only ERR_OK sets a code, and success is judged by that code being non-empty. For
            // example, a user cancel leaves the code unset, so the ShareResultEvent reports
            // failure with the cancel message.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    shareResult.setCode(((SendAuth.Resp) baseResp).code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    shareResult.setMessage("取消登录");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    shareResult.setMessage("未通过审核");
                    break;
                default:
                    shareResult.setMessage(getString(R.string.tip_wx));
                    break;
            }

            EventBus.getDefault().post(
                new ShareResultEvent(!TextUtils.isEmpty(shareResult.getCode()), shareResult, Platform.WEIXIN, extraData)
            );

        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Cancel and success both set an empty message, and only success posts ShareDoneEvent.
            // No ShareResultEvent is posted for this type.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    shareResult.setMessage("未通过审核");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    shareResult.setMessage("");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    shareResult.setMessage("");
                    EventBus.getDefault().post(new ShareDoneEvent(true, true));
                    break;
                default:
                    shareResult.setMessage(getString(R.string.tip_wx));
                    break;
            }
        }

        // Every response, including types not handled above, ends with a toast of the message and
        // finish.
        ToastUtil.show(shareResult.getMessage());
        finish();
    }



    // Shows the loading dialog and finishes the activity once the countdown reaches zero
    private void startCloseTimer() {
        showLoadingDialog();
        // A countdown already running keeps its remaining seconds; for example, 4 keeps counting
        // from 4. Otherwise it starts at 10.
        closeDialogDelay = closeDialogDelay != 0 ? closeDialogDelay : 10;

        // Reusing an existing disposable stops repeated calls, such as from onCreate and then
        // initView, from starting a second interval, though the loading dialog is shown on each
        // call. Ticks come from an io thread, are dropped when the main thread has not requested
        // them, are handled on the main thread, and stop on DESTROY.
        closeDisposable = closeDisposable != null ? closeDisposable : Flowable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onCloseTick, this::onCloseError);
    }

    /**
     * Starting from 10, the tenth tick reaches 0 and finishes. Once finish has reset the value to
     * 0, a later tick before destroy makes it -1, so finish is not called again from here.
     */
    private void onCloseTick(Long aLong) throws Exception {
        closeDialogDelay--;
        AppLogger.log("closeDialogDelay:" + closeDialogDelay);
        if (closeDialogDelay == 0) {
            finish();
        }
    }

    private void onCloseError(Throwable throwable) throws Exception {
        AppLogger.log(throwable.getMessage());
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
        closeDialogDelay = 0;
    }

    /**
     * Acts only on a live subscription. It hides the loading dialog, disposes the interval and
     * clears the field, so startCloseTimer can create a new one.
     */
    private void cancelCloseTimer() {
        if (closeDisposable != null && !closeDisposable.isDisposed()) {
            closeLoadingDialog();
            closeDisposable.dispose();
            closeDisposable = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this call, results delivered to this activity would not reach the share library.
        ShareFactory.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onPrepare(Bundle bundle) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log("onResume");
        // Both are null for a launch with no extras and for the mini program and public account
        // flows.
        if (platform == null && mBuilder == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.log("onDestroy");
        // The close timer is cancelled here only when a share builder is set. The dialog is
        // dismissed if it is still showing, and ShareFactory.release runs before the base
        // onDestroy.
        if (mBuilder != null) {
            cancelCloseTimer();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        ShareFactory.release(this);
        super.onDestroy();
    }

    @Override
    public boolean isTranslucent() {
        return true;
    }
}

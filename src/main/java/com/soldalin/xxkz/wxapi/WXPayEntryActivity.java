/*
 * Runs a WeChat payment on a translucent screen with no view of its own and reports the outcome.
 * The parameters arrive in the bundle made by build and are stored by handleIntent. initView then
 * starts a ten-second close countdown and calls ShareFactory's pay, guarded by the saved isPay
 * flag. The outcome comes back through the pay callback or the SDK's onResp; the callback always
 * posts a PayResultEvent, and onResp posts one only for pay responses, and both then finish. A
 * static orderId keeps the order of the last payment, so onResp can report it on an instance that
 * has no parameters.
 */
package com.soldalin.xxkz.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.soldalin.socialshare.wechat.ShareFactory;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.platform.Platform;
import com.soldalin.xxkz.R;
import com.soldalin.xxkz.model.event.PayResultEvent;
import com.soldalin.xxkz.ui.base.BaseActivity;
import com.soldalin.xxkz.ui.base.StatusBarConfig;
import com.soldalin.xxkz.util.BundleBuilder;
import com.soldalin.xxkz.util.ParcelBundler;
import com.soldalin.xxkz.util.ToastUtil;
import com.soldalin.xxkz.util.log.AppLogger;

import org.greenrobot.eventbus.EventBus;

import icepick.State;

import java.util.concurrent.TimeUnit;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Static, so it outlives the instance that started the payment. It is set in handleIntent and
     * cleared after a pay response is reported.
     */
    private static String orderId;
    private IWXAPI wxApi;
    private Disposable closeDisposable;
    @State(ParcelBundler.class) PayParams mPayParams;
    /**
     * Saved so a recreated screen does not request the payment again.
     */
    @State boolean isPay;
    /**
     * Seconds left before the screen closes itself; 0 means no countdown is running.
     */
    long closeCountdown;

    public static Bundle build(PayParams payParams) {
        return BundleBuilder.withParcelable("payParams", payParams).build();
    }

    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        return new View(this);
    }


    @Override
    public void initStatusBar(StatusBarConfig config) {
        super.initStatusBar(config);
        config.setStyle(StatusBarConfig.StatusBarStyle.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        // isPay stops a second payment when initView runs again after recreation.
        if (!isPay) {
            startCloseTimer();
            doPay();
        }
    }

    /**
     * Missing parameters finish at once. Otherwise isPay is set before the call, so the payment is
     * requested only once.
     */
    private void doPay() {
        if (mPayParams == null) {
            finish();
            return;
        }
        isPay = true;

        ShareFactory.create(Platform.WEIXIN, this)
                .pay(Platform.PlatformFeature.PAY_WX, mPayParams, (success, shareResult) -> onPayFinished(success, shareResult));
    }

    /**
     * A failure shows its message. Both outcomes post a PayResultEvent with the order id from
     * mPayParams and then finish.
     */
    private void onPayFinished(boolean success, ShareResult shareResult) {
        if (!success) {
            ToastUtil.show(shareResult.getMessage());
        }

        EventBus.getDefault().post(new PayResultEvent(success, shareResult, mPayParams.orderId));
        finish();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        // The static orderId changes only when parameters are present, so a bundle without them
        // keeps the previous order.
        mPayParams = bundle.getParcelable("payParams");
        if (mPayParams != null) {
            orderId = mPayParams.orderId;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Created without an app id and given the launching intent, so a pay response in it
        // reaches onResp.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.handleIntent(getIntent(), this);


        if (closeCountdown != 0) {
            startCloseTimer();
        }
    }

    @Override
    protected void onPrepare(Bundle bundle) {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        ShareResult shareResult = new ShareResult();
        // Only pay responses set a message and post an event. For example, ERR_USER_CANCEL posts a
        // failure carrying that code and the cancel message.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    shareResult.setMessage("");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    shareResult.setMessage("支付出错！");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    shareResult.setMessage("取消支付！");
                    break;
                default:
                    shareResult.setMessage(getString(R.string.tip_wx));
                    break;
            }
            AppLogger.log("pay-weixin:code=" + resp.errCode + ", msg = " + resp.errStr);
            // The order id falls back to the static value when this instance has no parameters.
            // The static value is then cleared, so a later response cannot reuse it.
            EventBus.getDefault()
                    .post(new PayResultEvent(
                            resp.errCode == BaseResp.ErrCode.ERR_OK,
                            resp.errCode,
                            shareResult,
                            mPayParams != null ? mPayParams.orderId : orderId
                    ));
            orderId = null;
        }
        // Every response, pay or not, ends with a toast and finish.
        ToastUtil.show(shareResult.getMessage());
        finish();
    }

    // Shows the loading dialog and finishes the activity once the countdown reaches zero
    private void startCloseTimer() {
        showLoadingDialog();
        // Keeps a running countdown and otherwise starts from 10 seconds. An existing disposable
        // is reused, so a second call does not start another interval.
        closeCountdown = closeCountdown != 0 ? closeCountdown : 10;

        closeDisposable = closeDisposable != null ? closeDisposable : Flowable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(l -> onCloseTick(l), e -> onCloseError(e));
    }


    /**
     * Starting from 10, the tenth tick reaches 0 and finishes. After finish has set 0, a further
     * tick gives -1 and does not finish again.
     */
    private void onCloseTick(Long aLong) throws Exception {
        closeCountdown--;
        AppLogger.log("closeDialogDelay:" + closeCountdown);
        if (closeCountdown == 0) {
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
        closeCountdown = 0;
    }

    private void cancelCloseTimer() {
        if (closeDisposable != null && !closeDisposable.isDisposed()) {
            closeLoadingDialog();
            closeDisposable.dispose();
            closeDisposable = null;
        }
    }

    /**
     * Always cancels the close timer, which also hides the loading dialog when the timer is still
     * live.
     */
    @Override
    protected void onDestroy() {
        AppLogger.log("pay-WXPayEntryActivity.onDestroy()");
        ShareFactory.release(this);
        cancelCloseTimer();
        super.onDestroy();
    }

    @Override
    public boolean isTranslucent() {
        return true;
    }
}

/*
 * Pays through Alipay. pay checks the order string, runs the blocking PayTask.payV2 on a new
 * thread and posts the returned map to a Handler, which maps its resultStatus onto the callback
 * that pay stored. The activity is held only softly and is checked again when the result arrives.
 * release empties the Handler and drops it, and login and share have empty bodies.
 */
package com.soldalin.socialshare.wechat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.platform.Platform.PlatformFeature;
import com.soldalin.socialshare.util.PayResult;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AlipayShare extends ShareHandler {

    private ShareResult result;
    /**
     * Tags the payment message so handleMessage can tell it from any other.
     */
    private final int payMessageWhat = 0x111;
    private ShareCallback callback;
    private SoftReference<Activity> activityRef;

    public AlipayShare(Activity activity) {
        activityRef = new SoftReference<Activity>(activity);
        result = new ShareResult();
    }

    @Override
    public void pay(PlatformFeature extra, final PayParams payParams, ShareCallback callback) {
        // A missing order string or a null callback ends the call; failure is reported only when
        // there is a callback to receive it.
        if (isParamsMissing(payParams) || callback == null){
            if (callback != null) {
                callback.onResult(false, result.withMessage("支付失败"));
            }
            return;
        }
        // Kept in a field because the result comes back later through the Handler; a second pay
        // before the first finishes replaces it, so both results go to the newer callback.
        this.callback = callback;
        try {
            final String orderInfo = payParams.orderInfo;   // 订单信息

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the payment flow finishes, which is why this runs on the
                    // worker thread.
                    PayTask alipay = new PayTask(activityRef.get());
                    Map<String, String> result = alipay.payV2(orderInfo,true);

                    Message msg = new Message();
                    msg.what = payMessageWhat;
                    msg.obj = result;
                    // A release while the payment ran has dropped the handler, and the result with it.
                    Handler target = handler;
                    if (target != null) {
                        target.sendMessage(msg);
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }catch (Exception e){
            this.callback.onResult(false, result.withMessage("支付失败"));
        }

    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs AlipayShare,
     * and handleMessage runs there, not on the payment thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case payMessageWhat:
                        if (activityRef.get() == null || callback == null) return;
                        String resultStatus;
                        // A HashMap is read directly; any other object is cast to String and
                        // parsed by PayResult. An exception on either path is caught below, and
                        // then no callback is made.
                        if (msg.obj instanceof HashMap){
                            HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                            resultStatus = hashMap.get("resultStatus");
                            handleResult(resultStatus, callback);
                        }else {
                            PayResult payResult = new PayResult((String) msg.obj);
                            resultStatus = payResult.getResultStatus();
                            handleResult(resultStatus, callback);
                        }

                        break;
                        default:break;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void handleResult(String resultStatus, ShareCallback callback) {
        // 判断resultStatus为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            callback.onResult(true, result.withMessage("支付成功"));
        } else {
            // 判断resultStatus为8000则代表支付结果为待确认
            if (TextUtils.equals(resultStatus, "8000")) {
                callback.onResult(false, result.withMessage("支付延迟"));
            } else {
                callback.onResult(false, result.withMessage("支付失败"));
            }
        }
    }

    /*** 判空 */
    private boolean isParamsMissing(PayParams payParams) {
        // TextUtils.isEmpty counts both a null and an empty orderInfo as missing.
        return TextUtils.isEmpty(payParams.orderInfo);
    }

    @Override
    public void release() {
        // Queued payment results are dropped. Nulling the handler makes a second release a no-op.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void login(ShareCallback callback) {

    }

    @Override
    public void share(ShareEntity entity, PlatformFeature extra, ShareCallback callback) {

    }

}

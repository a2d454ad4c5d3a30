/*
 * Fills a WeChat SDK PayReq for payment, through one lazily created shared builder. The app id
 * comes from the WEIXIN platform configuration and every other field from the caller's PayParams.
 */
package com.soldalin.socialshare.util;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.soldalin.socialshare.platform.Platform;
import com.soldalin.socialshare.platform.PlatformConfig;
import com.soldalin.socialshare.model.PayParams;

/**
 *  Pay Request Builder
 */
public class PayRequestBuilder {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static PayRequestBuilder instance;
    private PayRequestBuilder() { }
    public static PayRequestBuilder getInstance() {
        if (instance == null) {
            synchronized (PayRequestBuilder.class) {
                if (instance == null) {
                    instance = new PayRequestBuilder();
                }
            }
        }
        return instance;
    }
    /**
     * Writes into the passed request and returns that same object; params must be non-null, and no
     * field is checked here.
     */
    public PayReq buildRequest(PayReq payRequest, PayParams params) {
        payRequest.appId = PlatformConfig.get(Platform.WEIXIN).getAppId();
        payRequest.partnerId = params.partnerId;
        payRequest.prepayId = params.prepayId;
        payRequest.packageValue = params.packageValue;
        payRequest.nonceStr = params.nonceStr;
        payRequest.timeStamp = params.timeStamp;
        payRequest.sign = params.sign;
        return payRequest;
    }
}

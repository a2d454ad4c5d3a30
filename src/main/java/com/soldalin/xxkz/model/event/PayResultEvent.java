/*
 * Immutable once built. The three-argument constructor passes errCode 0, the same value a real
 * zero answer code would carry, so errCode alone cannot tell them apart.
 */
package com.soldalin.xxkz.model.event;

import com.soldalin.socialshare.model.ShareResult;

/**
 * A payment's outcome for an order. errCode is WeChat's answer code, 0 when there was none.
 */
public class PayResultEvent {

    public final boolean success;
    public final int errCode;
    public final ShareResult result;
    public final String orderId;

    public PayResultEvent(boolean success, ShareResult result, String orderId) {
        this(success, 0, result, orderId);
    }

    public PayResultEvent(boolean success, int errCode, ShareResult result, String orderId) {
        this.success = success;
        this.errCode = errCode;
        this.result = result;
        this.orderId = orderId;
    }
}

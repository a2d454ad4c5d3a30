/*
 * Stand-in for the Alipay SDK's PayTask (a billing service that cannot be had here). No payment
 * is made, so it answers unpaid ("6001", the user left the payment) unless a test has set another
 * status with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the following payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Both arguments are ignored here, unlike Alipay's payV2, which pays orderInfo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        HashMap<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}

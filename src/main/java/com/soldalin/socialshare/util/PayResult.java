/*
 * Splits the raw string at each ';' and routes every piece by its key prefix to getValue. getValue
 * cuts out the text between the key's '={' and the last '}'. Empty or null input leaves all three
 * values null.
 */
package com.soldalin.socialshare.util;

import android.text.TextUtils;

/**
 * Alipay's raw result string, such as "resultStatus={9000};memo={};result={...}", split into its
 * three values. A missing key leaves its value null.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus is tested before result, because "resultStatus" also starts with
            // "result" and would otherwise land in the wrong field.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: in "memo={ok}" the prefix length is 6 and the last brace is at 8, which gives
        // "ok"; "memo={}" gives an empty string, and a piece with no closing brace gives null.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}

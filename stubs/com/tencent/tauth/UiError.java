/*
 * Stand-in for the QQ open SDK (a sign-in service that cannot be had here): an error of a login
 * or share, with its code, message and detail.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int code, String message, String detail) {
        errorCode = code;
        errorMessage = message;
        errorDetail = detail;
    }

    @Override
    public String toString() {
        return "code: " + errorCode + ", msg: " + errorMessage + ", detail: " + errorDetail;
    }
}

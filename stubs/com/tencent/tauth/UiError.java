/*
 * Stand-in for the QQ open SDK (a sign-in service that cannot be had here): an error of a login
 * or share, with its code (a), message (b) and detail (c).
 */
package com.tencent.tauth;

public class UiError {

    public int a;
    public String b;
    public String c;

    public UiError(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }

    @Override
    public String toString() {
        return "code: " + a + ", msg: " + b + ", detail: " + c;
    }
}

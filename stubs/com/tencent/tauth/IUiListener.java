/*
 * Stand-in for the QQ open SDK (a sign-in service that cannot be had here): the listener of a
 * login or share result.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}

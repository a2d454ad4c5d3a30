/*
 * Implemented by AdManager, which maps onDismissed to the listener's success event and onClosed.
 */
package com.soldalin.ad;

/**
 * What a platform reports of a splash ad. canShow is asked before each report.
 */
public interface SplashAdCallback {

    boolean canShow();

    void onError(int code, String msg);

    void onDismissed();

    void onClicked(String platform, String id);
}

/*
 * Implemented by AdManager for both the plain and the dialog interstitial.
 */
package com.soldalin.ad;

/**
 * What a platform reports of an interstitial ad.
 */
public interface InterstitialAdCallback {

    boolean canShow();

    void onShown(String platform);

    void onError(int code, String msg, String platform);
}

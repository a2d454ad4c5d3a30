package com.soldalin.ad;

/**
 * Options of a native ad request.
 */
public class NativeAdOptions {
}

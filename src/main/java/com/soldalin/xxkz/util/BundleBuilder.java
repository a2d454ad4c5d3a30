/*
 * Wraps one Bundle that the static starters create and the chained putString fills. build hands
 * back that same Bundle, so anything put on the builder afterwards still changes what the caller
 * holds.
 */
package com.soldalin.xxkz.util;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Chainable filling of an activity's extras.
 */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public static BundleBuilder withParcelable(String key, Parcelable value) {
        BundleBuilder builder = new BundleBuilder();
        builder.bundle.putParcelable(key, value);
        return builder;
    }

    public static BundleBuilder withString(String key, String value) {
        return new BundleBuilder().putString(key, value);
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}

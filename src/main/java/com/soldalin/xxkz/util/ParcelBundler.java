/*
 * Implements Icepick's Bundler by storing and reading the value as a Parcelable under the given
 * key; get gives null when the key is absent.
 */
package com.soldalin.xxkz.util;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;

/**
 * Keeps a Parcelable field of an activity's saved state.
 */
public class ParcelBundler<T extends Parcelable> implements Bundler<T> {

    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putParcelable(key, value);
    }

    @Override
    public T get(String key, Bundle bundle) {
        return bundle.getParcelable(key);
    }
}

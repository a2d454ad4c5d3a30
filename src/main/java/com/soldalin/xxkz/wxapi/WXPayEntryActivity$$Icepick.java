/*
 * Saves and restores the two state fields of WXPayEntryActivity, the payment parameters and the
 * isPay flag, through a Bundle. The parameters go through a ParcelBundler registered in BUNDLERS
 * under their field name, and the flag uses the helper's boolean calls. A null bundle is ignored
 * on restore. The parent class's entries are written before these and read after them.
 */
package com.soldalin.xxkz.wxapi;

import android.os.Bundle;

import com.soldalin.socialshare.model.PayParams;
import com.soldalin.xxkz.util.ParcelBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity$$Icepick<T extends WXPayEntryActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H
      = new Injector.Helper("com.soldalin.xxkz.wxapi.WXPayEntryActivity$$Icepick.", BUNDLERS);
  static { BUNDLERS.put("mPayParams", new ParcelBundler<PayParams>()); }

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mPayParams = H.getWithBundler(state, "mPayParams");
    target.isPay = H.getBoolean(state, "isPay");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putWithBundler(state, "mPayParams", target.mPayParams);
    H.putBoolean(state, "isPay", target.isPay);
  }
}

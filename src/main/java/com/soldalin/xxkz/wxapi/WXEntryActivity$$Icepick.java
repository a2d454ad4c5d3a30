/*
 * Copies WXEntryActivity's share, mini program, public account, login and countdown fields into a
 * Bundle and reads them back, so they survive the activity being recreated. The three parcelable
 * model fields go through ParcelBundler instances registered in BUNDLERS under their field names.
 * The strings, the long and the boolean use the helper's typed put and get calls. The helper is
 * built from a key prefix made of this class name and that bundler map. save writes the parent
 * class's entries first, and restore reads them last.
 */
package com.soldalin.xxkz.wxapi;

import android.os.Bundle;

import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.xxkz.util.ParcelBundler;
import com.soldalin.xxkz.model.PayAttentionPublicAddress;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity$$Icepick<T extends WXEntryActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H
      = new Injector.Helper("com.soldalin.xxkz.wxapi.WXEntryActivity$$Icepick.", BUNDLERS);
  static { BUNDLERS.put("mBuilder", new ParcelBundler<ShareEntityBuilder>()); }
  static { BUNDLERS.put("miniProgram", new ParcelBundler<MiniProgram>()); }
  static { BUNDLERS.put("payAttentionPublicAddress", new ParcelBundler<PayAttentionPublicAddress>()); }

  /**
   * A null bundle leaves every field as it was. Otherwise each field is overwritten from its key,
   * including with a default when the key is missing.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    // getWithBundler finds its bundler by this key, so the key must match the name registered in
    // BUNDLERS above.
    target.mBuilder = H.getWithBundler(state, "mBuilder");
    target.platform = H.getString(state, "platform");
    target.extraData = H.getString(state, "extraData");
    target.miniProgram = H.getWithBundler(state, "miniProgram");
    target.closeDialogDelay = H.getLong(state, "closeDialogDelay");
    target.isLogin = H.getBoolean(state, "isLogin");
    target.payAttentionPublicAddress = H.getWithBundler(state, "payAttentionPublicAddress");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putWithBundler(state, "mBuilder", target.mBuilder);
    H.putString(state, "platform", target.platform);
    H.putString(state, "extraData", target.extraData);
    H.putWithBundler(state, "miniProgram", target.miniProgram);
    H.putLong(state, "closeDialogDelay", target.closeDialogDelay);
    H.putBoolean(state, "isLogin", target.isLogin);
    H.putWithBundler(state, "payAttentionPublicAddress", target.payAttentionPublicAddress);
  }
}

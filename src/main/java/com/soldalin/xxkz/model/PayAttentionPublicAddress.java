/*
 * Carries a followed account and its message across Android parcels. writeToParcel writes account,
 * then extMsg, and the parcel constructor reads them back in that same order, so both sides must
 * change together. CREATOR is the field Android looks up by name to rebuild instances, and
 * describeContents reports no file descriptors.
 */
package com.soldalin.xxkz.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A WeChat public account to follow, and the message that goes with the request.
 */
public class PayAttentionPublicAddress implements Parcelable {

    public String account;
    public String extMsg;

    public PayAttentionPublicAddress(String account, String extMsg) {
        this.account = account;
        this.extMsg = extMsg;
    }

    protected PayAttentionPublicAddress(Parcel in) {
        account = in.readString();
        extMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(extMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayAttentionPublicAddress> CREATOR = new Creator<PayAttentionPublicAddress>() {
        @Override
        public PayAttentionPublicAddress createFromParcel(Parcel in) {
            return new PayAttentionPublicAddress(in);
        }

        @Override
        public PayAttentionPublicAddress[] newArray(int size) {
            return new PayAttentionPublicAddress[size];
        }
    };
}

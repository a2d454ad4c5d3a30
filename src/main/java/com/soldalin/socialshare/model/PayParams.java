/*
 * Parcelable carrier of one payment's fields, so it can be put into an Intent or a Bundle. All
 * eight values are strings, any of them may be null, and none is checked.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payment parameters. WeChat reads partnerId to sign, Alipay reads orderInfo, and orderId travels
 * back with the result.
 */
public class PayParams implements Parcelable {

    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String orderInfo;
    public String orderId;

    public PayParams() {
    }

    protected PayParams(Parcel in) {
        // The read order must match writeToParcel field for field; a new field has to go at the
        // same position in both, or later values shift into the wrong fields.
        partnerId = in.readString();
        prepayId = in.readString();
        packageValue = in.readString();
        nonceStr = in.readString();
        timeStamp = in.readString();
        sign = in.readString();
        orderInfo = in.readString();
        orderId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partnerId);
        dest.writeString(prepayId);
        dest.writeString(packageValue);
        dest.writeString(nonceStr);
        dest.writeString(timeStamp);
        dest.writeString(sign);
        dest.writeString(orderInfo);
        dest.writeString(orderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel in) {
            return new PayParams(in);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };
}

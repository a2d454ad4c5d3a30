/*
 * Parcelable value, so a mini program can travel inside a ShareEntityBuilder parcel. The protected
 * constructor reads the fields in exactly the order writeToParcel writes them, so the two must
 * always change together.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A WeChat mini program: its original id, page path, type (0 release, 1 test, 2 preview) and
 * whether a share carries a shareTicket.
 */
public class MiniProgram implements Parcelable {

    public String userName;
    public String path;
    public int miniprogramType;
    public boolean withShareTicket;

    public MiniProgram() {
    }

    protected MiniProgram(Parcel in) {
        userName = in.readString();
        path = in.readString();
        miniprogramType = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        withShareTicket = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(path);
        dest.writeInt(miniprogramType);
        dest.writeByte((byte) (withShareTicket ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MiniProgram> CREATOR = new Creator<MiniProgram>() {
        @Override
        public MiniProgram createFromParcel(Parcel in) {
            return new MiniProgram(in);
        }

        @Override
        public MiniProgram[] newArray(int size) {
            return new MiniProgram[size];
        }
    };
}

/*
 * Carries a mini program across Android parcels and into the share library's MiniProgram. The
 * parcel constructor reads userName, path, then type, in the same order that writeToParcel writes
 * them. Changing one side without the other scrambles the values. toMiniProgram builds a new
 * MiniProgram on each call and copies type into miniprogramType.
 */
package com.soldalin.xxkz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldalin.socialshare.model.MiniProgram;

/**
 * The game's mini program: its original id, page path and type (0 release, 1 test, 2 preview).
 */
public class MiniProgramModel implements Parcelable {

    public String userName;
    public String path;
    public int type;

    public MiniProgramModel(String userName, String path, int type) {
        this.userName = userName;
        this.path = path;
        this.type = type;
    }

    /**
     * Must read in exactly writeToParcel's order: two strings, then the int.
     */
    protected MiniProgramModel(Parcel in) {
        userName = in.readString();
        path = in.readString();
        type = in.readInt();
    }

    public MiniProgram toMiniProgram() {
        MiniProgram miniProgram = new MiniProgram();
        miniProgram.userName = userName;
        miniProgram.path = path;
        miniProgram.miniprogramType = type;
        return miniProgram;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(path);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by its exact name to rebuild instances from a Parcel or from intent
     * extras.
     */
    public static final Creator<MiniProgramModel> CREATOR = new Creator<MiniProgramModel>() {
        @Override
        public MiniProgramModel createFromParcel(Parcel in) {
            return new MiniProgramModel(in);
        }

        @Override
        public MiniProgramModel[] newArray(int size) {
            return new MiniProgramModel[size];
        }
    };
}

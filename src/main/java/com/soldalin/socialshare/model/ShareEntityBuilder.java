/*
 * Builder that also serves as the transport. It holds one ShareEntity, each setter writes straight
 * into it and returns this for chaining, and build hands out that same object. Because it is
 * Parcelable, the builder rather than the entity goes into an Intent. writeToParcel and the
 * protected constructor move every entity field in one fixed order: the type as its enum name and
 * the mini program as a nested parcelable.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chainable, parcelable builder of a ShareEntity, so a share can travel in an Intent. build() gives
 * the entity that the setters filled.
 */
public class ShareEntityBuilder implements Parcelable {

    /**
     * Created once per builder, so every build call returns the same instance, and a setter called
     * after build changes an entity already handed out.
     */
    private final ShareEntity entity = new ShareEntity();

    public ShareEntityBuilder() {
    }

    protected ShareEntityBuilder(Parcel in) {
        String type = in.readString();
        // The type crosses as its enum name and null stays null; a name that ShareType does not
        // contain makes valueOf throw IllegalArgumentException.
        entity.type = type == null ? null : ShareType.valueOf(type);
        entity.title = in.readString();
        entity.content = in.readString();
        entity.imagePath = in.readString();
        entity.webUrl = in.readString();
        entity.thumbPath = in.readString();
        entity.musicUrl = in.readString();
        entity.videoUrl = in.readString();
        // MiniProgram's class loader lets readParcelable find its CREATOR, and a null written by
        // writeParcelable reads back as null.
        entity.miniProgram = in.readParcelable(MiniProgram.class.getClassLoader());
        entity.targetUrl = in.readString();
        entity.summary = in.readString();
        entity.imageUrl = in.readString();
        entity.audioUrl = in.readString();
        entity.url = in.readString();
    }

    public ShareEntityBuilder setType(ShareType type) {
        entity.type = type;
        return this;
    }

    public ShareEntityBuilder setTitle(String title) {
        entity.title = title;
        return this;
    }

    public ShareEntityBuilder setContent(String content) {
        entity.content = content;
        return this;
    }

    public ShareEntityBuilder setImagePath(String imagePath) {
        entity.imagePath = imagePath;
        return this;
    }

    public ShareEntityBuilder setWebUrl(String webUrl) {
        entity.webUrl = webUrl;
        return this;
    }

    public ShareEntityBuilder setThumbPath(String thumbPath) {
        entity.thumbPath = thumbPath;
        return this;
    }

    public ShareEntityBuilder setMusicUrl(String musicUrl) {
        entity.musicUrl = musicUrl;
        return this;
    }

    public ShareEntityBuilder setVideoUrl(String videoUrl) {
        entity.videoUrl = videoUrl;
        return this;
    }

    public ShareEntityBuilder setMiniProgram(MiniProgram miniProgram) {
        entity.miniProgram = miniProgram;
        return this;
    }

    public ShareEntityBuilder setTargetUrl(String targetUrl) {
        entity.targetUrl = targetUrl;
        return this;
    }

    public ShareEntityBuilder setSummary(String summary) {
        entity.summary = summary;
        return this;
    }

    public ShareEntityBuilder setImageUrl(String imageUrl) {
        entity.imageUrl = imageUrl;
        return this;
    }

    public ShareEntityBuilder setAudioUrl(String audioUrl) {
        entity.audioUrl = audioUrl;
        return this;
    }

    public ShareEntityBuilder setUrl(String url) {
        entity.url = url;
        return this;
    }

    /**
     * A local copy of the image. QQ reads its local image from the image url.
     */
    public ShareEntityBuilder setLocalImagePath(String localImagePath) {
        // This method and setImageUrl share one field, so whichever of the two is called last
        // wins.
        return setImageUrl(localImagePath);
    }

    public ShareEntity build() {
        return entity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract with the constructor above: type, title,
        // content, image path, web url, thumb path, music url, video url, mini program, target
        // url, summary, image url, audio url, url.
        dest.writeString(entity.type == null ? null : entity.type.name());
        dest.writeString(entity.title);
        dest.writeString(entity.content);
        dest.writeString(entity.imagePath);
        dest.writeString(entity.webUrl);
        dest.writeString(entity.thumbPath);
        dest.writeString(entity.musicUrl);
        dest.writeString(entity.videoUrl);
        dest.writeParcelable(entity.miniProgram, flags);
        dest.writeString(entity.targetUrl);
        dest.writeString(entity.summary);
        dest.writeString(entity.imageUrl);
        dest.writeString(entity.audioUrl);
        dest.writeString(entity.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareEntityBuilder> CREATOR = new Creator<ShareEntityBuilder>() {
        @Override
        public ShareEntityBuilder createFromParcel(Parcel in) {
            return new ShareEntityBuilder(in);
        }

        @Override
        public ShareEntityBuilder[] newArray(int size) {
            return new ShareEntityBuilder[size];
        }
    };
}

/*
 * Read-only view of one share's content. Its fields are package-private and have no setters, so
 * only ShareEntityBuilder in this package fills them, and clients read them through the getters.
 * Any field the builder left unset is null.
 */
package com.soldalin.socialshare.model;

/**
 * What is shared. Each client reads the fields of its own platform: WeChat the web, music, video
 * and thumbnail paths, QQ the target url, summary and image url. Built by ShareEntityBuilder.
 */
public class ShareEntity {

    /**
     * Stays null unless setType was called, and the parcel form keeps that null.
     */
    ShareType type;
    String title;
    String content;
    String imagePath;
    String webUrl;
    String thumbPath;
    String musicUrl;
    String videoUrl;
    MiniProgram miniProgram;
    String targetUrl;
    String summary;
    String imageUrl;
    String audioUrl;
    String url;

    public ShareType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public MiniProgram getMiniProgram() {
        return miniProgram;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Copies a ShareModel field by field into a fresh ShareEntityBuilder. Each model field goes into
 * every builder field a platform might read, so content, imagePath, url and mediaUrl are each
 * written two or three times. Null fields pass through as null. The mini program is converted only
 * when present; otherwise the builder's own value is left as it is.
 */
package com.soldalin.xxkz.manager;

import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.xxkz.model.ShareModel;

/**
 * Turns the game's share into the entity every platform reads: the url is the web page and the
 * target, the content the summary, the image path QQ's image url, and the media url the music,
 * audio or video.
 */
public class ShareBuilderFactory {

    public static ShareEntityBuilder create(ShareModel model) {
        ShareEntityBuilder builder = new ShareEntityBuilder()
                .setType(model.type)
                .setTitle(model.title)
                .setContent(model.content)
                .setSummary(model.content)
                .setImagePath(model.imagePath)
                .setImageUrl(model.imagePath)
                .setThumbPath(model.thumbPath)
                .setWebUrl(model.url)
                .setTargetUrl(model.url)
                .setUrl(model.url)
                .setMusicUrl(model.mediaUrl)
                .setAudioUrl(model.mediaUrl)
                .setVideoUrl(model.mediaUrl);
        if (model.miniProgram != null) {
            builder.setMiniProgram(model.miniProgram.toMiniProgram());
        }
        return builder;
    }
}

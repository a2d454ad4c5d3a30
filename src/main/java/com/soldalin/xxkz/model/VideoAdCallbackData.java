/*
 * Stored by CallbackCache.putVideoAdCallback and turned into JSON by Gson, so these field names
 * become the JSON keys.
 */
package com.soldalin.xxkz.model;

public class VideoAdCallbackData {

    public boolean isLoad;
    public boolean isVideoEnd;
    public String errorMsg;

    public VideoAdCallbackData(boolean isLoad, boolean isVideoEnd, String errorMsg) {
        this.isLoad = isLoad;
        this.isVideoEnd = isVideoEnd;
        this.errorMsg = errorMsg;
    }
}

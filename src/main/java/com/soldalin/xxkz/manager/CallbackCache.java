/*
 * Keeps at most one pending result per key, "video_ad_callback" or "share_success". Each result is
 * turned into Gson JSON when stored, and a newer result of the same kind replaces one never read.
 * The map is a plain, unsynchronized HashMap, handed out directly by getCallbacks.
 */
package com.soldalin.xxkz.manager;

import com.google.gson.Gson;
import com.soldalin.xxkz.model.VideoAdCallbackData;
import com.soldalin.xxkz.model.event.ShareDoneEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Results that wait, as JSON, until the game is back in front (AppNative.dataHandle).
 */
public class CallbackCache {

    private static final CallbackCache INSTANCE = new CallbackCache();
    private final Map<String, String> callbacks = new HashMap<>();

    public static CallbackCache getInstance() {
        return INSTANCE;
    }

    public void putVideoAdCallback(boolean isLoad, boolean isVideoEnd, String errorMsg) {
        callbacks.put("video_ad_callback", new Gson().toJson(new VideoAdCallbackData(isLoad, isVideoEnd, errorMsg)));
    }

    public void putShareDoneCallback(ShareDoneEvent event) {
        callbacks.put("share_success", new Gson().toJson(event));
    }

    /**
     * The live map: what the reader clears is gone.
     */
    public Map<String, String> getCallbacks() {
        return callbacks;
    }
}

/*
 * Immutable carrier of a login's success flag, the share library's result, the platform and the
 * request's extra data. All are set once in the constructor, and none is checked for null.
 */
package com.soldalin.xxkz.model.event;

import com.soldalin.socialshare.model.ShareResult;
import com.soldalin.socialshare.platform.Platform;

/**
 * A login's outcome, with the extra data of the request it answers.
 */
public class ShareResultEvent {

    public final boolean success;
    public final ShareResult result;
    public final Platform platform;
    public final String extraData;

    public ShareResultEvent(boolean success, ShareResult result, Platform platform, String extraData) {
        this.success = success;
        this.result = result;
        this.platform = platform;
        this.extraData = extraData;
    }
}

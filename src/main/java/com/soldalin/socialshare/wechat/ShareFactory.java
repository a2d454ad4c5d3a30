package com.soldalin.socialshare.wechat;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.socialshare.ShareClient;
import com.soldalin.socialshare.platform.Platform;

public class ShareFactory {

    // Platform of the most recently created client; activity results and release are routed to it.
    private static Platform platform;

    /**
     * The platform is recorded before the client is built, so later result routing and release use
     * it. SINA falls to the default branch and gets null.
     */
    public static ShareClient create(Platform platform, Activity activity) {
        ShareFactory.platform = platform;
        ShareHandler shareClient;
        switch (platform) {
            case WEIXIN:
                shareClient = new WeChatShare(activity);
                break;
            case QQ:
                shareClient = new QqShare(activity);
                break;
            case ALI:
                shareClient = new AlipayShare(activity);
                break;
            default:
                shareClient = null;
                break;
        }
        return shareClient;
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // No create call has happened yet, so there is no platform to route to.
        if (platform == null) {
            return;
        }
        ShareClient client = ShareFactory.create(platform, activity);
        ((ShareHandler) client).handleActivityResult(requestCode, resultCode, data);
    }

    public static void release(Activity activity) {
        if (platform == null) {
            return;
        }
        ShareClient client = ShareFactory.create(platform, activity);
        ((ShareHandler) client).release();
    }
}

package com.soldalin.socialshare.wechat;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.socialshare.ShareClient;
import com.soldalin.socialshare.platform.Platform;

public class ShareFactory {

    // Platform of the most recently created client.
    private static Platform platform;
    // The most recently created client; activity results and release are routed to it.
    private static ShareHandler client;

    /**
     * The platform and the client built for it are recorded, so later result routing and release
     * reach that client. SINA falls to the default branch and gets null.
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
        ShareFactory.client = shareClient;
        return shareClient;
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // No client was created yet, or the last platform had none, so there is nothing to route to.
        if (client == null) {
            return;
        }
        client.handleActivityResult(requestCode, resultCode, data);
    }

    public static void release(Activity activity) {
        if (client == null) {
            return;
        }
        client.release();
    }
}

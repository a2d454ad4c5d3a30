/*
 * Base for platform clients. It supplies empty defaults for pay, mini program launch, account
 * follow and text sending, which never invoke the callback. It also holds a package-private
 * activity-result hook that ShareFactory calls and that subclasses such as QqShare override.
 */
package com.soldalin.socialshare.wechat;

import android.content.Intent;

import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.ShareClient;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.platform.Platform.PlatformFeature;

public abstract class ShareHandler implements ShareClient {

    void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pay(PlatformFeature extra, PayParams payParams, ShareCallback callback) {
    }

    @Override
    public void launchMiniProgram(MiniProgram miniProgram, ShareCallback callback) {
    }

    @Override
    public void followPublicAccount(String account, String extMsg, ShareCallback callback) {
    }

    @Override
    public void sendText(String text, String type, ShareCallback callback) {
    }
}

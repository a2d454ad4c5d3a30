/*
 * Operations a platform client exposes: login, sending text, sharing, paying, launching a mini
 * program and following an account, each taking a ShareCallback for its outcome, plus release to
 * free the client's resources.
 */
package com.soldalin.socialshare;

import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.platform.Platform.PlatformFeature;

public interface ShareClient {

    void login(ShareCallback callback);

    void sendText(String text, String target, ShareCallback callback);

    void share(ShareEntity entity, PlatformFeature extra, ShareCallback callback);

    void pay(PlatformFeature extra, PayParams payParams, ShareCallback callback);

    void launchMiniProgram(MiniProgram miniProgram, ShareCallback callback);

    void followPublicAccount(String account, String extMsg, ShareCallback callback);

    void release();

}

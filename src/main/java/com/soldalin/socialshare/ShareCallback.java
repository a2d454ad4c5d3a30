/*
 * Receives an operation's outcome as a success flag plus a ShareResult.
 */
package com.soldalin.socialshare;

import com.soldalin.socialshare.model.ShareResult;

public interface ShareCallback {

    void onResult(boolean success, ShareResult shareResult);

}

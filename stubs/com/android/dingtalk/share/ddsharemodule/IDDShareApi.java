/*
 * Stand-in for the share SDK's API object: talks to a separate share host app, which this build
 * does not have, so the API reports no support and sends nothing.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {

    /** Whether the host app is there and takes share requests. */
    boolean isDDSupportAPI();

    /** The highest request version the host app takes; 0 without a host app. */
    int getDDSupportAPI();

    /** Hands the request to the host app; false when it was not sent. */
    boolean sendReq(BaseReq req);

    /** Reads a request or response the host app sent back in the intent and passes it on; false when the intent holds none. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}

/*
 * Publishes a forbidden-URL list as an in-process local broadcast, so only receivers registered
 * with the same LocalBroadcastManager get it.
 */
package com.obvivex.emmsdk.core.policy.shareurls;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obvivex.emmsdk.base.model.ShareForbidUrlsModel;

/**
 * 拦截禁用网页链接广播发送类
 */
public class ShareForbidUrlsBroadcaster {
    private final Context context;

    public ShareForbidUrlsBroadcaster(Context context) {
        this.context = context;
    }

    public void broadcast(ShareForbidUrlsModel shareForbidUrlsModel) {
        if (shareForbidUrlsModel != null && shareForbidUrlsModel.urls != null) {
            Intent intent = new Intent();
            intent.setAction("com.nq.sandbox.share_urls");
            // The list goes out as a single string extra in its toString form. A null model or a
            // null list sends nothing.
            intent.putExtra("KEY_SENSITIVE_URLS", shareForbidUrlsModel.urls.toString());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}

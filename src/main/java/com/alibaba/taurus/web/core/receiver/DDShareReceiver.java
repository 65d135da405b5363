/*
 * Receives one broadcast and wraps its dd_share_auth_code extra, which may be null, as authCode in
 * a JSON object. It hands that object to the optional WebCallback and then unregisters itself, so
 * each instance delivers at most one result.
 */
package com.alibaba.taurus.web.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import taurus.WebCallback;

public class DDShareReceiver extends BroadcastReceiver {

    private WebCallback callback;

    public DDShareReceiver(WebCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String authCode = intent.getStringExtra("dd_share_auth_code");
        JSONObject result = new JSONObject();
        result.put("authCode",authCode);
        if (callback!=null) {
            callback.onSuccess(result);
        }
        context.unregisterReceiver(this);

    }
}

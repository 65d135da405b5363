/*
 * Handles push SDK callbacks, and only the token callback does any work. handleActionId saves the
 * token through PushAppInfo, logs it, and sends a local "tt-action" broadcast carrying push_type
 * -2 and the token under push_token. Received messages, third-party ids and default notifications
 * are all left unhandled.
 */
package com.alibaba.taurus.mpaas.push;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.pushsdk.content.AliPushRcvService;
import com.alipay.pushsdk.push.PushAppInfo;

import taurus.GlobalState;
import taurus.TaurusMpaasLog;

/**
 * 推送回调
 */
public class RecvPushIntentService extends AliPushRcvService {

    @Override
    public void handleActionId(String adId) {
        // 存储AD TOKEN
        PushAppInfo info = new PushAppInfo(this.getApplicationContext());
        info.setAppToken(adId);

        TaurusMpaasLog.logInfo("RecvPushIntentService", "自建渠道的adToken: " + adId);

        //发送通知
        Intent push_intent = new Intent("tt-action");
        push_intent.putExtra("push_type", -2);
        push_intent.putExtra("push_token", adId);
        GlobalState.currentPageUrl = adId;
        // LocalBroadcastManager delivers only inside this app's process, so the token reaches
        // in-app receivers registered for tt-action and no other app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(push_intent);
    }

    @Override
    public void handleActionReceived(String msgId, String body, boolean fromBackground) {
    }

    @Override
    public boolean useDefaultNotification(String title, String body) {
        // Answers false for every title and body.
        return false;
    }

    @Override
    public void handleActionThirdId(String deviceId, int status) {

    }
}

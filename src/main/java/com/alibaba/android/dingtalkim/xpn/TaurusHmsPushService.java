/*
 * Extends the HMS push service so that each received message also runs two extra checks after the
 * parent has handled it. When the data payload contains a fixed phrase, a local broadcast is sent,
 * and when the alive manager reports reconnect mode, the message is logged and counted.
 */
package com.alibaba.android.dingtalkim.xpn;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.xpn.huawei.HmsPushService;
import com.huawei.hms.push.RemoteMessage;

import taurus.TaurusLogger;
import taurus.TraceFacade;

public class TaurusHmsPushService extends HmsPushService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The parent runs first, so its handling is unchanged even when the checks below return
        // early.
        super.onMessageReceived(remoteMessage);
        if (remoteMessage == null) {
            return;
        }
        String data = remoteMessage.getData();
        if (data != null) {
            // This log is written for every non-null payload, whether or not the broadcast below
            // is sent.
            TaurusLogger.verbose("_IM_GD_", "TaurusHmsPushService", "send offline ring ");
            if (data.contains("是否加入")) {
                // LocalBroadcastManager delivers only inside this app's process.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.alibaba.taurus.offline.ring"));
            }
        }
        boolean isXpnReconnectLwp = AliveManager.getInstance().isXpnReconnectLwp();
        if (isXpnReconnectLwp) {
            TaurusLogger.verbose("_IM_GD_", "HmsPushService", "messageReceived: " + remoteMessage.getData());
            // Adds one to the trace counter for each message received while reconnect mode is on.
            TraceFacade.commitCount("HmsPushService", "messageReceived", 1L);
        }
    }
}

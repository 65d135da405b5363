/*
 * Receives HMS push service callbacks and forwards them to the HwPushChannel singleton. Both token
 * callbacks go through one rate-limited path that drops a repeat of the same token within five
 * seconds, and ignores empty tokens. Message data is passed on as bytes. When AliveManager reports
 * that reconnecting is enabled, a CONNECT_EVENT broadcast is sent after every non-null message.
 */
package com.alibaba.laiwang.xpn.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import taurus.Logger5;

public class HmsPushService extends HmsMessageService {

    private static final String TAG = "HmsPushService";

    /**
     * Last forwarded token and its elapsedRealtime timestamp, kept per service instance and used
     * only for rate limiting.
     */
    private String mToken;
    private long mLastRegTime;

    public HmsPushService() {
        mLastRegTime = 0;
    }

    @Override
    public void onNewToken(String token) {
        // Both token overloads take the same path; the bundle is not used.
        regDevice(token);
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        regDevice(token);
    }

    private void regDevice(String token) {
        // A token identical to the last one forwarded within 5000 ms is dropped. For example, if
        // one was forwarded at 10000 ms, the same token at 13000 ms (gap 3000) is dropped, while a
        // different token at 13000 ms or the same one at 15500 ms goes through.
        if (SystemClock.elapsedRealtime() - mLastRegTime < 5 * 1000
                && TextUtils.equals(mToken, token)) {
            AliveTraceUtils.traceXpn(TAG, "reg hw push too frequent, onNewToken");
            return;
        }
        // Empty tokens leave the stored token and time unchanged, so they do not restart the
        // window.
        if (!TextUtils.isEmpty(token)) {
            mLastRegTime = SystemClock.elapsedRealtime();
            mToken = token;
            AliveTraceUtils.traceXpn(TAG, "reg hw push, onNewToken");
            HwPushChannel.getInstance().regDevice(token);
        } else {
            AliveTraceUtils.traceXpn(TAG, "onNewToken null");
        }
    }

    @Override
    public void onTokenError(Exception e) {
        // The superclass handling runs before the error is traced; a null exception is traced with
        // an empty message.
        super.onTokenError(e);
        AliveTraceUtils.traceXpn(TAG, "onTokenError " + (e == null ? "" : e.getMessage()));
    }

    @Override
    public void onTokenError(Exception e, Bundle bundle) {
        super.onTokenError(e, bundle);
        AliveTraceUtils.traceXpn(TAG, " onTokenError " + (e == null ? "" : e.getMessage()));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The superclass is called before the null check, so it also sees null messages.
        super.onMessageReceived(message);
        if (message == null) {
            return;
        }

        String data = message.getData();
        AliveTraceUtils.traceXpn(
                TAG,
                "onMessageReceived:", message.getMessageId(), ", data:", data
        );

        if (data != null) {
            HwPushChannel.getInstance().onReceived(data.getBytes());
        }
        // The reconnect broadcast does not depend on the message having data; it follows every
        // non-null message while the switch is on.
        if (AliveManager.getInstance().isXpnReconnectLwp()) {
            Logger5.print("[TAG] XPN", "[XPN] reconnect lwp","base");
            Context appContext = this.getApplicationContext();
            appContext.getApplicationContext().sendBroadcast(new Intent("CONNECT_EVENT"));
        }
    }
}

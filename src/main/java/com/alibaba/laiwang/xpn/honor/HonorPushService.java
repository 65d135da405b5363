/*
 * Receives Honor SDK service callbacks and hands them to the HonorPushChannel singleton: new
 * tokens go to regDevice and message payloads go to onReceived as bytes.
 */
package com.alibaba.laiwang.xpn.honor;

import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.hihonor.push.sdk.HonorMessageService;

import taurus.HonorMessage;

public class HonorPushService extends HonorMessageService {

    private static final String TAG = "HonorPushService";

    @Override
    public void onNewToken(String pushToken) {
        // The token is forwarded as given, with no empty check or rate limiting here.
        HonorPushChannel.getInstance().regDevice(pushToken);
    }

    @Override
    public void onMessageReceived(HonorMessage message) {
        if (message == null) {
            return;
        }

        String data = message.getData();
        AliveTraceUtils.traceXpn(
                TAG,
                "onMessageReceived:", message.getMessageId(), ", data:", data
        );

        // Messages without data are only traced. The payload is converted with String.getBytes,
        // which uses UTF-8 by default on Android.
        if (data != null) {
            HonorPushChannel.getInstance().onReceived(data.getBytes());
        }
    }
}

package com.alibaba.laiwang.xpn.fcm;

import android.content.Context;

import com.alibaba.laiwang.alive.monitor.XpnMonitor;
import com.alibaba.laiwang.xpn.XpnMessageReceiver;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.utils.AliveCallbackUtils;
import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.alibaba.laiwang.xpn.utils.BasePushChannel;
import com.alibaba.laiwang.xpn.utils.RegState;
import com.alibaba.wukong.Callback;

/**
 * Firebase Cloud Messaging channel, type 8, enabled where Google Play services are available.
 * The FCM token reaches it through regDevice / refreshRegId, as the other channels' services
 * deliver theirs; start keeps the receiver for the messages.
 */
public class FCMChannel extends BasePushChannel {

    private static final String TAG = "FCMChannel";
    private static volatile FCMChannel sInstance;

    private FCMChannel() {
        super();
    }

    public static FCMChannel getInstance() {
        if (sInstance == null) {
            synchronized (FCMChannel.class) {
                if (sInstance == null) {
                    sInstance = new FCMChannel();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized void start(String appId, String appKey, XpnMessageReceiver receiver, boolean force) {
        boolean enable = isEnabled(mContext);
        AliveTraceUtils.infoOnce(TAG, "fcm start enable:", enable);
        if (!enable) {
            return;
        }
        this.mReceiver = receiver;
        super.start(appId, appKey, receiver, force);
    }

    /** True once the FCM token has been registered with the server. */
    public boolean isRegSuccess() {
        return mState == RegState.SUCCESS;
    }

    /**
     * Nothing is held locally besides the registration that stop() clears, so the local stop
     * completes at once.
     */
    @Override
    protected void innerStopXpnLocal(Callback<Void> callback) {
        AliveTraceUtils.traceXpn(TAG, "stop fcm success");
        XpnMonitor.reportStopXpnSuccess(getType());
        AliveCallbackUtils.success(callback);
    }

    @Override
    public boolean isEnabled(Context context) {
        return XpnUtils.isSupportFCM(context);
    }

    @Override
    public void unbindDevice() {
    }

    @Override
    public int getType() {
        return 8;
    }
}

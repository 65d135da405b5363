/*
 * MiPush channel: start, inherited from AppKeyPushChannel, calls requestToken, which registers
 * with the saved app id and key and reads the reg id back straight away. deleteToken unregisters
 * without keys.
 */
package com.alibaba.laiwang.xpn.xiaomi;

import android.content.Context;

import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.utils.AppKeyPushChannel;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi MiPush channel, type 1: registers with MiPush and binds its reg id to the account.
 */
public class XiaomiPushChannel extends AppKeyPushChannel {

    private static volatile XiaomiPushChannel sInstance;

    private XiaomiPushChannel() {
        super();
    }

    /**
     * One shared instance is built under the class lock and published through the volatile field,
     * so all callers share one registration state.
     */
    public static XiaomiPushChannel getInstance() {
        if (sInstance == null) {
            synchronized (XiaomiPushChannel.class) {
                if (sInstance == null) {
                    sInstance = new XiaomiPushChannel();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected void requestToken(String appId, String appKey, long start) {
        MiPushClient.registerPush(mContext, appId, appKey);
        // If the reg id is still empty when read, onToken reports a start success without binding
        // the device.
        onToken(MiPushClient.getRegId(mContext), start);
    }

    @Override
    protected void deleteToken() {
        MiPushClient.unregisterPush(mContext);
    }

    @Override
    public boolean isEnabled(Context context) {
        return XpnUtils.isSupportMIUIPush(context);
    }

    @Override
    public int getType() {
        return 1;
    }
}

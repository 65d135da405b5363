/*
 * Meizu channel: start, inherited from AppKeyPushChannel, calls requestToken, which registers with
 * the saved app id and key and reads the push id back at once. deleteToken unregisters with the
 * same saved keys.
 */
package com.alibaba.laiwang.xpn.meizu;

import android.content.Context;

import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.utils.AppKeyPushChannel;
import com.meizu.cloud.pushsdk.PushManager;

/**
 * Meizu push channel, type 64: registers with Meizu push and binds its push id to the account.
 */
public class MeizuPushChannel extends AppKeyPushChannel {

    private static volatile MeizuPushChannel sInstance;

    private MeizuPushChannel() {
        super();
    }

    /**
     * Double-checked locking on the volatile field builds one shared instance, so every caller
     * sees the same registration state.
     */
    public static MeizuPushChannel getInstance() {
        if (sInstance == null) {
            synchronized (MeizuPushChannel.class) {
                if (sInstance == null) {
                    sInstance = new MeizuPushChannel();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected void requestToken(String appId, String appKey, long start) {
        PushManager.register(mContext, appId, appKey);
        // When the push id read back here is empty, onToken still reports a start success but
        // binds nothing to the account.
        onToken(PushManager.getPushId(mContext), start);
    }

    @Override
    protected void deleteToken() {
        PushManager.unRegister(mContext, getAppId(), getAppKey());
    }

    @Override
    public boolean isEnabled(Context context) {
        return XpnUtils.isSupportMeizuPush(context);
    }

    @Override
    public int getType() {
        return 64;
    }
}

/*
 * OPPO channel: init prepares the HeyTap SDK where allowed. start, inherited from
 * AppKeyPushChannel, calls requestToken, whose SDK callback either passes a register id to onToken
 * or reports the failure. deleteToken unregisters through the SDK.
 */
package com.alibaba.laiwang.xpn.oppo;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.laiwang.alive.monitor.XpnMonitor;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.alibaba.laiwang.xpn.utils.AppKeyPushChannel;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * OPPO (HeyTap) push channel, type 16, also used on OnePlus ROMs: registers with the app key and
 * secret and binds the register id that the SDK answers with to the account.
 */
public class OPPOPushChannel extends AppKeyPushChannel {

    private static final String TAG = "OPPOPushChannel";
    private static volatile OPPOPushChannel sInstance;

    private OPPOPushChannel() {
        super();
    }

    public static OPPOPushChannel getInstance() {
        if (sInstance == null) {
            synchronized (OPPOPushChannel.class) {
                if (sInstance == null) {
                    sInstance = new OPPOPushChannel();
                }
            }
        }
        return sInstance;
    }

    /**
     * The SDK is initialised only where the ROM or brand and the SDK class allow it.
     */
    @Override
    public synchronized void init(Context context) {
        // The base init runs before the guard, so it still happens on devices where the HeyTap SDK
        // is left uninitialised.
        super.init(context);
        if (!XpnUtils.shouldInitOPPOPush(context)) {
            return;
        }
        // Throwable is caught, so an error from SDK init, such as a missing class, is only traced
        // and does not break init.
        try {
            HeytapPushManager.init(context, XpnUtils.isDebug());
        } catch (Throwable throwable) {
            AliveTraceUtils.traceXpn(TAG, "init oppo push exception:", throwable.getMessage());
        }
    }

    @Override
    protected void requestToken(String appKey, String appSecret, final long start) {
        // AppKeyPushChannel.start passes the saved app id and app key, so appKey here holds the
        // app id and appSecret holds the app key.
        HeytapPushManager.register(mContext, appKey, appSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int code, String registerId) {
                if (code == 0) {
                    onToken(registerId, start);
                } else {
                    AliveTraceUtils.traceXpn(TAG, "oppo push register fail, code:", code);
                    // Elapsed time is measured from the request's uptime: a start of 1000 and an
                    // answer at 1250 report 250 ms.
                    XpnMonitor.reportStartXpnFail(getType(), String.valueOf(code),
                            "register fail:" + code, SystemClock.uptimeMillis() - start);
                }
            }

            @Override
            public void onUnRegister(int code) {
                // Unregistering is only traced here; innerStopXpnLocal reports the stop result
                // once deleteToken returns.
                AliveTraceUtils.traceXpn(TAG, "oppo push unregister, code:", code);
            }
        });
    }

    @Override
    protected void deleteToken() {
        HeytapPushManager.unRegister();
    }

    @Override
    public boolean isEnabled(Context context) {
        return XpnUtils.isSupportOPPOPush(context);
    }

    @Override
    public int getType() {
        return 16;
    }
}

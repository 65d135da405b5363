package com.alibaba.laiwang.xpn.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.alive.monitor.XpnMonitor;
import com.alibaba.laiwang.xpn.XpnMessageReceiver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;

/**
 * The vendor channels that register with an app id and key (Xiaomi, OPPO, Meizu). The keys given
 * to start, or saved by setXpnKeys, are kept per channel; start asks the vendor SDK for a token
 * when the registration has expired or is forced, and the token is bound to the account through
 * regDevice, as HwPushChannel does.
 */
public abstract class AppKeyPushChannel extends BasePushChannel {

    private final String mTag = getClass().getSimpleName();

    /** Empty values leave the saved ones unchanged. */
    @Override
    public void setXpnKeys(String appId, String appKey) {
        if (!TextUtils.isEmpty(appId)) {
            saveAppId(appId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            saveAppKey(appKey);
        }
    }

    @Override
    public synchronized void start(String appId, String appKey, XpnMessageReceiver receiver, boolean force) {
        String xpnName = AliveManager.getInstance().getXpnName(getType());
        boolean enable = isEnabled(mContext);
        AliveTraceUtils.infoOnce(mTag, xpnName, " push start enable:", enable, ", appId:", appId);
        if (!enable) {
            return;
        }
        setXpnKeys(appId, appKey);
        this.mReceiver = receiver;
        // A channel already registered or rejected skips the token request but still reaches
        // super.start.
        if (mState != RegState.SUCCESS && mState != RegState.REJECT) {
            boolean isExpired = isExpired();
            boolean isLogin = AuthService.getInstance().isLogin();
            AliveTraceUtils.traceXpn(mTag, "start ", xpnName, " push, expired:", isExpired,
                    ", forceRegister:", force, ", login:", isLogin);
            if (!isLogin) {
                XpnMonitor.reportStartXpnFailByAuthNotLogin(getType());
            }
            if ((isExpired || force) && isLogin) {
                final long start = SystemClock.uptimeMillis();
                try {
                    requestToken(getAppId(), getAppKey(), start);
                } catch (Throwable throwable) {
                    AliveTraceUtils.traceXpn(mTag, "start ", xpnName, " push exp:", throwable.getMessage());
                    XpnMonitor.reportStartXpnFailByException(getType(), throwable, SystemClock.uptimeMillis() - start);
                }
            } else {
                AliveTraceUtils.traceXpn(mTag, "start ", xpnName, " push, no need reg. ");
            }
        }
        super.start(appId, appKey, receiver, force);
    }

    /**
     * Asks the vendor SDK for this device's token and hands it to onToken, at once or when the
     * SDK answers; start is the uptime at which the request began.
     */
    protected abstract void requestToken(String appId, String appKey, long start) throws Exception;

    /**
     * An empty token still counts as a start success; registration then waits for the SDK to
     * deliver one.
     */
    protected void onToken(String token, long start) {
        if (!TextUtils.isEmpty(token)) {
            AliveTraceUtils.traceXpn(mTag, "get token success, type:", getType());
            regDevice(token);
        } else {
            AliveTraceUtils.traceXpn(mTag, "get token null, type:", getType());
        }
        XpnMonitor.reportStartXpnSuccess(getType(), token, SystemClock.uptimeMillis() - start);
    }

    /** Removes this device's token from the vendor SDK. */
    protected abstract void deleteToken() throws Exception;

    @Override
    protected void innerStopXpnLocal(Callback<Void> callback) {
        try {
            deleteToken();
            AliveTraceUtils.traceXpn(mTag, "stop push success, type:", getType());
            XpnMonitor.reportStopXpnSuccess(getType());
            AliveCallbackUtils.success(callback);
        } catch (Throwable throwable) {
            AliveTraceUtils.traceXpn(mTag, "stop push exception:", throwable.getMessage(), ", type:", getType());
            XpnMonitor.reportStopXpnFailByException(getType(), throwable);
            AliveCallbackUtils.exception(callback, throwable);
        }
    }

    /**
     * Like the Huawei and vivo channels: at most once a day, and only while logged out, the local
     * registration is stopped.
     */
    @Override
    public void unbindDevice() {
        if (!isNeedUnbind()) {
            AliveTraceUtils.traceXpn(mTag, "no bind, type:", getType());
            return;
        }
        boolean isLogin = AuthService.getInstance().isLogin();
        AliveTraceUtils.traceXpn(mTag, "start unbind, login:", isLogin, ", type:", getType());
        if (!isLogin) {
            stopXpnLocal();
        }
    }
}

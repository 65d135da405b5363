/*
 * Connects the app's push layer to Honor devices as one shared channel built on BasePushChannel.
 * Init starts the Honor SDK only when the device supports Honor push. Start asks the SDK for a
 * token in the background and passes a non-empty one to regDevice. It only asks when registration
 * is neither SUCCESS nor REJECT, the user is logged in, and the registration is expired, forced,
 * or another channel type is registered. Stopping deletes the token and reports the result to the
 * caller's callback. Every outcome is traced and reported to XpnMonitor, and SDK throwables are
 * caught rather than passed on.
 */
package com.alibaba.laiwang.xpn.honor;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.laiwang.alive.monitor.XpnMonitor;
import com.alibaba.laiwang.xpn.XpnMessageReceiver;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.utils.AliveCallbackUtils;
import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.alibaba.laiwang.xpn.utils.BasePushChannel;
import com.alibaba.laiwang.xpn.utils.RegState;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;

import java.util.HashMap;

import taurus.HonorCallback;
import taurus.HonorPushApi;

public class HonorPushChannel extends BasePushChannel {

    private static final String TAG = "HonorPushChannel";

    /**
     * The nested Holder class is initialized by the JVM on the first call, so the single instance
     * is created lazily and thread-safely without explicit locking.
     */
    public static HonorPushChannel getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        static final HonorPushChannel INSTANCE = new HonorPushChannel();

        private Holder() {
        }
    }

    @Override
    public boolean isEnabled(Context ctx) {
        return XpnUtils.isSupportHonorPush(ctx);
    }

    @Override
    synchronized public void init(Context context) {
        // The base init runs before the support check, so it happens even on devices where only
        // the Honor SDK initialization is skipped.
        super.init(context);
        if (!isEnabled(context)) {
            return;
        }
        try {
            HonorPushApi.getInstance().init(context, false);
        } catch (Throwable throwable) {
            // The throwable is only traced, so init never fails for the caller.
            AliveTraceUtils.traceXpn(TAG, "init exception:", throwable.getMessage());

        }
    }

    @Override
    public synchronized void start(String appId, String secret, XpnMessageReceiver
            mMessageReceiver, boolean force) {
        // Reads the context held by the base channel, so init is expected to have been called
        // before start.
        boolean enable = isEnabled(mContext);
        AliveTraceUtils.infoOnce(TAG, "start honor push enable:", enable);
        if (!enable) {
            return;
        }
        // The receiver is replaced before the state check, so a new receiver takes effect even
        // when no token request is made.
        this.mReceiver = mMessageReceiver;
        // A channel already in SUCCESS or REJECT skips the token request entirely but still
        // reaches the base start below.
        if (mState != RegState.SUCCESS && mState != RegState.REJECT) {
            boolean isExpired = isExpired();
            boolean isLogin = AuthService.getInstance().isLogin();
            AliveTraceUtils.traceXpn(TAG, "start honor push, expired:", isExpired, ", forceRegister:", force, ", login:", isLogin);
            if (!isLogin) {
                // A logged-out user is only reported here; the login check in the condition below
                // is what actually blocks registration.
                XpnMonitor.reportStartXpnFailByAuthNotLogin(getType());
            }
            int currentType = getCurrentRegisterXpnType();
            // 128 is this channel's own getType value, so any other positive type means a
            // different channel is registered and registration is forced. For example, currentType
            // 2 sets force to true, while 0 or 128 leaves it unchanged.
            if (currentType > 0 && currentType != 128) {
                AliveTraceUtils.traceXpn(TAG,"currentRegisterXpnType:", currentType, ", need force to register honor push");
                force = true;
            }
            if ((isExpired || force) && isLogin) {
                // uptimeMillis is monotonic, so the cost reported in every branch below is the
                // time since this point, even though the callbacks may run later.
                final long start = SystemClock.uptimeMillis();
                try {
                    // The result arrives in a callback that can run after start has returned and
                    // released its lock.
                    HonorPushApi.getInstance().getToken(new HonorCallback<String>() {
                        @Override
                        public void onSuccess(String token) {
                            // An empty token is not registered; the code waits for the token to
                            // arrive through the service's onNewToken, yet the attempt is still
                            // reported as a success with that token.
                            if (!TextUtils.isEmpty(token)) {
                                AliveTraceUtils.traceXpn(TAG, "start honor getPushToken success:", token);
                                regDevice(token);
                            } else {
                                AliveTraceUtils.traceXpn(TAG, "start honor getPushToken null, wait service");
                            }
                            XpnMonitor.reportStartXpnSuccess(getType(), token, SystemClock.uptimeMillis() - start);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            AliveTraceUtils.traceXpn(TAG, "start honor getPushToken fail, code:", code, ", reason:", message);
                            XpnMonitor.reportStartXpnFail(getType(), String.valueOf(code), message, SystemClock.uptimeMillis() - start);
                        }
                    });
                } catch (Throwable throwable) {
                    // Only the elapsed cost is attached when getToken itself throws synchronously.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("cost", SystemClock.uptimeMillis() - start);
                    AliveTraceUtils.traceXpn(TAG, "start honor getPushToken exp:",
                            throwable.getMessage(), ", ext:", params);
                    XpnMonitor.reportStartXpnFailByException(getType(), throwable, params);

                }
            } else {
                AliveTraceUtils.traceXpn(TAG, "start honor push, no need reg. ");
            }
        }
        // Base start runs on every path except the unsupported early return.
        super.start(appId, secret, mMessageReceiver, force);
    }

    @Override
    public void innerStopXpnLocal(final Callback<Void> callback) {
        // The callback gets exactly one outcome: success, the SDK failure code as a string, or the
        // throwable if deleteToken throws before any callback.
        try {
            HonorPushApi.getInstance().deleteToken(new HonorCallback<Void>() {

                @Override
                public void onSuccess(Void v) {
                    AliveTraceUtils.traceXpn(TAG, "stop honor push success");
                    XpnMonitor.reportStopXpnSuccess(getType());
                    AliveCallbackUtils.success(callback);
                }

                @Override
                public void onFailure(int code, String message) {
                    AliveTraceUtils.traceXpn(TAG,
                        "stop honor push failed, code::",
                        code,
                        ", reason:",
                        message);
                    XpnMonitor.reportStopXpnFail(getType(), String.valueOf(code), message);
                    AliveCallbackUtils.exception(callback, String.valueOf(code), message);
                }
            });
        } catch (Throwable throwable) {
            AliveTraceUtils.traceXpn(
                TAG,
                "stop honor push exception:",
                throwable);
            XpnMonitor.reportStopXpnFailByException(getType(), throwable);
            AliveCallbackUtils.exception(callback, throwable);
        }
    }

    @Override
    public void unbindDevice() {
    }

    @Override
    public int getType() {
        // Must match the value that start compares against the currently registered type.
        return 128;
    }
}

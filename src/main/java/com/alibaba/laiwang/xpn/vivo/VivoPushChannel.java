/*
 * Connects the app's push layer to the vivo PushClient SDK through a single process-wide channel
 * instance. init sets up the SDK when the device supports it. start turns push on, fetches the
 * registration id and passes it to regDevice. regDevice first tries to bind a profile id derived
 * from the logged-in user's open id, then registers the device through BasePushChannel, passing
 * along whether the profile step succeeded. Stopping deletes the stored profile, then the
 * registration id, and falls back to turning push off; every SDK outcome is reported to XpnMonitor
 * under getType().
 */
package com.alibaba.laiwang.xpn.vivo;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.laiwang.alive.monitor.XpnMonitor;
import com.alibaba.laiwang.xpn.XpnMessageReceiver;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.utils.AliveCallbackUtils;
import com.alibaba.laiwang.xpn.utils.AliveGrayUtils;
import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.alibaba.laiwang.xpn.utils.BasePushChannel;
import com.alibaba.laiwang.xpn.utils.RegState;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.VivoPushException;

import taurus.ProfileIdGenerator;
import taurus.StringUtils3;

public class VivoPushChannel extends BasePushChannel {
    private static final String TAG = "VivoPushChannel";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile VivoPushChannel sInstance;
    /**
     * Uptime in milliseconds at the latest registration attempt; each start-result report
     * subtracts it from the current uptime to give the elapsed time.
     */
    private long mStartTime;
    /**
     * Add-profile error code that onError treats as success, but only while the isVivoProfileIdOpt
     * switch is on.
     */
    private static final int ERROR_CODE_ALREADY_ADD_PROFILE_ID = 6018;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static VivoPushChannel getInstance() {
        if (sInstance == null) {
            synchronized (VivoPushChannel.class) {
                if (sInstance == null) {
                    sInstance = new VivoPushChannel();
                }
            }
        }
        return sInstance;
    }

    private VivoPushChannel() {
        super();
    }

    @Override
    public synchronized void init(Context context) {
        super.init(context);
        boolean enable = isEnabled(context);
        if (enable) {
            try {
                // Built with default builder settings; a VivoPushException from initialize is only
                // traced, and start does not check whether initialization succeeded.
                final PushConfig config = new PushConfig.Builder().build();
                PushClient.getInstance(context).initialize(config);
            } catch (VivoPushException e) {
                AliveTraceUtils.traceXpn(TAG, "init vivo pushclient exception " + e.getMessage());
            }
        }
    }

    @Override
    public synchronized void start(final String t1, final String t2, XpnMessageReceiver receiver, boolean forceReg) {
        boolean enable = isEnabled(mContext);
        AliveTraceUtils.traceXpn(TAG, "vivo push start enable:", enable);
        if (!enable) {
            return;
        }
        this.mReceiver = receiver;
        //如果vivoPush已注册成功或被拒绝，跳出执行
        if (mState == RegState.SUCCESS || mState == RegState.REJECT) {
            return;
        }

        boolean expired = isExpired();
        boolean isLogin = AuthService.getInstance().isLogin();
        if (!isLogin) {
            XpnMonitor.reportStartXpnFailByAuthNotLogin(getType());
        }
        AliveTraceUtils.traceXpn(TAG, "start vivo push, expired:", expired, ", forceRegister:", forceReg, ", login:", isLogin);
        if ((expired || forceReg) && isLogin) {
            if (XpnUtils.isDebug()) {
                Log.d(TAG, "start reg push");
            }
            // Taken just before turnOnPush, so reported durations cover both enabling push and
            // fetching the id.
            mStartTime = SystemClock.uptimeMillis();
            try {
                PushClient.getInstance(mContext).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // Only state 0 continues to getRegId; any other state is reported with the
                        // state as the failure code.
                        if (state == 0) {
                            AliveTraceUtils.traceXpn(TAG, "start vivo push success, getRegId...");
                            PushClient.getInstance(mContext).getRegId(new IPushQueryActionListener() {
                                @Override
                                public void onSuccess(String t) {
                                    // An empty or null id is reported as an exception with the
                                    // elapsed time, and nothing is registered.
                                    if (!TextUtils.isEmpty(t)) {
                                        AliveTraceUtils.traceXpn(TAG, "getRegId success:", t);
                                        XpnMonitor.reportStartXpnSuccess(getType(), t, SystemClock.uptimeMillis() - mStartTime);
                                        // getInstance() is this same singleton, so registration
                                        // continues in regDevice below.
                                        getInstance().regDevice(t);
                                    } else {
                                        AliveTraceUtils.traceXpn(TAG, "getRegId empty");
                                        XpnMonitor.reportStartXpnFailByException(getType(), new RuntimeException("dt:getRegId empty"),
                                                SystemClock.uptimeMillis() - mStartTime);
                                    }
                                }

                                @Override
                                public void onFail(Integer integer) {
                                    AliveTraceUtils.traceXpn(TAG, "getRegId fail:", integer);
                                    XpnMonitor.reportStartXpnFail(getType(), String.valueOf(integer), "getRegId fail:" + integer,
                                            SystemClock.uptimeMillis() - mStartTime);
                                }
                            });
                        } else {
                            AliveTraceUtils.traceXpn(TAG, "start vivo push failed, onStateChanged state=" + state);
                            XpnMonitor.reportStartXpnFail(getType(), String.valueOf(state),
                                    "start vivo push failed:" + state, SystemClock.uptimeMillis() - mStartTime);
                        }
                    }
                });
            } catch (Throwable e) {
                // Covers only exceptions thrown synchronously by turnOnPush; results that arrive
                // later through the listener are reported inside it.
                AliveTraceUtils.traceXpn(TAG, "start vivo push exception, ", Log.getStackTraceString(e));
                XpnMonitor.reportStartXpnFailByException(getType(), e, SystemClock.uptimeMillis() - mStartTime);
            }
        }
    }
    @Override
    public void innerStopXpnLocal(final Callback<Void> callback) {
        deleteProfile();
        try {
            PushClient.getInstance(mContext).deleteRegid(new IPushActionListener(){
                @Override
                public void onStateChanged(int ret) {
                    AliveTraceUtils.traceXpn(TAG, "delete vivo push token ret:", ret);
                    if (ret == 0) {
                        XpnMonitor.reportStopXpnSuccess(getType());
                        AliveCallbackUtils.success(callback);
                    } else {
                        turnOffPush(callback);
                    }
                }
            });
        } catch (Throwable throwable) {
            AliveTraceUtils.traceXpn(TAG, "stop vivo push exception:", throwable);
            XpnMonitor.reportStopXpnFailByException(getType(), throwable);
            AliveCallbackUtils.exception(callback, throwable);
        }
    }

    /**
     * Fallback after deleteRegid fails. For example, ret=1 reports code "1" with reason "stop vivo
     * push fail:1" to both the monitor and the callback.
     */
    private void turnOffPush(final Callback<Void> callback) {
        PushClient.getInstance(mContext).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int ret) {
                AliveTraceUtils.traceXpn(TAG, "stop vivo push ret:" + ret);
                if (ret == 0) {
                    XpnMonitor.reportStopXpnSuccess(getType());
                    AliveCallbackUtils.success(callback);
                } else {
                    String code = String.valueOf(ret);
                    String reason = StringUtils3.concat("stop vivo push fail:", ret);
                    XpnMonitor.reportStopXpnFail(getType(), code, reason);
                    AliveCallbackUtils.exception(callback, code, reason);
                }
            }
        });
    }
    @Override
    public boolean isEnabled(Context context) {
        return XpnUtils.isSupportVivoPush(context);
    }

    @Override
    public void unbindDevice() {
        if (!isNeedUnbind()) {
            AliveTraceUtils.traceXpn(TAG, "VivoPushChannel no bind");
            return;
        }
        boolean login = AuthService.getInstance().isLogin();
        AliveTraceUtils.traceXpn(TAG, "vivo push start unbind, login:", login);
        if (!login) {
            stopXpnLocal();
        }
    }

    @Override
    public void regDevice(final String regId) {
        addProfile(new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AliveTraceUtils.errorOnce(TAG, "addProfile success");
                regVivoPush(regId, true);
            }

            @Override
            public void onException(String code, String reason) {
                AliveTraceUtils.errorOnce(TAG, "addProfile exp, code:", code, ", reason:", reason);
                regVivoPush(regId, false);
            }

            @Override
            public void onProgress(Void aVoid, int progress) {

            }
        });
    }

    /**
     * Delegates to the base registration, which receives the profile flag; the result is only
     * traced.
     */
    private void regVivoPush(String regId, boolean profileSuccess) {
        super.regDevice(regId, profileSuccess, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AliveTraceUtils.errorOnce(TAG, "regVivoPush success");
            }

            @Override
            public void onException(String code, String reason) {
                AliveTraceUtils.errorOnce(TAG, "regVivoPush exp, code:", code, ", reason:", reason);
            }

            @Override
            public void onProgress(Void aVoid, int progress) {

            }
        });
    }

    /**
     * Checks run in order: the gray switch, SDK profile support (0 means supported), a positive
     * open id, and a non-empty generated id. Each failed check completes the callback with an
     * exception and returns. The catch turns any thrown error into the same exception path, so the
     * callback is always completed.
     */
    private void addProfile(final Callback<Void> callback) {
        if (!AliveGrayUtils.isVivoPushProfileIdEnable()) {
            AliveTraceUtils.infoOnce(TAG, "vivo push profileId not enable");
            AliveCallbackUtils.exception(callback, "switch disable", "switch disable");
            return;
        }
        try {
            int ret = PushClient.getInstance(mContext).isSupportSyncProfileInfo();
            if (ret != 0) {
                String msg = "not support profile:" + ret;
                AliveTraceUtils.infoOnce(TAG, msg);
                XpnMonitor.reportXpnFail(getType(), msg, msg, "add_profile");
                AliveCallbackUtils.exception(callback, msg, msg);
                return;
            }

            final long openId = AuthService.getInstance().getOpenId();
            if (openId <= 0) {
                AliveTraceUtils.infoOnce(TAG, "add profile return, openId <= 0");
                XpnMonitor.reportXpnFail(getType(), "auth openId invalid", "auth openId invalid", "add_profile");
                AliveCallbackUtils.exception(callback, "auth openId invalid", "auth openId invalid");
                return;
            }

            final String profileId = ProfileIdGenerator.generate(String.valueOf(openId));
            if (TextUtils.isEmpty(profileId)) {
                AliveTraceUtils.infoOnce(TAG, "add profile return, profileId is empty", ", openId:", openId);
                XpnMonitor.reportXpnFail(getType(), "profileId is empty", "profileId is empty", "add_profile");
                AliveCallbackUtils.exception(callback, "profileId is empty", "profileId is empty");
                return;
            }

            // A stored id equal to the new one succeeds without any SDK call; a different stored
            // id is deleted before the new one is added.
            String lastProfileId = getProfileId();
            if (!TextUtils.isEmpty(lastProfileId)) {
                if (TextUtils.equals(lastProfileId, profileId)) {
                    AliveTraceUtils.infoOnce(TAG, "already add profile, profileId:", profileId, ", openId:", openId);
                    AliveCallbackUtils.success(callback);
                    return;
                } else {
                    deleteProfile();
                }
            }

            PushClient.getInstance(mContext).addProfileId(profileId, new IPushRequestCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    AliveTraceUtils.infoOnce(TAG, "add profile success, profileId:", profileId, ", ret:", integer, ", openId:", openId);
                    // Saved only after the SDK confirms, which lets the equality check above skip
                    // the request on later calls.
                    saveProfileId(profileId);
                    XpnMonitor.reportXpnSuccess(getType(), "add_profile");
                    AliveCallbackUtils.success(callback);
                }

                @Override
                public void onError(int errorCode) {
                    String msg = "add profile failed: " + errorCode;
                    AliveTraceUtils.errorOnce(TAG, msg, ", openId:", openId);
                    // In this branch the profile id is not saved, so later calls will not take the
                    // already-added shortcut and will request again.
                    if (errorCode == ERROR_CODE_ALREADY_ADD_PROFILE_ID && AliveGrayUtils.isVivoProfileIdOpt()) {
                        XpnMonitor.reportXpnSuccess(getType(), "add_profile");
                        AliveCallbackUtils.success(callback);
                    } else {
                        XpnMonitor.reportXpnFail(getType(), "exception", msg, "add_profile");
                        AliveCallbackUtils.exception(callback, "exception", msg);
                    }
                }
            });

            // Logs that the request was issued, not its outcome, which arrives asynchronously in
            // the callback above.
            AliveTraceUtils.infoOnce(TAG, "add profile, profileId:", profileId, ", openId:", openId);
        } catch (Throwable e) {
            AliveTraceUtils.errorOnce(TAG, "add profile exp:", e.getMessage());
            XpnMonitor.reportXpnFail(getType(), "exception", e.getMessage(), "add_profile");
            AliveCallbackUtils.exception(callback, "exception", e.getMessage());
        }
    }

    /**
     * Takes no callback; outcomes are only traced and reported. Nothing happens when no profile id
     * is stored or the SDK lacks profile support.
     */
    private void deleteProfile() {
        try {
            final String profileId = getProfileId();
            if (TextUtils.isEmpty(profileId)) {
                AliveTraceUtils.traceXpn(TAG, "deleteProfile return, ", "profileId is empty");
                return;
            }
            int ret = PushClient.getInstance(mContext).isSupportSyncProfileInfo();
            if (ret != 0) {
                String msg = "not support profile:" + ret;
                AliveTraceUtils.infoOnce(TAG, msg);
                XpnMonitor.reportXpnFail(getType(), msg, msg, "delete_profile");
                return;
            }

            // The local id is cleared before the SDK request, so even if onError follows, the next
            // addProfile finds no stored id and adds afresh.
            removeProfileId();

            PushClient.getInstance(mContext).deleteProfileId(profileId, new IPushRequestCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    AliveTraceUtils.traceXpn(TAG, "deleteProfile success, profileId:", profileId, ", ret:", integer);
                    XpnMonitor.reportXpnSuccess(getType(), "delete_profile");
                }

                @Override
                public void onError(int errorCode) {
                    String msg = "deleteProfile failed:" + errorCode;
                    AliveTraceUtils.traceXpn(TAG, msg);
                    XpnMonitor.reportXpnFail(getType(), "exception", msg, "delete_profile");
                }
            });
        } catch (Throwable e) {
            AliveTraceUtils.errorOnce(TAG, "deleteProfile exp:", e.getMessage());
            XpnMonitor.reportXpnFail(getType(), "exception", e.getMessage(), "delete_profile");
        }
    }
    @Override
    public int getType() {
        // Type code passed to every XpnMonitor report made by this channel.
        return 32;
    }

}

/*
 * Drives the device's vendor push channels and FCM through one process-wide instance. Callers
 * choose channels with XpnType bit masks; registration, unregistration and local stop run on a
 * lazily created executor. init also installs an app lifecycle listener that reports channel info
 * when the app goes to the background and may retry registration when it returns. Incoming
 * payloads reach per-channel dispatchers, which parse them into XpnMessage, record and trace them,
 * may take a wake lock, keep the latest one and pass it to the registered handlers. init or
 * initVivo must run first, because they set the Context that many later calls pass to the
 * channels.
 */
package com.alibaba.laiwang.alive;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.laiwang.alive.model.XpnInfo;
import com.alibaba.laiwang.alive.monitor.XpnMonitor;
import com.alibaba.laiwang.xpn.XpnMessage;
import com.alibaba.laiwang.xpn.XpnMessageHandler;
import com.alibaba.laiwang.xpn.XpnMessageReceiver;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.fcm.FCMChannel;
import com.alibaba.laiwang.xpn.honor.HonorPushChannel;
import com.alibaba.laiwang.xpn.huawei.HwPushChannel;
import com.alibaba.laiwang.xpn.meizu.MeizuPushChannel;
import com.alibaba.laiwang.xpn.oppo.OPPOPushChannel;
import com.alibaba.laiwang.xpn.rpc.XpnDeviceRpc;
import com.alibaba.laiwang.xpn.utils.AliveGrayUtils;
import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.alibaba.laiwang.xpn.utils.BasePushChannel;
import com.alibaba.laiwang.xpn.utils.RomUtils;
import com.alibaba.laiwang.xpn.utils.WakeupUtils;
import com.alibaba.laiwang.xpn.vivo.VivoPushChannel;
import com.alibaba.laiwang.xpn.xiaomi.XiaomiPushChannel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.auth.AuthService;
import com.laiwang.protocol.android.LWP;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;

import taurus.Logger5;
import taurus.NamedExecutor;

public class AliveManager {

    private static final String TAG = "AliveManager";
    /**
     * Handlers that get every parsed message, in the order they were registered; the list's own
     * monitor guards every read and write.
     */
    private final List<XpnMessageHandler> mXpnMessageHandlers = new LinkedList<XpnMessageHandler>();
    /**
     * Set only at the end of init, so on a Vivo ROM, where init returns early, it stays false.
     */
    private boolean mIsInit;
    private static volatile AliveManager sInstance = null;
    /**
     * Built on first use by getExecutor; volatile so that other threads see the published executor
     * without taking the lock.
     */
    private static volatile NamedExecutor mExecutor;
    /**
     * Read and written only while holding the AliveManager.class lock, the same lock
     * setSwitchProvider takes.
     */
    private static SwitchProvider sSwitchProvider;
    /**
     * Application context from init or initVivo; null until one of them has run.
     */
    private Context mContext;
    /**
     * Compensation registrations made since a token was last seen; regXpnCompensate resets it to 0
     * whenever the current channel has a token.
     */
    private int mRegXpnCompensateIndex;
    /**
     * elapsedRealtime of the last registerXpn call that passed its gates; starts at 0, so the
     * first compensation check measures the interval from boot.
     */
    private long mStartRegXpnTime;
    /**
     * Last message that parsed, replaced on each dispatch and never cleared.
     */
    private XpnMessage mLastXpnMessage;

    private AliveManager() {
    }

    /**
     * Double-checked lazy creation; volatile on sInstance keeps a thread from seeing a reference
     * to an unfinished object.
     */
    public static AliveManager getInstance() {
        if (sInstance == null) {
            synchronized (AliveManager.class) {
                if (sInstance == null) {
                    sInstance = new AliveManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Same double-checked pattern as getInstance; every register, unregister and local-stop task
     * goes through this executor.
     */
    private static Executor getExecutor() {
        if (mExecutor == null) {
            synchronized (AliveManager.class) {
                if (mExecutor == null) {
                    mExecutor = new NamedExecutor("wk_xpn_executor", 1);
                }
            }
        }
        return mExecutor;
    }

    public static void setDebuggable(boolean debug) {
        XpnUtils.setDebug(debug);
    }

    /**
     * The provider controls isSupportSmartPush and isXpnReconnectLwp; both read it under this same
     * class lock.
     */
    public static void setSwitchProvider(SwitchProvider switchProvider) {
        synchronized (AliveManager.class) {
            sSwitchProvider = switchProvider;
        }
    }

    /**
     * Idempotent and synchronized, so concurrent or repeated calls initialise the six channels and
     * add the lifecycle listener only once. On a Vivo ROM it returns before setting mContext,
     * initialising any channel or adding the listener, which leaves initVivo to handle that
     * device.
     */
    public synchronized void init(Context context) {
        if (mIsInit) {
            return;
        }

        if (RomUtils.isVivoRom()) {
            return;
        }
        mContext = context.getApplicationContext();
        //初始化小米推送
        XiaomiPushChannel.getInstance().init(mContext);
        //初始化华为推送
        HwPushChannel.getInstance().init(mContext);
        //初始化荣耀推送
        HonorPushChannel.getInstance().init(mContext);
        //初始化FCM推送
        FCMChannel.getInstance().init(mContext);
        //初始化OPPO推送
        OPPOPushChannel.getInstance().init(mContext);
        //初始化魅族推送
        MeizuPushChannel.getInstance().init(mContext);

        registerAppStatusReceiver();

        mIsInit = true;
    }

    /**
     * Going to the background stores the elapsedRealtime timestamp and reports channel info.
     * Coming to the foreground may retry registration. Both callbacks share the single instance's
     * state.
     */
    private void registerAppStatusReceiver() {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        monitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterBackground() {
                AliveTraceUtils.traceXpn(TAG, "enter background");
                // elapsedRealtime keeps counting in deep sleep and is the same clock as
                // mStartRegXpnTime, so these times can be compared.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                XpnMonitor.updateEnterBgTime(elapsedRealtime);
                reportXpnInfo();
            }

            @Override
            public void onEnterForeground() {
                AliveTraceUtils.traceXpn(TAG, "enter foreground");
                regXpnCompensate();
            }
        });
    }

    /**
     * Runs only when logged in and launch is done; the work then moves to a Doraemon thread. A
     * present token resets the counter and re-registers without force. An empty token registers
     * with force only when the last error code is configured for retry and the counter is below
     * the limit (default 2). With the default, two foreground returns with an empty token cause
     * two forced registrations; later returns do nothing until a token shows up.
     */
    private void regXpnCompensate() {
        if (!AuthService.getInstance().isLogin()) {
            AliveTraceUtils.traceXpn(TAG, "not login");
            return;
        }

        if (!MainModuleInterface.getInterfaceImpl().isLaunchFinish()) {
            AliveTraceUtils.traceXpn(TAG, "launch not finish, regXpnCompensate return");
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.start("AliveManager-regXpnCompensate", new Runnable() {

            @Override
            public void run() {
                XpnInfo xpnInfo = getXpnInfo();
                AliveTraceUtils.traceXpn(TAG, "regXpnCompensate：", xpnInfo);

                // getXpnInfo returns null when no type is recorded and no channel is supported on
                // the device, so nothing is registered.
                if (xpnInfo != null) {

                    // 距上次注册xpn的间隔过短则不注册
                    long currentTime = SystemClock.elapsedRealtime();
                    // Default 30000 ms. Example: a registration at 100000 ms followed by
                    // foreground at 120000 ms gives 20000 < 30000, so this call returns; at 140000
                    // ms it goes on.
                    long regXpnCompensateInterval = AliveGrayUtils.getRegXpnCompensateIntervalConfig(30000L);
                    if (currentTime - mStartRegXpnTime < regXpnCompensateInterval) {
                        AliveTraceUtils.traceXpn(TAG, "interval in ", regXpnCompensateInterval, ", do not reg xpn");
                        return;
                    }

                    // TextUtils.isEmpty treats null and "" alike. getXpnInfo's fallback path never
                    // assigns xpnToken, so a device with no recorded type also ends up in this
                    // branch.
                    if (TextUtils.isEmpty(xpnInfo.xpnToken)) {
                        // 判断是否允许补偿注册
                        // 1. 注册错误码在White list
                        // 2. 补偿次数不能超过MaxCount
                        if (canRegXpnCompensate() &&
                                mRegXpnCompensateIndex < AliveGrayUtils.getRegXpnCompensateCntConfig(2)) {
                            AliveTraceUtils.traceXpn(TAG, "reg xpn compensate, index:", mRegXpnCompensateIndex);
                            MainModuleInterface.getInterfaceImpl().registerXpn(true);
                            // Counted only after the forced registration is requested, so the
                            // limit caps the number of requests.
                            mRegXpnCompensateIndex++;
                        }
                    } else {
                        mRegXpnCompensateIndex = 0;
                        MainModuleInterface.getInterfaceImpl().registerXpn(false);
                    }

                }
            }
        });
    }

    /**
     * Membership test against the configured error codes, using the list's contains and so equals;
     * the last registration error code comes from XpnMonitor.
     */
    private boolean canRegXpnCompensate() {
        return AliveGrayUtils.getRegXpnCompensateErrorCodeConfig().contains(XpnMonitor.getRegXpnErrorCode());
    }

    /**
     * Skipped when logged out; otherwise it builds XpnInfo on a Doraemon thread, not on the
     * lifecycle callback's thread, and passes it to XpnMonitor.
     */
    private void reportXpnInfo() {
        if (!AuthService.getInstance().isLogin()) {
            AliveTraceUtils.traceXpn(TAG, "not login");
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.start("AliveManager-reportXpnInfo", new Runnable() {

            @Override
            public void run() {
                XpnInfo xpnInfo = getXpnInfo();
                AliveTraceUtils.traceXpn(TAG, xpnInfo);
                XpnMonitor.reportXpnInfo(xpnInfo);
            }
        });
    }

    /**
     * Does the Vivo-ROM work that init skips. It is neither synchronized nor guarded by a flag, so
     * each call initialises the channel again. It adds no lifecycle listener, so on that ROM no
     * background report or foreground compensation happens.
     */
    public void initVivo(Context context) {
        if (RomUtils.isVivoRom()) {
            mContext = context.getApplicationContext();
            VivoPushChannel.getInstance().init(mContext);
        }
    }

    /**
     * An else-if chain, so only the first matching bit gets the keys, in the order XIAOMI, HONOR,
     * HUAWEI, FCM, OPPO, VIVO, MEIZU. Example: XIAOMI|HUAWEI (3) sets keys only on the XIAOMI
     * channel, so pass one bit per call.
     */
    public synchronized void setXpnKeys(int xpnType, String appId, String appKey) {
        if ((xpnType & XpnType.XIAOMI) == XpnType.XIAOMI) {
            XiaomiPushChannel.getInstance().setXpnKeys(appId, appKey);
        } else if ((xpnType & XpnType.HONOR) == XpnType.HONOR) {
            HonorPushChannel.getInstance().setXpnKeys(appId, appKey);
        } else if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI) {
            HwPushChannel.getInstance().setXpnKeys(appId, appKey);
        } else if ((xpnType & XpnType.FCM) == XpnType.FCM) {
            FCMChannel.getInstance().setXpnKeys(appId, appKey);
        } else if ((xpnType & XpnType.OPPO) == XpnType.OPPO) {
            OPPOPushChannel.getInstance().setXpnKeys(appId, appKey);
        } else if ((xpnType & XpnType.VIVO) == XpnType.VIVO) {
            VivoPushChannel.getInstance().setXpnKeys(appId, appKey);
        } else if ((xpnType & XpnType.MEIZU) == XpnType.MEIZU) {
            MeizuPushChannel.getInstance().setXpnKeys(appId, appKey);
        }
    }

    /**
     * Distinct powers of two, so values combine with OR; every method tests a bit with (mask &
     * bit) == bit. No channel in this class handles ACCS.
     */
    public static class XpnType {
        public static final int XIAOMI = 1;
        public static final int HUAWEI = 2;
        @Deprecated
        public static final int ACCS = 4;
        public static final int FCM = 8;
        public static final int HONOR = 128;
        public static final int OPPO = 16;
        public static final int VIVO = 32;
        public static final int MEIZU = 64;
    }

    public static class XpnFlag {
        public static final int FLAG_DEFAULT = 0;
        public static final int FLAG_SMART = 1;
    }

    @Deprecated
    public synchronized void setTTid(String ttid) {
    }

    @Deprecated
    public synchronized String getTTid() {
        return null;
    }

    @Deprecated
    public void registerXpn(final int xpnType, final XpnMessageReceiver receiver, final String... extras) {
        // Forwards with forceRegister false.
        registerXpn(xpnType, receiver, false, extras);
    }

    @Deprecated
    public void registerXpnV2(final int xpnType, final XpnMessageReceiver receiver, final boolean forceRegister, final String... extras) {
        registerXpn(xpnType, receiver, forceRegister, extras);
    }

    /**
     * Unlike setXpnKeys, every bit in the mask starts its own channel. XIAOMI, HUAWEI, OPPO and
     * MEIZU need at least two extras and are skipped without notice if extras is null or shorter.
     * FCM, VIVO and HONOR get null for the first two arguments. Each channel gets its own
     * dispatcher tagged with its single bit, so handlers can tell which channel a message came
     * from.
     */
    public void registerXpn(final int xpnType, final XpnMessageReceiver receiver, final boolean forceRegister, final String... extras) {
        boolean isLaunchByActivity = MainModuleInterface.getInterfaceImpl().isLaunchByActivity();
        boolean isLaunchFinish = MainModuleInterface.getInterfaceImpl().isLaunchFinish();
        // An activity started the app and launch is still running: none of the interception gates
        // apply, and registration goes ahead.
        if (isLaunchByActivity && !isLaunchFinish) {
            // do nothing
        } else {
            // Not started by an activity and launch not finished is treated as a background
            // auto-launch; it is intercepted only if the gray switch allows it.
            if (!isLaunchByActivity && !isLaunchFinish && AliveGrayUtils.isRegXpnInterceptBgAutoLaunch()) { // background auto launch
                AliveTraceUtils.traceXpn(TAG, "bg auto launch, do not reg xpn");
                return;
            }

            LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (monitor.isBackground() && AliveGrayUtils.isRegXpnInterceptBackground()) {
                AliveTraceUtils.traceXpn(TAG, "background, do not reg xpn");
                return;
            }

            long bgTime = XpnMonitor.getBgKeepTime();
            long bgKeepTimeConfig = AliveGrayUtils.getIgnoreXpnBgKeepTimeConfig(60000L);
            // Default 60000 ms. Example: a background keep time of 90000 ms with the switch on
            // gives 90000 > 60000, so registration is skipped.
            if (bgTime > bgKeepTimeConfig && AliveGrayUtils.isRegXpnInterceptKeepBg()) {
                AliveTraceUtils.traceXpn(TAG, "bg keep on:", bgTime, ", > ", bgKeepTimeConfig);
                return;
            }
        }

        // Written on the caller's thread and only after all gates pass, so intercepted calls do
        // not move the 30-second compensation window in regXpnCompensate.
        mStartRegXpnTime = SystemClock.elapsedRealtime();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // extras[0] and extras[1] become the first two start arguments for each channel
                // that needs them.
                if ((xpnType & XpnType.XIAOMI) == XpnType.XIAOMI && extras != null && extras.length >= 2) {
                    XiaomiPushChannel.getInstance().start(extras[0], extras[1], createXpnMessageDispatcher(XpnType.XIAOMI, receiver), forceRegister);
                }

                if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI && extras != null && extras.length >= 2) {
                    HwPushChannel.getInstance().start(extras[0], extras[1], createXpnMessageDispatcher(XpnType.HUAWEI, receiver), forceRegister);
                }

                if ((xpnType & XpnType.FCM) == XpnType.FCM) {
                    FCMChannel.getInstance().start(null, null, createXpnMessageDispatcher(XpnType.FCM, receiver), forceRegister);
                }

                if ((xpnType & XpnType.OPPO) == XpnType.OPPO && extras != null && extras.length >= 2) {
                    OPPOPushChannel.getInstance().start(extras[0], extras[1], createXpnMessageDispatcher(XpnType.OPPO, receiver), forceRegister);
                }

                if ((xpnType & XpnType.VIVO) == XpnType.VIVO) {
                    VivoPushChannel.getInstance().start(null, null, createXpnMessageDispatcher(XpnType.VIVO, receiver), forceRegister);
                }

                if ((xpnType & XpnType.MEIZU) == XpnType.MEIZU && extras != null && extras.length >= 2) {
                    MeizuPushChannel.getInstance().start(extras[0], extras[1], createXpnMessageDispatcher(XpnType.MEIZU, receiver), forceRegister);
                }

                if ((xpnType & XpnType.HONOR) == XpnType.HONOR) {
                    HonorPushChannel.getInstance().start(null, null, createXpnMessageDispatcher(XpnType.HONOR, receiver), forceRegister);
                }
            }
        });
    }

    /**
     * FCM是否注册成功
     */
    public boolean isRegisteredFCM() {
        return FCMChannel.getInstance().isRegSuccess();
    }

    /**
     * No listener is attached, so payloads go only through the internal dispatch path.
     */
    public XpnMessageReceiver createXpnMessageDispatcher(int xpnType) {
        return createXpnMessageDispatcher(xpnType, null);
    }

    /**
     * The optional listener gets the raw bytes first, on the same thread. Internal dispatch comes
     * after it, so an exception from the listener also prevents parsing and handler delivery.
     */
    private XpnMessageReceiver createXpnMessageDispatcher(final int xpnType, final XpnMessageReceiver listener) {
        return new XpnMessageReceiver() {
            @Override
            public void onReceive(byte[] machine) {
                if (listener != null) {
                    listener.onReceive(machine);
                }
                dispatchXpnMessage(xpnType, machine);
            }
        };
    }

    /**
     * Null until a payload parses.
     */
    public XpnMessage getLastXpnMessage() {
        return mLastXpnMessage;
    }

    /**
     * A payload that fails JSON parsing is logged and dropped. It is not reported, no handler sees
     * it, and mLastXpnMessage keeps its old value.
     */
    private void dispatchXpnMessage(int xpnType, byte[] machine) {
        XpnMessage xpnMessage = null;
        try {
            xpnMessage = XpnMessage.create(xpnType, machine);
        } catch (JSONException e) {
            Logger5.log("[TAG] XPN", "[XPN] receive invalid xpn push message", "base");
        }

        if (xpnMessage != null) {
            String biz = xpnMessage.getBiz();
            XpnMonitor.reportXpnPassThroughV2(xpnType, biz);
            AliveTraceUtils.traceXpn(TAG, "xpn pass through biz:", biz);

            // The wake lock is taken only when the wakeup option is on and the message's biz is in
            // the configured list. It is not released here; releaseWakeupLock does that.
            if (AliveGrayUtils.isXpnWakeupOpt() &&
                    AliveGrayUtils.getXpnWakeupBizConfig().contains(biz)) {
                // 设置wakeupLock
                AliveTraceUtils.traceXpn(TAG, "acquire wakeLock and detect lwp");
                WakeupUtils.acquireWakeLock(mContext);

                // 唤醒lwp
                if (AliveGrayUtils.isLwpDetect()) {
                    // LWP.detect runs only inside the wake-lock case and needs its own switch.
                    LWP.detect(null);
                }
            }

            // save
            mLastXpnMessage = xpnMessage;

            // Handlers run while the list lock is held, so another thread's register or unregister
            // waits until dispatch ends. A handler that changes the list on this same thread gets
            // past the lock, because it is reentrant; the loop walks a copy, so that change takes
            // effect from the next dispatch.
            synchronized (mXpnMessageHandlers) {
                for (XpnMessageHandler handler : new LinkedList<XpnMessageHandler>(mXpnMessageHandlers)) {
                    if (handler != null) {
                        handler.onReceive(xpnType, xpnMessage);
                    }
                }
            }
        }
    }

    /**
     * Null and duplicate handlers (by equals) are ignored, so each handler gets a message once. It
     * locks the same monitor as dispatch, so a call from another thread waits while a dispatch is
     * in progress.
     */
    public void registerXpnMessageHandler(XpnMessageHandler handler) {
        if (handler != null) {
            synchronized (mXpnMessageHandlers) {
                if (!mXpnMessageHandlers.contains(handler)) {
                    mXpnMessageHandlers.add(handler);
                }
            }
        }
    }

    /**
     * Removes the single entry with an equal handler; register keeps entries unique, so there is
     * never a second one to remove.
     */
    public void unregisterXpnMessageHandler(XpnMessageHandler handler) {
        if (handler != null) {
            synchronized (mXpnMessageHandlers) {
                mXpnMessageHandlers.remove(handler);
            }
        }
    }

    public void releaseWakeupLock() {
        // Paired with the wake lock that dispatchXpnMessage takes for configured biz values.
        WakeupUtils.releaseWakeLock();
    }

    public void unregisterXpn(int xpnType) {
        // Unregisters without reporting any result.
        unregisterXpn(xpnType, null);
    }

    /**
     * Runs on the executor, so the method returns before any channel stops. The same callback goes
     * to the stop of every selected channel.
     */
    public void unregisterXpn(final int xpnType, final Callback<Void> callback) {

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if ((xpnType & XpnType.XIAOMI) == XpnType.XIAOMI) {
                    XiaomiPushChannel.getInstance().stop(callback);
                }

                if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI) {
                    HwPushChannel.getInstance().stop(callback);
                }

                if ((xpnType & XpnType.FCM) == XpnType.FCM) {
                    FCMChannel.getInstance().stop(callback);
                }

                if ((xpnType & XpnType.OPPO) == XpnType.OPPO) {
                    OPPOPushChannel.getInstance().stop(callback);
                }

                if ((xpnType & XpnType.VIVO) == XpnType.VIVO) {
                    VivoPushChannel.getInstance().stop(callback);
                }

                if ((xpnType & XpnType.MEIZU) == XpnType.MEIZU) {
                    MeizuPushChannel.getInstance().stop(callback);
                }

                if ((xpnType & XpnType.HONOR) == XpnType.HONOR) {
                    HonorPushChannel.getInstance().stop(callback);
                }
            }
        });
    }

    /**
     * 本地停止Xpn
     */
    public void stopXpnLocal(final int xpnType) {

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if ((xpnType & XpnType.XIAOMI) == XpnType.XIAOMI) {
                    XiaomiPushChannel.getInstance().stopXpnLocal();
                }

                if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI) {
                    HwPushChannel.getInstance().stopXpnLocal();
                }

                if ((xpnType & XpnType.FCM) == XpnType.FCM) {
                    FCMChannel.getInstance().stopXpnLocal();
                }

                if ((xpnType & XpnType.OPPO) == XpnType.OPPO) {
                    OPPOPushChannel.getInstance().stopXpnLocal();
                }

                if ((xpnType & XpnType.VIVO) == XpnType.VIVO) {
                    VivoPushChannel.getInstance().stopXpnLocal();
                }

                if ((xpnType & XpnType.MEIZU) == XpnType.MEIZU) {
                    MeizuPushChannel.getInstance().stopXpnLocal();
                }

                if ((xpnType & XpnType.HONOR) == XpnType.HONOR) {
                    HonorPushChannel.getInstance().stopXpnLocal();
                }
            }
        });
    }

    /**
     * Unlike unregisterXpn and stopXpnLocal, this runs on the caller's thread. Each selected
     * channel gets mContext, which is null if neither init nor initVivo has run.
     */
    public void disableXpn(int xpnType) {
        if ((xpnType & XpnType.FCM) == XpnType.FCM) {
            FCMChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.XIAOMI) == XpnType.XIAOMI) {
            XiaomiPushChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI) {
            HwPushChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.OPPO) == XpnType.OPPO) {
            OPPOPushChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.VIVO) == XpnType.VIVO) {
            VivoPushChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.MEIZU) == XpnType.MEIZU) {
            MeizuPushChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.HONOR) == XpnType.HONOR) {
            HonorPushChannel.getInstance().disableChannel(mContext);
        }
    }

    /**
     * Only the HUAWEI bit counts here, and only on a ROM that RomUtils reports as Huawei; every
     * other bit is ignored.
     */
    public void unbindDevice(int xpnType) {
        if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI) {
            if (RomUtils.isHuaweiRom()) {
                HwPushChannel.getInstance().unbindDevice();
            }
        }
    }

    /**
     * Chooses by ROM detection, not by mask; the first match wins. The isOnePlusRom check also
     * goes to the OPPO channel. Meizu, Honor and FCM have no branch here.
     */
    public void unbindDevice() {
        if (RomUtils.isHuaweiRom()) {
            HwPushChannel.getInstance().unbindDevice();
        } else if (RomUtils.isXiaomiRom()) {
            XiaomiPushChannel.getInstance().unbindDevice();
        } else if (RomUtils.isOppoRom() || RomUtils.isOnePlusRom()) {
            OPPOPushChannel.getInstance().unbindDevice();
        } else if (RomUtils.isVivoRom()) {
            VivoPushChannel.getInstance().unbindDevice();
        }
    }

    public int getXpnType() {
        // The raw mask recorded by BasePushChannel; it can be 0 or hold several bits.
        return BasePushChannel.getCurrentRegisterXpnType();
    }

    public String getXpnName() {
        return getXpnName(BasePushChannel.getCurrentRegisterXpnType());
    }

    /**
     * Full info, with token, expiry, register time and profile id, needs the recorded mask to
     * equal one XpnTypeEnum value exactly. Otherwise it falls back to the first channel the device
     * supports, filling only type, name and desc, and returns null if none is supported. Example:
     * mask 3 (XIAOMI|HUAWEI) finds a channel, but from(3) is null, so the fallback path is taken.
     */
    public XpnInfo getXpnInfo() {
        int xpnType = BasePushChannel.getCurrentRegisterXpnType();
        XpnInfo info;

        XpnTypeEnum xpnTypeEnum = XpnTypeEnum.from(xpnType);
        BasePushChannel xpnChannel = null;
        if ((xpnType & XpnType.XIAOMI) == XpnType.XIAOMI) {
            xpnChannel = XiaomiPushChannel.getInstance();
        } else if ((xpnType & XpnType.HONOR) == XpnType.HONOR) {
            xpnChannel = HonorPushChannel.getInstance();
        } else if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI) {
            xpnChannel = HwPushChannel.getInstance();
        } else if ((xpnType & XpnType.FCM) == XpnType.FCM) {
            xpnChannel = FCMChannel.getInstance();
        } else if ((xpnType & XpnType.OPPO) == XpnType.OPPO) {
            xpnChannel = OPPOPushChannel.getInstance();
        } else if ((xpnType & XpnType.VIVO) == XpnType.VIVO) {
            xpnChannel = VivoPushChannel.getInstance();
        } else if ((xpnType & XpnType.MEIZU) == XpnType.MEIZU) {
            xpnChannel = MeizuPushChannel.getInstance();
        }

        if (xpnTypeEnum != null && xpnChannel != null) {
            info = new XpnInfo();
            info.xpnType = xpnType;
            info.xpnName = xpnTypeEnum.xpnName;
            info.xpnDesc = info.xpnName;
            info.xpnToken = xpnChannel.getToken();
            info.expired = xpnChannel.isExpired();
            info.registerTimestamp = xpnChannel.getRegisterTime();
            info.profileId = xpnChannel.getProfileId();
        } else {
            // FCM is tried first only when LWP says the user is not from China; otherwise the
            // order is HONOR, HUAWEI, XIAOMI, OPPO, VIVO, MEIZU.
            if (!LWP.isFromChina() && XpnUtils.isSupportFCM(mContext)) {
                xpnTypeEnum = XpnTypeEnum.FCM;
            } else if (XpnUtils.isSupportHonorPush(mContext)) {
                xpnTypeEnum = XpnTypeEnum.HONOR;
            } else if (XpnUtils.isSupportHuaweiPush(mContext)) {
                xpnTypeEnum = XpnTypeEnum.HUAWEI;
            } else if (XpnUtils.isSupportMIUIPush(mContext)) {
                xpnTypeEnum = XpnTypeEnum.XIAOMI;
            } else if (XpnUtils.isSupportOPPOPush(mContext)) {
                xpnTypeEnum = XpnTypeEnum.OPPO;
            } else if (XpnUtils.isSupportVivoPush(mContext)) {
                xpnTypeEnum = XpnTypeEnum.VIVO;
            } else if (XpnUtils.isSupportMeizuPush(mContext)) {
                xpnTypeEnum = XpnTypeEnum.MEIZU;
            }

            if (xpnTypeEnum != null) {
                info = new XpnInfo();
                info.xpnType = xpnTypeEnum.xpnType;
                info.xpnName = xpnTypeEnum.xpnName;
                info.xpnDesc = info.xpnName;
            } else {
                info = null;
            }
        }

        return info;
    }

    /**
     * First matching bit wins, in the order XIAOMI, HUAWEI, FCM, OPPO, VIVO, MEIZU, HONOR, which
     * checks HUAWEI before HONOR, unlike getXpnName. It returns null when no bit matches.
     */
    public String getToken(int xpnType) {
        String token = null;

        if ((xpnType & XpnType.XIAOMI) == XpnType.XIAOMI) {
            token = XiaomiPushChannel.getInstance().getToken();
        } else if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI) {
            token = HwPushChannel.getInstance().getToken();
        } else if ((xpnType & XpnType.FCM) == XpnType.FCM) {
            token = FCMChannel.getInstance().getToken();
        } else if ((xpnType & XpnType.OPPO) == XpnType.OPPO) {
            token = OPPOPushChannel.getInstance().getToken();
        } else if ((xpnType & XpnType.VIVO) == XpnType.VIVO) {
            token = VivoPushChannel.getInstance().getToken();
        } else if ((xpnType & XpnType.MEIZU) == XpnType.MEIZU) {
            token = MeizuPushChannel.getInstance().getToken();
        } else if ((xpnType & XpnType.HONOR) == XpnType.HONOR) {
            token = HonorPushChannel.getInstance().getToken();
        }

        return token;
    }

    /**
     * Ignores the recorded mask and picks the first vendor channel the device supports. FCM's
     * token is used whenever that gives an empty token or no vendor is supported, wherever the
     * user is.
     */
    public String getToken() {
        String token = null;

        if (XpnUtils.isSupportHonorPush(mContext)) {
            token = HonorPushChannel.getInstance().getToken();
        } else if (XpnUtils.isSupportHuaweiPush(mContext)) {
            token = HwPushChannel.getInstance().getToken();
        } else if (XpnUtils.isSupportMIUIPush(mContext)) {
            token = XiaomiPushChannel.getInstance().getToken();
        } else if (XpnUtils.isSupportOPPOPush(mContext)) {
            token = OPPOPushChannel.getInstance().getToken();
        } else if (XpnUtils.isSupportVivoPush(mContext)) {
            token = VivoPushChannel.getInstance().getToken();
        } else if (XpnUtils.isSupportMeizuPush(mContext)) {
            token = MeizuPushChannel.getInstance().getToken();
        }

        if (TextUtils.isEmpty(token)) {
            token = FCMChannel.getInstance().getToken();
        }

        return token;
    }

    /**
     * A null callback returns at once, with no report and no RPC. An empty token counts as success
     * without a server call. Otherwise the RPC result is reported and then forwarded to the
     * callback. The same ext map, holding the token, goes with the start report and the outcome
     * report.
     */
    public void unregisterDeviceV2(final Callback<Void> callback) {
        if (callback == null) {
            return;
        }

        final int xpnType = BasePushChannel.getCurrentRegisterXpnType();
        String xpnName = getXpnName(xpnType);
        String xpnToken = getToken(xpnType);
        AliveTraceUtils.traceXpn(TAG, "unregisterDeviceV2 xpnType:", xpnName, ", token:", xpnToken);

        final Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("xpnToken", xpnToken);
        String action = "unregister_xpn_v2";
        XpnMonitor.reportStart(xpnType, ext, action);

        if (TextUtils.isEmpty(xpnToken)) {
            AliveTraceUtils.traceXpn(TAG, "unregisterDeviceV2 current deviceToken is null, return success");
            XpnMonitor.reportSuccess(xpnType, ext, action);
            CallbackUtils.onSuccess(callback, null);
        } else {
            XpnDeviceRpc.unregisterDeviceV2(xpnToken, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    AliveTraceUtils.traceXpn(TAG, "unregisterDeviceV2 success");
                    XpnMonitor.reportSuccess(xpnType, ext, "unregister_xpn_v2");
                    CallbackUtils.onSuccess(callback, null);
                }

                @Override
                public void onException(String code, String reason) {
                    AliveTraceUtils.traceXpn(TAG, "unregisterDeviceV2 exception, code:", code, ", reason:", reason);
                    XpnMonitor.reportFail(xpnType, code, reason, ext, "unregister_xpn_v2");
                    CallbackUtils.onException(callback, code, reason);
                }

                @Override
                public void onProgress(Void aVoid, int progress) {

                }
            });
        }
    }

    /**
     * Without a provider, only debug builds answer, based on Huawei push support. With a provider,
     * its switch must be on, and then the channel decides, outside the class lock.
     */
    public boolean isSupportSmartPush() {
        synchronized (AliveManager.class) {
            if (sSwitchProvider == null) {
                if (XpnUtils.isDebug()) {
                    return XpnUtils.isSupportHuaweiPush(mContext);
                }
                return false;
            }

            if (!sSwitchProvider.isSupportSmartPush()) {
                return false;
            }
        }

        return HwPushChannel.getInstance().isSupportSmartPush();
    }

    /**
     * False whenever no provider has been set.
     */
    public boolean isXpnReconnectLwp() {
        synchronized (AliveManager.class) {
            if (sSwitchProvider != null) {
                return sSwitchProvider.isXpnReconnectLwp();
            }
        }

        return false;
    }

    /**
     * 获取推送通道名称
     */
    public String getXpnName(int xpnType) {
        if ((xpnType & XpnType.XIAOMI) == XpnType.XIAOMI) {
            return "xiaomi";
        } else if ((xpnType & XpnType.HONOR) == XpnType.HONOR) {
            return "honor";
        } else if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI) {
            return "huawei";
        } else if ((xpnType & XpnType.FCM) == XpnType.FCM) {
            return "fcm";
        } else if ((xpnType & XpnType.OPPO) == XpnType.OPPO) {
            return "oppo";
        } else if ((xpnType & XpnType.VIVO) == XpnType.VIVO) {
            return "vivo";
        } else if ((xpnType & XpnType.MEIZU) == XpnType.MEIZU) {
            return "meizu";
        }

        return null;
    }

    @Deprecated
    public void registerXpnUser(final int xpnType, final String key) {
    }

    @Deprecated
    public void setAccsAppReceiver(Context receiver) {
    }

    /**
     * Pairs each single channel bit with the same name getXpnName returns for it.
     */
    public enum XpnTypeEnum {
        HUAWEI(XpnType.HUAWEI, "huawei"),
        OPPO(XpnType.OPPO, "oppo"),
        VIVO(XpnType.VIVO, "vivo"),
        XIAOMI(XpnType.XIAOMI, "xiaomi"),
        MEIZU(XpnType.MEIZU, "meizu"),
        FCM(XpnType.FCM, "fcm"),
        HONOR(XpnType.HONOR, "honor");

        public int xpnType;
        public String xpnName;

        XpnTypeEnum(int xpnType, String xpnName) {
            this.xpnType = xpnType;
            this.xpnName = xpnName;
        }

        /**
         * Linear scan with exact equality, so 0 and combined masks return null.
         */
        public static XpnTypeEnum from(int xpnType) {
            for (XpnTypeEnum typeEnum : values()) {
                if (typeEnum.xpnType == xpnType) {
                    return typeEnum;
                }
            }

            return null;
        }
    }

}

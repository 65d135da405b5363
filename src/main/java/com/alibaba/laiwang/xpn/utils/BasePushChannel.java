/*
 * Registers a device's push token with the server, keeps that registration in shared preferences,
 * and removes it again, as a base that each concrete push channel extends. A subclass supplies
 * getType(), the local stop step and the no-argument unbind; init() must run first because it sets
 * the static mContext and mPrefsTools that most other methods read. Registration passes from
 * regDevice through guard checks into innerRegDevice, which sends a UserDeviceModel through
 * XpnDeviceRpc.regDev; the outcome sets mState and the stored keys. On the token-conflict error
 * the channel unregisters itself and asks for a fresh registration, at most once per instance.
 * stop() clears the stored info, stops the channel locally and unregisters the token on the
 * server.
 */
package com.alibaba.laiwang.xpn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.alive.idl.xpn.models.UnbindDeviceModel;
import com.alibaba.laiwang.alive.idl.xpn.models.UserDeviceModel;
import com.alibaba.laiwang.alive.monitor.XpnAlarm;
import com.alibaba.laiwang.alive.monitor.XpnMonitor;
import com.alibaba.laiwang.xpn.XpnMessageReceiver;
import com.alibaba.laiwang.xpn.rpc.XpnDeviceRpc;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.auth.AuthService;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.dp.DeviceSecuritySDK;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.AppUtils2;
import taurus.BaseStringUtils;
import taurus.MainExecutor;
import taurus.StringUtils3;

public abstract class BasePushChannel {
    public static final String ERROR_CODE_EXCEPTION = "exception";
    private static final String TAG = "BasePushChannel";
    /**
     * One day in milliseconds: 1000 × 3600 × 24 = 86,400,000. Both isExpired and isNeedUnbind
     * compare elapsed time against it.
     */
    protected static final int REG_INTERVAL = 1000 * 3600 * 24;
    protected static final String XPN_KEY_APPKEY = "xpn_key_appkey";
    protected static final String XPN_KEY_APPID = "xpn_key_appid";
    protected static final String XPN_KEY_APP_SECRET = "xpn_key_app_secret";
    /**
     * Default preference key for the stored registration id. Every read and removal goes through
     * getKey(), so a subclass that overrides getKey() moves all of them together.
     */
    protected static final String XPN_KEY_REGID = "xpn_key_regid";
    protected static final String XPN_KEY_PROFILE_ID = "xpn_key_profile_id";
    protected static final String XPN_KEY_REG_TIME = "xpn_key_reg_time";
    /**
     * Holds the type of the channel that last registered successfully; it is one key shared by all
     * channels, unlike the per-type keys built with getType().
     */
    protected static final String XPN_KEY_TYPE = "xpn_key_type";
    protected static final String XPN_KEY_UMID_TOKEN = "xpn_key_umid_token";
    /**
     * Combined with the type and the current openId in getPrefKeyOfConflictRid, so a remembered
     * conflicting id applies only to one channel and one user.
     */
    private static final String XPN_KEY_LAST_CONFLICT_RID = "xpn_key_last_conflict_rid";
    private static final String XPN_KEY_UNBIND_TIME = "xpn_key_unbind_time";
    /**
     * These LAST_* keys record the latest successful registration; they are only read back to add
     * details to a token-conflict report.
     */
    private static final String XPN_KEY_LAST_RID = "xpn_key_last_rid";
    private static final String XPN_KEY_LAST_XPN_TYPE = "xpn_key_last_xpn_type";
    private static final String XPN_KEY_LAST_UID = "xpn_key_last_uid";
    private static final String XPN_KEY_LAST_UMID = "xpn_key_last_umid";
    private static final String XPN_KEY_LAST_DID = "xpn_key_last_did";
    private static final String XPN_KEY_LAST_REG_TIMESTAMP = "xpn_key_last_reg_timestamp";

    private static final String ERROR_CODE_TOKEN_CONFLICT = "40060006";
    /**
     * The counter below only ever increments in this class, so with a limit of 1 each instance
     * retries after a token conflict at most once in its lifetime.
     */
    private static final int RETRY_MAX_CNT_ON_TOKEN_CONFLICT = 1;

    protected XpnMessageReceiver mReceiver;
    /**
     * Static, so all channel instances share one context and one preference store, set by the
     * first init() call.
     */
    protected static PrefsTools mPrefsTools;
    /**
     * Volatile because it is written from asynchronous RPC callbacks and read elsewhere.
     */
    protected volatile RegState mState = RegState.DEFAULT;
    protected volatile boolean mSupportSmartPush;

    public static Context mContext;
    /**
     * Marks a local stop in progress; it is cleared only from the callback that stopXpnLocal wraps
     * around innerStopXpnLocal.
     */
    private volatile boolean mIsStopXpnOngoing;
    private AtomicInteger mRetryCntOnTokenConflict = new AtomicInteger(0);


    public synchronized void init(Context context) {
        // Locks the class rather than the instance because mContext and mPrefsTools are static;
        // only the first caller's context is kept, and later calls reuse it.
        synchronized (BasePushChannel.class) {
            if (mContext == null) {
                mContext = context;
                mPrefsTools = new PrefsTools(context);
            }
        }
        if (!isEnabled(context)) {
            return;
        }

        // Each enabled init() call registers a new AuthReceiver, so calling init() twice on a
        // channel registers two receivers.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.wukong.auth.KICKOUT");
        filter.addAction("com.alibaba.wukong.auth.LOGOUT");
        LocalBroadcastManager.getInstance(context).registerReceiver(new AuthReceiver(), filter);
    }

    /**
     * The parameters are not used here; this base version only hands any held boot message to the
     * receiver.
     */
    public synchronized void start(final String appId, final String appKey,
                                   final XpnMessageReceiver receiver, final boolean supportSmartPush) {
        delegateBootMsg(receiver);
    }

    private byte[] mBootMsg;
    /**
     * Does nothing unless both a boot message and a receiver are present.
     */
    protected void delegateBootMsg(final XpnMessageReceiver receiver) {
        if (mBootMsg != null) {
            if (receiver != null) {
                receiver.onReceive(mBootMsg);
            }
        }
    }

    /** 设置推送appid/appkey*/
    public void setXpnKeys(final String appId, final String appKey) {}

    /**
     * Removes XPN_KEY_TYPE only when this channel owns it, so stopping one channel does not erase
     * another channel's record of a successful registration.
     */
    private void clearXpnInfo() {
        mPrefsTools.remove(getKey());
        mPrefsTools.remove(XPN_KEY_REG_TIME + getType());
        if (getCurrentRegisterXpnType() == getType()) {
            mPrefsTools.remove(XPN_KEY_TYPE);
        }
        mState = RegState.DEFAULT;
        mSupportSmartPush = false;
        mReceiver = null;
    }

    /** 停止推送*/
    public synchronized void stop() {
        stop(null);
    }

    /**
     * The rid is read before clearXpnInfo() because clearing removes it; reversing the order would
     * leave nothing to unregister. The caller's callback only follows the local stop, while the
     * server unregistration reports to the monitor alone.
     */
    public synchronized void stop(final Callback<Void> callback) {
        String xpnName = AliveManager.getInstance().getXpnName(getType());
        boolean enable = isEnabled(mContext);
        AliveTraceUtils.traceXpn(TAG,
                "stop push enable:", enable, ", xpnName:", xpnName);
        if (!enable) {
            return;
        }

        String rid = mPrefsTools.getString(getKey(), null);
        AliveTraceUtils.traceXpn(TAG,
                "stop push, rid:", rid, ", xpnName:", xpnName);
        clearXpnInfo();
        stopXpnLocal(callback);
        if (!TextUtils.isEmpty(rid)) {
            unregDevice(rid);
        }
    }

    /** 停止本地推送，保留服务端注册关系*/
    public void stopXpnLocal() {
        stopXpnLocal(null);
    }
    /**
     * When the gray switch is on and a stop is already running, this returns without invoking the
     * callback. A subclass's innerStopXpnLocal must call back on every path, or the flag stays set
     * and later stops are refused.
     */
    public void stopXpnLocal(final Callback<Void> callback) {
        if (mIsStopXpnOngoing && AliveGrayUtils.isStopXpnLocalOpt()) {
            AliveTraceUtils.traceXpn(TAG, "stop xpn ongoing", ", type:", getType());
            XpnMonitor.reportStopXpnFail(getType(), "stop xpn ongoing", "stop xpn ongoing");
            return;
        }
        mIsStopXpnOngoing = true;
        innerStopXpnLocal(new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AliveCallbackUtils.success(callback);
                mIsStopXpnOngoing = false;
            }

            @Override
            public void onProgress(Void aVoid, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                AliveCallbackUtils.exception(callback, code, reason);
                mIsStopXpnOngoing = false;
            }
        });
    }
    /**
     * Subclasses perform the channel-specific local shutdown here and must report the result
     * through the given callback.
     */
    protected abstract void innerStopXpnLocal(final Callback<Void> callback);

    /** 消息到来*/
    public void onReceived(final byte[] bytes) {
        XpnMonitor.reportXpnPassThrough(getType());
        if (mReceiver == null) {
            AliveTraceUtils.traceXpn(TAG,
                    "mReceiver is null , create default XpnMessageReceiver");
            mReceiver = AliveManager.getInstance().createXpnMessageDispatcher(getType());
        }
        mReceiver.onReceive(bytes);
        AliveTraceUtils.traceXpn(TAG, "onReceived end");
    }

    public void regDevice(final String regId) {
        regDevice(regId, false, null);
    }

    /**
     * Checks run in this order: empty id, login, enabled, remembered conflict id; any failed check
     * returns without calling the callback. The conflict check is skipped when smart push is
     * requested.
     */
    protected void regDevice(final String regId, final boolean supportSmartPush, final Callback<Void> callback) {
        AliveTraceUtils.traceXpn(TAG,
                "regDevice regId:", regId, ", supportProfileId:", supportSmartPush,
                ", type:", getType());
        if (TextUtils.isEmpty(regId)) {
            AliveTraceUtils.traceXpn(TAG,
                    "regDevice return: regId is null, type:", getType());
            return;
        }

        if (!AuthService.getInstance().isLogin()) {
            AliveTraceUtils.traceXpn(TAG,
                    "regDevice return: not login, type:", getType());
            return;
        }

        if (!isEnabled(mContext)) {
            AliveTraceUtils.traceXpn(TAG,
                    "regDevice return: not enable, type:", getType());
            return;
        }

        if (!supportSmartPush) {
            // Example: an earlier attempt for this type and user failed with the conflict code for
            // id "A", so regDevice("A") stops here without an RPC and reports a filtered failure;
            // a different id, or a logout that clears the remembered id, lets the call go through.
            if (TextUtils.equals(regId, getConflictRid())) {
                AliveTraceUtils.traceXpn(TAG,
                        "regDevice return: conflict rid:", regId, ", type:", getType());
                XpnMonitor.reportXpnDuplicateConflict(getType(), regId);
                reportXpnFailFilter("token conflict", "token conflict");
                return;
            }
        }

        innerRegDevice(regId, supportSmartPush, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                CallbackUtils.onSuccess(callback, aVoid);
                XpnMonitor.reportXpnSuccess(getType(), "register_xpn");
                XpnMonitor.reportXpnSuccess(getType(), "register_xpn_filter");
                // 类型 128 注册成功后停止类型 2 的本地推送
                if (getType() == 128) {
                    AliveManager.getInstance().stopXpnLocal(2);
                }
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
                XpnMonitor.reportXpnFail(getType(), code, reason, "register_xpn");
                reportXpnFailFilter(code, reason);
            }

            @Override
            public void onProgress(Void aVoid, int progress) {
                // nothing
            }
        });
    }

    /**
     * 上报过滤后的失败记录：
     * 仅当当前注册成功的推送类型不是本通道时才上报
     */
    private void reportXpnFailFilter(String code, String reason) {
        // Also reports when no type has been recorded yet (a stored value of 0 or less), not only
        // when another channel holds the registration.
        int currentRegisterXpnType = getCurrentRegisterXpnType();
        if (currentRegisterXpnType <= 0 || currentRegisterXpnType != getType()) {
            XpnMonitor.reportXpnFail(getType(), code, reason, "register_xpn_filter");
        }
    }

    /**
     * Fails with code "-4" before any RPC when no usable umid token exists; deviceId is always
     * sent empty.
     */
    private void innerRegDevice(final String regId, final boolean supportSmartPush, final Callback<Void> callback) {
        final UserDeviceModel model = new UserDeviceModel();
        model.deviceToken = regId;
        model.system = getType();
        model.packageName = AppUtils2.getPackageName(mContext);
        model.deviceId = "";
        final String umidToken = getUmidToken();
        if (isUmidInvalid(umidToken)) {
            String exception = StringUtils3.join("get umidToken fail:", umidToken);
            AliveTraceUtils.traceXpn(TAG, exception);
            CallbackUtils.onException(callback, "-4", exception);
            return;
        }
        model.umidToken = umidToken;
        // Sent as 1 or 0 because the model field is numeric.
        model.supportProfileId = supportSmartPush ? 1 : 0;
        AliveTraceUtils.traceXpn(TAG,
                "regDevice ", model);
        XpnDeviceRpc.regDev(model, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                XpnMonitor.setRegXpnErrorCode(null);
                // A success clears the remembered conflict id, so a token rejected earlier can be
                // registered again later.
                saveConflictRid(null);
                AliveTraceUtils.traceXpn(TAG,
                        "regDevice success, type:", getType());

                mState = RegState.SUCCESS;
                // Recording the type makes getCurrentRegisterXpnType() report this channel, which
                // reportXpnFailFilter and clearXpnInfo depend on.
                mPrefsTools.setInt(XPN_KEY_TYPE, getType());
                mPrefsTools.setString(getKey(), regId);
                // One timestamp is used for both the per-type registration time and the
                // last-registration record, so the two stay equal.
                long time = System.currentTimeMillis();
                mPrefsTools.setLong(XPN_KEY_REG_TIME + getType(), time);

                mPrefsTools.setString(XPN_KEY_LAST_RID, regId);
                mPrefsTools.setInt(XPN_KEY_LAST_XPN_TYPE, getType());
                mPrefsTools.setLong(XPN_KEY_LAST_UID, AuthService.getInstance().getOpenId());
                mPrefsTools.setString(XPN_KEY_LAST_UMID, model.umidToken);
                mPrefsTools.setString(XPN_KEY_LAST_DID,AuthService.getInstance().getDeviceId());
                mPrefsTools.setLong(XPN_KEY_LAST_REG_TIMESTAMP, time);

                CallbackUtils.onSuccess(callback, aVoid);
            }

            @Override
            public void onProgress(Void aVoid, int progress) {
            // nothing
            }

            @Override
            public void onException(String code, String reason) {
                XpnMonitor.setRegXpnErrorCode(code);
                AliveTraceUtils.errorOnce(TAG,
                        "regDevice failed code:", code, ", reason:", reason, ", type:", getType());
                // A code whose parsed value is above 1000 takes the server-rejection path below;
                // any other failure only sets FAILED. Smart push is turned off on every failure.
                int iCode = BaseStringUtils.parseInt(code);
                mSupportSmartPush = false;
                if (iCode > 1000) {
                    boolean isConflict = TextUtils.equals(code, ERROR_CODE_TOKEN_CONFLICT);
                    if (isConflict) {
                        // Remembering the id makes later regDevice calls for this type and user
                        // refuse it without another RPC.
                        saveConflictRid(regId);

                        String lastRid = mPrefsTools.getString(XPN_KEY_LAST_RID, "");
                        int lastXpnType = mPrefsTools.getInt(XPN_KEY_LAST_XPN_TYPE, 0);
                        long lastUid = mPrefsTools.getLong(XPN_KEY_LAST_UID, 0L);
                        String lastUmid = mPrefsTools.getString(XPN_KEY_LAST_UMID, "");
                        String lastDid = mPrefsTools.getString(XPN_KEY_LAST_DID, "");
                        long lastRegTimestamp = mPrefsTools.getLong(XPN_KEY_LAST_REG_TIMESTAMP, 0L);

                        long uid = AuthService.getInstance().getOpenId();
                        String did = AuthService.getInstance().getDeviceId();
                        String xpnName = AliveManager.getInstance().getXpnName(getType());

                        HashMap<String, String> dimens = new HashMap<String, String>();
                        dimens.put("uid", String.valueOf(uid));
                        dimens.put("xpnType", String.valueOf(getType()));
                        dimens.put("xpnName", xpnName);
                        dimens.put("rid", regId);
                        dimens.put("umid", model.umidToken);
                        dimens.put("did", did);

                        // The count is reported only when an earlier successful registration
                        // exists to compare with; the alarm below fires for every conflict.
                        if (!TextUtils.isEmpty(lastRid)) {
                            String lastXpnName = AliveManager.getInstance().getXpnName(lastXpnType);
                            dimens.put("lastUid", String.valueOf(lastUid));
                            dimens.put("lastXpnType", String.valueOf(lastXpnType));
                            dimens.put("lastXpnName", lastXpnName);
                            dimens.put("lastRid", lastRid);
                            dimens.put("lastUmid", lastUmid);
                            dimens.put("lastDid", lastDid);
                            dimens.put("lastRegTimestamp", String.valueOf(lastRegTimestamp));
                            XpnMonitor.reportCount(getType(), dimens, "xpn_token_conflict");
                        }
                        AliveTraceUtils.traceXpn(TAG, "xpn conflict:", dimens);
                        XpnAlarm.alarmXpnConflict(dimens);
                    }

                    // token 冲突时停止推送并重试注册一次
                    if (isConflict && mRetryCntOnTokenConflict.get() < RETRY_MAX_CNT_ON_TOKEN_CONFLICT) {
                        final String xpnName = AliveManager.getInstance().getXpnName(getType());
                        AliveTraceUtils.traceXpn(TAG,
                                "token conflict, need stop and retry once, xpnName:", xpnName);
                        mRetryCntOnTokenConflict.incrementAndGet();
                        mState = RegState.FAILED;
                        MainExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                AliveTraceUtils.traceXpn(TAG,
                                        "token conflict, stop and retry once, xpnName:", xpnName);
                                AliveManager.getInstance().unregisterXpn(getType(), new Callback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        AliveTraceUtils.traceXpn(TAG,
                                                "token conflict, stop success, xpnName:", xpnName);
                                        MainModuleInterface.getInterfaceImpl().registerXpn(true);
                                    }

                                    @Override
                                    public void onProgress(Void aVoid, int progress) {
                                    // nothing
                                    }

                                    @Override
                                    public void onException(String stopCode, String stopReason) {
                                        AliveTraceUtils.traceXpn(TAG,
                                                "token conflict, stop exception, xpnName:",
                                                xpnName, ", code:", stopCode, ", reason:", stopReason);
                                    }
                                });
                            }
                        });
                    } else {
                        mState = RegState.REJECT;
                    }
                } else {
                    mState = RegState.FAILED;
                }
                // The caller gets the original error in every branch, even while a retry is still
                // pending.
                CallbackUtils.onException(callback, code, reason);
            }
        });
    }

    public void saveConflictRid(String conflictRid) {
        mPrefsTools.setString(getPrefKeyOfConflictRid(), conflictRid);
    }

    /**
     * Includes the openId read at call time, so saving before and reading after a user change use
     * different keys.
     */
    private String getPrefKeyOfConflictRid() {
        return StringUtils3.join(
                XPN_KEY_LAST_CONFLICT_RID, "_", getType(), "_", AuthService.getInstance().getOpenId());
    }

    private String getConflictRid() {
        return mPrefsTools.getString(getPrefKeyOfConflictRid(), null);
    }

    /**
     * Treats an empty token and one fixed placeholder string as unusable; innerRegDevice then
     * fails with "-4".
     */
    private static boolean isUmidInvalid(String umidToken) {
        return TextUtils.isEmpty(umidToken)
                || TextUtils.equals(umidToken, "000000000000000000000000");
    }

    /**
     * Returns the cached token when one is stored; otherwise asks DeviceSecuritySDK and caches
     * only a usable result, so an unusable token is fetched again next time. If the SDK throws,
     * the value read from preferences is returned and the caller treats it as invalid.
     */
    private String getUmidToken() {
        String umidToken = mPrefsTools.getString(XPN_KEY_UMID_TOKEN, null);
        if (!TextUtils.isEmpty(umidToken)) {
            return umidToken;
        }
        try {
            umidToken = DeviceSecuritySDK.getInstance(mContext).getSecurityToken();
            if (!isUmidInvalid(umidToken)) {
                mPrefsTools.setString(XPN_KEY_UMID_TOKEN, umidToken);
            }
        } catch (Exception e) {
            AliveTraceUtils.traceXpn(TAG,
                    "get umidToken exception:", e.getMessage(), ", type:", getType());
        }
        return umidToken;
    }

    /**
     * Only reports success or failure to the monitor; state changes happen inside
     * innerUnregDevice.
     */
    protected void unregDevice(final String regId) {
        innerUnregDevice(regId, new Callback<Void>() {
            @Override
            public void onException(String code, String reason) {
                XpnMonitor.reportXpnFail(getType(), code, reason, "unregister_xpn");
            }

            @Override
            public void onSuccess(Void aVoid) {
                XpnMonitor.reportXpnSuccess(getType(), "unregister_xpn");
            }

            @Override
            public void onProgress(Void aVoid, int progress) {
            }
        });
    }

    /**
     * Fails with "-1" for an empty id and "-2" when logged out, before any RPC.
     */
    private void innerUnregDevice(final String regId, final Callback<Void> callback) {
        AliveTraceUtils.infoOnce(TAG,
                "BasePushChannel unregDevice regId:", regId, ", type:", getType());
        if (TextUtils.isEmpty(regId)) {
            CallbackUtils.onException(callback, "-1", "regId is null");
            return;
        }

        boolean isLogin = AuthService.getInstance().isLogin();
        AliveTraceUtils.infoOnce(TAG,
                "BasePushChannel unregDevice isLogin:", isLogin);
        if (!isLogin) {
            CallbackUtils.onException(callback, "-2", "not login");
            return;
        }

        XpnDeviceRpc.unregDev(regId, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AliveTraceUtils.infoOnce(TAG,
                        "BasePushChannel unregDevice success, type:", getType());
                // A successful server unregistration returns the channel to its default state.
                mState = RegState.DEFAULT;
                mSupportSmartPush = false;
            }

            @Override
            public void onProgress(Void aVoid, int progress) {
                // nothing
            }

            @Override
            public void onException(String code, String reason) {
                AliveTraceUtils.infoOnce(TAG,
                        "BasePushChannel unregDevice fail code:", code + ", reason:",
                        reason, ", type:", getType());
            }
        });
    }

    /**
     * Follows getToken(), so a disabled channel always counts as unregistered.
     */
    public boolean isRegistered() {
        return !TextUtils.isEmpty(getToken());
    }

    public long getRegisterTime() {
        return mPrefsTools.getLong(XPN_KEY_REG_TIME + getType(), 0L);
    }

    /**
     * Example: a registration stored at time t and checked at t + 25 h gives 90,000,000 >
     * 86,400,000, so it is expired. A stored time later than now, after a clock change, also
     * counts as expired, and a missing time reads as 0, which makes the gap far above one day.
     */
    public boolean isExpired() {
        String regId = mPrefsTools.getString(getKey(), null);
        if (TextUtils.isEmpty(regId)) return true;

        long registerTime = getRegisterTime();
        long now = System.currentTimeMillis();
        if (now - registerTime > REG_INTERVAL || registerTime > now) {
            return true;
        }
        return false;
    }

    public String getToken() {
        if (isEnabled(mContext)) {
            return mPrefsTools.getString(getKey(), null);
        }

        return null;
    }
    protected abstract int getType();

    /**
     * 注销设备
     *
     */
    public abstract void unbindDevice();

    /**
     * Runs only while the channel is enabled and the user is logged out. The unbind time is
     * written right after the RPC is issued, whatever its outcome, which is what isNeedUnbind
     * measures from.
     */
    public void unbindDevice(String regId) {
        boolean isLogin = AuthService.getInstance().isLogin();
        AliveTraceUtils.infoOnce(TAG,
                "PushChannel unbindDevice regId:", regId, ", login:", isLogin);
        if (TextUtils.isEmpty(regId)) return;
        if (!isEnabled(mContext) || isLogin) {
            return;
        }

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AliveTraceUtils.infoOnce(TAG, "PushChannel unbindDevice success");
            }

            @Override
            public void onProgress(Void aVoid, int progress) {
                // nothing
            }

            @Override
            public void onException(String code, String reason) {
                AliveTraceUtils.infoOnce(TAG,
                        "PushChannel unbindDevice failed code = " + code + ", reason =" + reason);
            }
        };

        UnbindDeviceModel model = new UnbindDeviceModel();
        model.deviceToken = regId;
        model.system = getType();
        model.packageName = AppUtils2.getPackageName(mContext);
        model.deviceId = "";
        // Unlike registration, this takes the token straight from DeviceSecuritySDK without the
        // cache or the validity check.
        final String umidToken = DeviceSecuritySDK.getInstance(mContext).getSecurityToken();
        model.umidToken = umidToken;
        model.utdid = UTUtdid.instance(mContext).getValue();
        XpnDeviceRpc.unbindDev(model, callback);
        mPrefsTools.setLong(XPN_KEY_UNBIND_TIME + getType(), System.currentTimeMillis());
    }

    /**
     * Example: an unbind 2 hours ago gives 7,200,000 ms, not above one day, so false; no unbind
     * recorded reads as 0 and gives true, as does a negative gap after a clock change.
     */
    protected boolean isNeedUnbind() {
        long last = mPrefsTools.getLong(XPN_KEY_UNBIND_TIME + getType(), 0L);
        long offset = System.currentTimeMillis() - last;
        return offset > REG_INTERVAL || offset < 0;
    }

    /**
     * On logout or kickout, clears the remembered conflict id under the openId that is current
     * when the broadcast arrives.
     */
    class AuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isEnabled(mContext)) return;
            String action = intent.getAction();
            if ("com.alibaba.wukong.auth.LOGOUT".equals(action) || "com.alibaba.wukong.auth.KICKOUT".equals(action)) {
                AliveTraceUtils.traceXpn(TAG, "logout action:", action);
                saveConflictRid(null);
            }
        }
    }

    /**
     * Enabled by default; most public entry points return early when a subclass reports false.
     */
    protected boolean isEnabled(Context context) {
        return true;
    }

    public void disableChannel(Context context) {}

    /**
     * Static and reads the shared mPrefsTools, so init() must have run on some channel first;
     * returns 0 when nothing was recorded.
     */
    public static int getCurrentRegisterXpnType() {
        return mPrefsTools.getInt(XPN_KEY_TYPE, 0);
    }

    protected String getKey() {
        return XPN_KEY_REGID;
    }

    // Appid

    private String getPrefKeyAppId() {
        // App id, app key, app secret and profile id are each stored under their prefix joined
        // with the channel type, so channels do not overwrite one another.
        return StringUtils3.join(XPN_KEY_APPID, "_", getType());
    }

    protected void saveAppId(String appId) {
        mPrefsTools.setString(getPrefKeyAppId(), appId);
    }

    protected String getAppId() {
        return mPrefsTools.getString(getPrefKeyAppId(), null);
    }

    // Appkey

    private String getPrefKeyAppKey() {
        return StringUtils3.join(XPN_KEY_APPKEY, "_", getType());
    }

    protected void saveAppKey(String appKey) {
        mPrefsTools.setString(getPrefKeyAppKey(), appKey);
    }

    protected String getAppKey() {
        return mPrefsTools.getString(getPrefKeyAppKey(), null);
    }


    private String getPrefKeyAppSecret() {
        return StringUtils3.join(XPN_KEY_APP_SECRET, "_", getType());
    }

    protected void saveAppSecret(String appSecret) {
        mPrefsTools.setString(getPrefKeyAppSecret(), appSecret);
    }

    protected String getAppSecret() {
        return mPrefsTools.getString(getPrefKeyAppSecret(), null);
    }

    private String getPrefKeyProfileId() {
        return StringUtils3.join(XPN_KEY_PROFILE_ID, "_", getType());
    }

    public void saveProfileId(String profileId) {
        mPrefsTools.setString(getPrefKeyProfileId(), profileId);
    }

    public String getProfileId() {
        return mPrefsTools.getString(getPrefKeyProfileId(), null);
    }

    protected void removeProfileId() {
        mPrefsTools.remove(getPrefKeyProfileId());
    }

    /**
     * Re-registers only when a token is already stored and the new id differs; regDevice's own
     * checks still apply.
     */
    public void refreshRegId(String newRegId) {
        AliveTraceUtils.traceXpn(TAG, "refreshRegId:", newRegId);
        String oldRegId = getToken();
        if (TextUtils.isEmpty(oldRegId)) {
            AliveTraceUtils.traceXpn(TAG, "refreshRegId return: xpn not reg");
            return;
        }

        if (TextUtils.equals(newRegId, oldRegId)) {
            AliveTraceUtils.traceXpn(TAG, "refreshRegId return: same regId");
            return;
        }

        regDevice(newRegId);
    }
}

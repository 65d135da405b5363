/*
 * Connects the app's push layer to Huawei HMS as a single lazily created channel. Start saves the
 * appId, then fetches a token synchronously when registration is neither SUCCESS nor REJECT, the
 * user is logged in, and registration is expired or forced. regDevice first tries to bind a
 * profile ID derived from the user's openId through HmsProfile. It then registers the token with
 * the base channel, passing whether the profile step succeeded. Stopping removes the stored
 * profile and deletes the token. Failures are reported to XpnMonitor with device and HMS Core
 * details.
 */
package com.alibaba.laiwang.xpn.huawei;

import android.content.Context;
import android.content.pm.PackageInfo;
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
import com.alibaba.laiwang.xpn.utils.RomUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsProfile;

import java.util.HashMap;

import taurus.DeviceUtil2;
import taurus.HwProfileCallback;
import taurus.HwTask;
import taurus.ProfileIdGenerator;

public class HwPushChannel extends BasePushChannel {

    private static final String TAG = "HwPushChannel";
    /**
     * The same scope is used to fetch and delete the token, so both calls refer to the same token.
     */
    private static final String TOKEN_SCOPE = "HCM";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile HwPushChannel sInstance;

    private HwPushChannel() {
        super();
    }

    public static HwPushChannel getInstance() {
        if (sInstance == null) {
            synchronized (HwPushChannel.class) {
                if (sInstance == null) {
                    sInstance = new HwPushChannel();
                }
            }
        }
        return sInstance;
    }

    @Override
    synchronized public void init(Context context) {
        super.init(context);
        // Set once from whether the base getToken returns a non-empty value at init; nothing in
        // this class updates it afterward.
        mSupportSmartPush = !TextUtils.isEmpty(getToken());
    }

    @Override
    public void setXpnKeys(String appId, String appSecret) {
        if (!TextUtils.isEmpty(appId)) {
            saveAppId(appId);
        }
    }

    @Override
    public synchronized void start(String appId, String appSecret, XpnMessageReceiver
            mMessageReceiver, boolean force) {
        boolean isSupport = isEnabled(mContext);
        AliveTraceUtils.infoOnce(TAG, "huawei push start enable:", isSupport, ", appId:", appId);
        if (!isSupport){
            return;
        }

        // Saved before the token request because getToken and innerStopXpnLocal both read it back
        // through getAppId.
        if (!TextUtils.isEmpty(appId)) {
            saveAppId(appId);
        }

        this.mReceiver = mMessageReceiver;
        if (mState != RegState.SUCCESS && mState != RegState.REJECT) {
            boolean isExpired = isExpired();
            boolean isLogin = AuthService.getInstance().isLogin();
            AliveTraceUtils.traceXpn(TAG, "start hw push, expired:", isExpired, ", forceRegister:", force, ", login:", isLogin);
            if (!isLogin) {
                XpnMonitor.reportStartXpnFailByAuthNotLogin(getType());
            }
            if ((isExpired || force) && isLogin) {
                final long start = SystemClock.uptimeMillis();
                try {
                    // This call returns the token synchronously, so it blocks while start holds
                    // the channel's lock.
                    String token = HmsInstanceId.getInstance(mContext).getToken(getAppId(), TOKEN_SCOPE);
                    // An empty token means waiting for HmsPushService.onNewToken, but the attempt
                    // is still reported as a success below.
                    if (!TextUtils.isEmpty(token)) {
                        AliveTraceUtils.traceXpn(TAG, "start hw getToken success");
                        HwPushChannel.getInstance().regDevice(token);
                    } else {
                        AliveTraceUtils.traceXpn(TAG, "start hw push, HmsInstanceId.getToken null, wait service");
                    }
                    XpnMonitor.reportStartXpnSuccess(getType(), token, SystemClock.uptimeMillis() - start);
                } catch (Throwable throwable) {
                    Log.e(TAG, "start hw push exp:", throwable);
                    AliveTraceUtils.traceXpn(TAG, "start hw push, exception " + throwable.getMessage());

                    // Without the HMS Core package the failure is reported as a missing APK
                    // instead of the original throwable; otherwise the report carries the cost,
                    // the HMS Core version and the OS version.
                    PackageInfo packageInfo = XpnUtils.getHmsCoreApkInfo(mContext);
                    if (packageInfo == null){
                        AliveTraceUtils.traceXpn(TAG, "start hw push, HMS Core APK not install");
                        XpnMonitor.reportStartXpnFailByException(getType(), new RuntimeException("dt:HMS Core APK not install"),
                                SystemClock.uptimeMillis() - start);
                    } else {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("cost", SystemClock.uptimeMillis() - start);
                        map.put("HMS_Core_version", packageInfo.versionName);
                        boolean isHarmony = DeviceUtil2.isHarmonyOs();
                        map.put("isHarmony", isHarmony);
                        // HarmonyOS devices report the Harmony version and others the EMUI
                        // version, each under its own key.
                        if (isHarmony){
                            map.put("harmonyVersion", XpnUtils.getHarmonyVersion());
                        } else {
                            map.put("emuiVersion", RomUtils.getEmuiVersion());
                        }
                        AliveTraceUtils.traceXpn(TAG,"start hw push exp:", throwable.getMessage(), ", ext:", map);
                        XpnMonitor.reportStartXpnFailByException(getType(), throwable, map);
                    }
                }
            } else {
                AliveTraceUtils.traceXpn(TAG, "start hw push, no need reg. ");
            }
        }
        // Base start runs on every path except the unsupported early return.
        super.start(appId, appSecret, mMessageReceiver, force);
    }

    @Override
    public boolean isEnabled(Context context) {
        return XpnUtils.isSupportHuaweiPush(context);
    }

    @Override
    public void unbindDevice() {
        // The channel is only stopped locally when a bind exists and the user is logged out; a
        // logged-in user keeps the binding.
        if (!isNeedUnbind()){
            AliveTraceUtils.traceXpn(TAG, "HwPushChannel no bind");
            return;
        }
        boolean isLogin = AuthService.getInstance().isLogin();
        AliveTraceUtils.traceXpn(TAG, "hw push start unbind, login:", isLogin);
        if (!isLogin) {
            stopXpnLocal();
        }
    }

    @Override
    public void innerStopXpnLocal(Callback<Void> callback) {
        final String appId = getAppId();
        // Without an appId the token cannot be deleted, so the failure is reported and the profile
        // is left untouched as well.
        if (TextUtils.isEmpty(appId)) {
            AliveTraceUtils.traceXpn(TAG, "stop hw push, deleteToken failed, appId empty ");
            XpnMonitor.reportStopXpnFail(getType(), "appId is null", "appId is null");
            AliveCallbackUtils.exception(callback, "appId is null", "appId is null");
            return;
        }
        // The profile is removed before the token, whatever the token deletion later returns.
        deleteProfile();
        try {
            HmsInstanceId.getInstance(mContext).deleteToken(appId, TOKEN_SCOPE);
            AliveTraceUtils.traceXpn(TAG, "stop hw push, deleteToken success");
            XpnMonitor.reportStopXpnSuccess(getType());
            AliveCallbackUtils.success(callback);
        } catch (Throwable throwable) {
            AliveTraceUtils.traceXpn(TAG, "stop hw push, deleteToken exception " + throwable.getMessage());
            XpnMonitor.reportStopXpnFailByException(getType(), throwable);
            AliveCallbackUtils.exception(callback, throwable);
        }
    }

    @Override
    public int getType() {
        // Type code that HonorPushChannel compares against to decide on forced registration.
        return 2;
    }

    public boolean isSupportSmartPush() {
        return mSupportSmartPush;
    }

    @Override
    public void regDevice(final String regId) {
        addProfile(new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                AliveTraceUtils.errorOnce(TAG, "addProfile success");
                regHwPush(regId, true);
            }

            @Override
            public void onException(String code, String reason) {
                AliveTraceUtils.errorOnce(TAG, "addProfile exp, code:", code, ", reason:", reason);
                regHwPush(regId, false);
            }

            @Override
            public void onProgress(Void unused, int progress) {

            }
        });
    }

    private void regHwPush(String regId, boolean profileIdEnable) {
        // The outcome of base registration is only logged.
        super.regDevice(regId, profileIdEnable, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                AliveTraceUtils.errorOnce(TAG, "regHwPush success");
            }

            @Override
            public void onException(String code, String reason) {
                AliveTraceUtils.errorOnce(TAG, "regHwPush exp, code:", code, ", reason:", reason);
            }

            @Override
            public void onProgress(Void unused, int progress) {

            }
        });
    }

    private void addProfile(final Callback<Void> callback) {
        // With the gray switch off, the callback gets an exception, so registration continues
        // without a profile.
        if (!AliveGrayUtils.isHuaweiPushProfileIdEnable()) {
            AliveTraceUtils.infoOnce(TAG, "huawei push profileId not enable");
            AliveCallbackUtils.exception(callback, "switch disable", "switch disable");
            return;
        }
        try {
            if (!HmsProfile.getInstance(mContext).isSupportProfile()) {
                AliveTraceUtils.infoOnce(TAG, "not support profile");
                XpnMonitor.reportXpnFail(getType(), "not support profile", "not support profile", "add_profile");
                AliveCallbackUtils.exception(callback, "not support profile", "not support profile");
                return;
            }

            long openId = AuthService.getInstance().getOpenId();
            // An openId of zero or below is treated as having no usable identity.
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

            // If the stored profile ID matches the new one, the code reports success without
            // calling HMS. If it differs, for example when another user logs in, the old profile
            // is deleted first, so at most one stored profile is kept.
            String currentProfileId = getProfileId();
            if (!TextUtils.isEmpty(currentProfileId)) {
                if (TextUtils.equals(currentProfileId, profileId)) {
                    AliveTraceUtils.infoOnce(TAG, "already add profile, profileId:", profileId, ", openId:", openId);
                    AliveCallbackUtils.success(callback);
                    return;
                } else {
                    deleteProfile();
                }
            }
            HmsProfile.getInstance(mContext).addProfile(2, profileId).addOnCompleteListener(new HwProfileCallback<Void>() {

                @Override
                public void onComplete(HwTask<Void> hwTask) {

                    if (hwTask.isSuccessful()) {
                        AliveTraceUtils.infoOnce(TAG, "add profile success, profileId:", profileId, ", openId:", openId);
                        // The profile ID is stored only after HMS confirms the add, so a failed
                        // add leaves nothing stored to delete later.
                        saveProfileId(profileId);
                        XpnMonitor.reportXpnSuccess(getType(), "add_profile");
                        AliveCallbackUtils.success(callback);
                    } else {
                        String message = hwTask.getException().getMessage();
                        AliveTraceUtils.errorOnce(TAG, "add profile failed: ", message, ", profileId:", profileId, ", openId:", openId);
                        XpnMonitor.reportXpnFail(getType(), "exception", message, "add_profile");
                        AliveCallbackUtils.exception(callback, "exception", message);
                    }
                }
            });

            // This trace runs right after the listener is attached, usually before the add has
            // completed.
            AliveTraceUtils.infoOnce(TAG, "add profile, profileId:", profileId, ", openId:", openId);

        } catch (Throwable throwable) {
            AliveTraceUtils.errorOnce(TAG, "add profile exp:", throwable.getMessage());
            XpnMonitor.reportXpnFail(getType(), "exception", throwable.getMessage(), "add_profile");
            AliveCallbackUtils.exception(callback, "exception", throwable.getMessage());
        }
    }

    private void deleteProfile() {
        try {
            String profileId = getProfileId();
            // With no stored profile ID there is nothing to delete and nothing is reported.
            if (TextUtils.isEmpty(profileId)) {
                AliveTraceUtils.traceXpn(TAG, "deleteProfile return, ", "profileId is empty");
            } else {
                // When profiles are unsupported, the stored ID is kept and only the failure is
                // reported.
                if (!HmsProfile.getInstance(mContext).isSupportProfile()) {
                    AliveTraceUtils.infoOnce(TAG, "not support profile");
                    XpnMonitor.reportXpnFail(getType(), "not support profile", "not support profile", "delete_profile");
                }else {
                    // The stored ID is removed before the HMS call, so it is gone even if that
                    // call throws; success is traced as soon as the call returns.
                    removeProfileId();
                    HmsProfile.getInstance(mContext).deleteProfile(profileId);
                    AliveTraceUtils.traceXpn(TAG, "deleteProfile success, profileId:", profileId);
                    XpnMonitor.reportXpnSuccess(getType(), "delete_profile");
                }
            }
        } catch (Throwable throwable) {
            AliveTraceUtils.errorOnce(TAG, "deleteProfile exp:", throwable.getMessage());
            XpnMonitor.reportXpnFail(getType(), "exception", throwable.getMessage(), "delete_profile");
        }
    }
}

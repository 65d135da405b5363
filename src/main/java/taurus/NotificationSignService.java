/*
 * Tracks, per signed-in user, whether this device's notifications are switched on. The value is
 * kept in a memory map and in private shared preferences, and is synced with the server by RPC.
 * Every public operation first checks the feature switch in isEnabled; when it is off, setEnabled
 * and request report true and isReady returns true without touching storage. The stored sign is an
 * int where 0 means off, -2 means not known, and any other value means on.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.taurus.im.notification.model.NotificationSignDeviceModel;
import com.alibaba.taurus.im.notification.model.NotificationSignResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationSignService implements SwitchController {

    private SharedPreferences prefs;
    /**
     * Maps user id to the last known sign so isReady avoids reading preferences; it is only
     * touched through the synchronized helpers.
     */
    private Map<String, Integer> signCache;

    public NotificationSignService(){
        prefs = TaurusManager.getApplication().getSharedPreferences("_IM_GD_", Context.MODE_PRIVATE);
        signCache = new HashMap<>(2);
    }
    @Override
    public void setEnabled(final boolean enabled, final SignCallback<Boolean> callback) {
        // With no callback the call returns without contacting the server.
        if (callback == null) {
            return;
        }

        if(!isEnabled()){
            callback.onSuccess(true);
            return;
        }

        RpcRequester rpcRequester = TaurusSdk.getService(RpcRequester.class);

        if (rpcRequester != null) {
            // The request body is the device model followed by 1 to switch on or 0 to switch off.
            List<Object> param = new ArrayList<>();
            NotificationSignDeviceModel deviceModel = buildDeviceModel();
            param.add(deviceModel);
            if (enabled) {
                param.add(1);
            } else {
                param.add(0);
            }
            rpcRequester.request(new RpcRequestCondition.RequestBuilder().setPath("/r/IDLUserDevice/setMobileNotificationSign")
                    .setRequestBody(param.toArray()).setDataType(RpcDataType.PACK).setRequestTimeoutMills(2000L)
                    .build(), NotificationSignResultModel.class, new TypedProgressCallback<NotificationSignResultModel>() {
                @Override
                public void onSuccess(NotificationSignResultModel result) {
                    ImLog.logWarn("IMNotificationServiceImpl", "setDeviceNotifySign rpc success = " + enabled);
                    saveSign(enabled ? 1 : 0);

                    // RPC results are handed to the caller on the main thread, and 1 or 0 is first
                    // written to both stores.
                    ThreadPool.getMainHandler().post(() -> {
                        callback.onSuccess(enabled);
                    });

                }


                @Override
                public void onError(String code, int errorCode) {
                    ThreadPool.getMainHandler().post(() -> {
                        // The string code fills both fields of ApiError; the numeric errorCode is
                        // not forwarded.
                        callback.onError(new ApiError(code, code));
                    });

                }
            });
        }


    }

    @Override
    public boolean isReady() {
        if(!isEnabled()){
            return true;
        }

        // Only the memory cache is read, so isReady reflects what request or setEnabled stored
        // earlier. An uncached or reset user gives -2, which is not 0 and so counts as ready.
        int sign = getCachedSign();
        ImLog.logWarn("IMNotificationServiceImpl", "isDeviceNotifyEnable  deviceNotifySign = " + sign);
        return sign == 0 ? false : true;
    }

    @Override
    public void request(final SignCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }

        if(!isEnabled()){
            callback.onSuccess(true);
            return;
        }

        // A saved value answers at once on the calling thread and refills the memory cache. Only
        // -2, meaning nothing saved for this user, triggers the server request.
        int result = loadSavedSign();
        if (result != -2) {
            cacheSign(result);
            callback.onSuccess(result == 0 ? false : true);
        } else {
            RpcRequester rpcRequester2 = TaurusSdk.getService(RpcRequester.class);
            if (rpcRequester2 != null) {
                rpcRequester2.request(new RpcRequestCondition.RequestBuilder().setPath("/r/IDLUserDevice/getMobileNotificationSign").
                        setRequestBody(buildDeviceModel()).setDataType(RpcDataType.PACK).
                        setRequestTimeoutMills(5000L).build(), Integer.class, new TypedProgressCallback<Integer>() {

                    @Override
                    public void onSuccess(Integer result) {
                        ImLog.logWarn("IMNotificationServiceImpl", "getDeviceNotifySign rpc success = " + result);
                        // The server's value is saved as returned, so any non-zero value later
                        // reads as on.
                        saveSign(result);

                        ThreadPool.getMainHandler().post(() -> {
                            callback.onSuccess(result != 0 ? true : false);
                        });

                    }

                    @Override
                    public void onError(String code, int errorCode) {
                        ThreadPool.getMainHandler().post(() -> {
                            callback.onError(new ApiError(code, code));
                        });

                    }
                });
            }
        }

    }

    @Override
    public boolean isEnabled() {
        // The local setting, default false, is the fallback; when ConfigService is available, its
        // tenant_config value for the same key wins.
        boolean enableNotify = SettingUtil.getBoolean(StringResources2.Keys.im_close_notify_entry_enable, false);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            enableNotify = configService.getBoolean("tenant_config", "im_close_notify_entry_enable", enableNotify);
        }

        ImLog.logWarn("IMNotificationServiceImpl", "isDeviceNotifyFeatureEnable  enableNotify = " + enableNotify);
        return enableNotify;
    }

    @Override
    public void reset() {
        ImLog.logWarn("IMNotificationServiceImpl", "resetDeviceNotifySign");
        // Only the memory cache is reset; the preference entry stays, so the next request answers
        // from it without an RPC.
        cacheSign(-2);
    }


    private synchronized int getCachedSign() {
        return this.signCache.containsKey(SessionManager.getInstance().getUserId()) ? this.signCache.get(SessionManager.getInstance().getUserId()) : -2;
    }

    private synchronized void cacheSign(int sign) {
        this.signCache.put(SessionManager.getInstance().getUserId(), sign);
    }

    private int loadSavedSign() {
        // Preference keys are the user id followed by _notify_sign_by_device, so each account
        // keeps its own value.
        return this.prefs.getInt(SessionManager.getInstance().getUserId() + "_notify_sign_by_device", -2);
    }

    private void saveSign(int result) {
        this.cacheSign(result);
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            editor.putInt(SessionManager.getInstance().getUserId() + "_notify_sign_by_device", result);
            // commit writes synchronously, so the value is on disk before the success callback is
            // posted.
            editor.commit();
        }

    }


    private NotificationSignDeviceModel buildDeviceModel() {
        NotificationSignDeviceModel deviceModel = new NotificationSignDeviceModel();
        // The push registration id is read from the default preferences and may be null; the
        // device id fills both deviceId and umidToken.
        deviceModel.deviceToken = PreferenceManager.getDefaultSharedPreferences(TaurusManager.getApplication()).getString("xpn_key_regid", null);
        deviceModel.packageName = TaurusManager.getApplication().getPackageName();
        deviceModel.deviceId = DeviceInfo.getInstance().getUtdid();
        deviceModel.umidToken = DeviceInfo.getInstance().getUtdid();
        return deviceModel;
    }

}

/*
 * Sends device push-token registration, unregistration and unbinding requests to the server
 * through IDL RPC services obtained from ServiceFactory. Each public method first checks its
 * input; if a model, token or package name is missing, it reports error code 101002 with
 * PARAMETER_ERR to the callback synchronously on the caller's thread, and skips the report when
 * the callback is null. Valid requests wrap the caller's callback in a ResultConvertCallback whose
 * convertDo returns null, since these calls carry no result payload. regDev, unregDev and
 * unbindDev issue the RPC from a task on WKManager's executor, while unregisterDeviceV2 issues it
 * on the calling thread. Switches from AliveGrayUtils choose between the Opt and plain service
 * interfaces for registration and V2 unregistration.
 */
package com.alibaba.laiwang.xpn.rpc;

import android.text.TextUtils;

import com.alibaba.laiwang.alive.idl.xpn.client.IDLUserDeviceService;
import com.alibaba.laiwang.alive.idl.xpn.client.IDLUserDeviceServiceOpt;
import com.alibaba.laiwang.alive.idl.xpn.models.UnbindDeviceModel;
import com.alibaba.laiwang.alive.idl.xpn.models.UnregisterDeviceModel;
import com.alibaba.laiwang.alive.idl.xpn.models.UserDeviceModel;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.utils.AliveGrayUtils;
import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.laiwang.idl.client.ServiceFactory;

import taurus.ResultConvertCallback;

/**
 * 通过RPC，将Device Token上报到服务端
 */
public class XpnDeviceRpc {
    private static final String TAG = "XpnDeviceRpc";

    public static void regDev(final UserDeviceModel deviceModel, final Callback<Void> callback) {
        // When XpnUtils forbids registration, the method only logs and returns without calling the
        // callback, so a caller waiting on the callback gets no response in this case.
        if (XpnUtils.isForbidRegDevice()) {
            AliveTraceUtils.traceXpn(TAG, "forbid reg device");
            return;
        }
        if (deviceModel == null || TextUtils.isEmpty(deviceModel.deviceToken) || TextUtils.isEmpty(deviceModel.packageName)) {
            if (null != callback) {
                callback.onException("101002", "PARAMETER_ERR");
            }
            return;
        }
        AliveTraceUtils.infoOnce(TAG, "regDev");
        WKManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AliveTraceUtils.infoOnce(TAG, "regDev in executor");
                ResultConvertCallback<Void, Void> resultConvertCallback = new ResultConvertCallback<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void aVoid) {
                        return null;
                    }
                };
                // The reg backup switch defaults to true, so registration goes through
                // IDLUserDeviceServiceOpt unless the switch is turned off remotely; both branches
                // send the same model and callback.
                if (AliveGrayUtils.isRegXpnBackupRequestEnable()) {
                    ServiceFactory.get(IDLUserDeviceServiceOpt.class).registDeviceV2(deviceModel, resultConvertCallback);
                } else {
                    ServiceFactory.get(IDLUserDeviceService.class).registDeviceV2(deviceModel, resultConvertCallback);
                }
            }
        });
    }

    /**
     * Takes a bare token and calls unregistDevice on the plain service; unlike unregisterDeviceV2
     * it consults no switch and always runs on the executor.
     */
    public static void unregDev(final String deviceToken, final Callback<Void> callback) {
        if (TextUtils.isEmpty(deviceToken)) {
            if (null != callback) {
                callback.onException("101002", "PARAMETER_ERR");
            }
            return;
        }
        WKManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ResultConvertCallback<Void, Void> resultConvertCallback = new ResultConvertCallback<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void aVoid) {
                        return null;
                    }
                };
                ServiceFactory.get(IDLUserDeviceService.class).unregistDevice(deviceToken, resultConvertCallback);
            }
        });
    }

    public static void unregisterDeviceV2(String deviceToken, final Callback<Void> callback) {
        if (TextUtils.isEmpty(deviceToken)) {
            if (null != callback) {
                callback.onException("101002", "PARAMETER_ERR");
            }
            return;
        }
        ResultConvertCallback<Void, Void> resultConvertCallback = new ResultConvertCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void aVoid) {
                return null;
            }
        };
        // The V2 method takes a model rather than a string, so the already checked token is copied
        // into a fresh UnregisterDeviceModel.
        UnregisterDeviceModel deviceModel = new UnregisterDeviceModel();
        deviceModel.deviceToken = deviceToken;
        // The unreg backup switch defaults to false, so the plain IDLUserDeviceService is used
        // unless the switch is turned on.
        if (AliveGrayUtils.isUnregXpnBackupRequestEnable()) {
            ServiceFactory.get(IDLUserDeviceServiceOpt.class).unregisterDeviceV2(deviceModel, resultConvertCallback);
        } else {
            ServiceFactory.get(IDLUserDeviceService.class).unregisterDeviceV2(deviceModel, resultConvertCallback);
        }
    }

    public static void unbindDev(final UnbindDeviceModel model, final Callback<Void> callback) {
        // parameters check
        if (model == null || TextUtils.isEmpty(model.deviceToken) || TextUtils.isEmpty(model.packageName)) {
            if (null != callback) {
                callback.onException("101002", "PARAMETER_ERR");
            }
            return;
        }
        // unbind xpn push.
        WKManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ResultConvertCallback<Void, Void> resultConvertCallback = new ResultConvertCallback<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void aVoid) {
                        return null;
                    }
                };

                // Unbinding always uses the plain service; no switch selects the Opt interface
                // here.
                ServiceFactory.get(IDLUserDeviceService.class).unbindDevice(model, resultConvertCallback);
            }
        });
    }
}

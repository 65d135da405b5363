/*
 * Declares asynchronous remote calls that register, unbind and unregister a push device. Each call
 * returns nothing directly and reports completion through a Void ServiceCallback.
 */
package com.alibaba.laiwang.alive.idl.xpn.client;

import com.alibaba.laiwang.alive.idl.xpn.models.UnbindDeviceModel;
import com.alibaba.laiwang.alive.idl.xpn.models.UnregisterDeviceModel;
import com.alibaba.laiwang.alive.idl.xpn.models.UserDeviceModel;
import com.laiwang.idl.AntRpcCache;
import com.laiwang.idl.NoAuth;

import taurus.IdlService;
import taurus.ServiceCallback;

public interface IDLUserDeviceService extends IdlService {
    @AntRpcCache
    void registDeviceV2(UserDeviceModel model, ServiceCallback<Void> callback);

    @NoAuth
    void unbindDevice(UnbindDeviceModel model, ServiceCallback<Void> callback);

    void unregisterDeviceV2(UnregisterDeviceModel model, ServiceCallback<Void> callback);

    /**
     * Unlike unregisterDeviceV2, this takes the token as a bare String rather than wrapped in
     * UnregisterDeviceModel.
     */
    void unregistDevice(String deviceToken, ServiceCallback<Void> callback);
}

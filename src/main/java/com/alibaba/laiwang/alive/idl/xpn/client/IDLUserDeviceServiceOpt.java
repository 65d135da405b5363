/*
 * Exposes, under the alias IDLUserDevice, the register and unregister calls again, each flagged
 * @BackupRequest. Registration also keeps the @AntRpcCache marking used in IDLUserDeviceService.
 */
package com.alibaba.laiwang.alive.idl.xpn.client;

import com.alibaba.laiwang.alive.idl.xpn.models.UnregisterDeviceModel;
import com.alibaba.laiwang.alive.idl.xpn.models.UserDeviceModel;
import com.laiwang.idl.Alias;
import com.laiwang.idl.AntRpcCache;
import com.laiwang.idl.client.BackupRequest;

import taurus.IdlService;
import taurus.ServiceCallback;

@Alias("IDLUserDevice")
public interface IDLUserDeviceServiceOpt extends IdlService {
    @AntRpcCache
    @BackupRequest
    void registDeviceV2(UserDeviceModel model, ServiceCallback<Void> callback);

    @BackupRequest
    void unregisterDeviceV2(UnregisterDeviceModel model, ServiceCallback<Void> callback);
}

/*
 * Declares a single call that sends an AtmBluetoothConfigUpdateParam and receives an
 * AtmBluetoothConfigUpdateResponse through its callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.AtmBluetoothConfigUpdateParam;
import com.alibaba.lightapp.runtime.idl.model.AtmBluetoothConfigUpdateResponse;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface AtmManageV2IService extends ServiceBase {

    /**
     * 服务接口：更新蓝牙配置
     */
    void updateBluetoothConfig(AtmBluetoothConfigUpdateParam request, ServiceCallback<AtmBluetoothConfigUpdateResponse> callback);


}

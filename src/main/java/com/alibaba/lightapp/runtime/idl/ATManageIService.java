/*
 * Declares two callback-based calls: one fetches a DingAtmPushModel, and one checks a
 * DingAtmRequestModel and answers with a BluetoothCheckResp.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.BluetoothCheckResp;
import com.alibaba.lightapp.runtime.idl.model.DingAtmPushModel;
import com.alibaba.lightapp.runtime.idl.model.DingAtmRequestModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface ATManageIService extends ServiceBase {
    
    /*服务接口：获取新版的蓝牙服务列表*/
    void getDingAtmList(ServiceCallback<DingAtmPushModel> callback);

    /**
     * Takes the same request type and answers with the same response type as
     * AtmCheckIService.bluetoothCheck.
     */
    void dingAtmCheck(DingAtmRequestModel requestModel,ServiceCallback<BluetoothCheckResp> callback);
}

/*
 * Declares the Bluetooth check calls on ServiceBaseV2. A check request returns a
 * BluetoothCheckResp, the client then confirms its result with a BleCheckConfirmRequest, and
 * report data is sent with either the original request type or the V2 request type.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.BleCheckConfirmRequest;
import com.alibaba.lightapp.runtime.idl.model.BleCheckConfirmResp;
import com.alibaba.lightapp.runtime.idl.model.BluetoothCheckResp;
import com.alibaba.lightapp.runtime.idl.model.BluetoothReportRequest;
import com.alibaba.lightapp.runtime.idl.model.BluetoothReportRequestV2;
import com.alibaba.lightapp.runtime.idl.model.DingAtmRequestModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBaseV2;
import taurus.ServiceCallback;

/**
 * The two report methods take different request classes and return only completion, so a caller
 * chooses one by the request type it builds.
 */
@AppName("DD")
public interface AtmCheckIService extends ServiceBaseV2 {

    /**
     * 服务接口：根据用户所在地址查询是否有符合条件的蓝牙信息
     */
    void bluetoothCheck(DingAtmRequestModel requestModel, ServiceCallback<BluetoothCheckResp> callback);


    /**
     * 服务接口：客户端蓝牙匹配计算结束后与服务端确认
     */
    void bluetoothCheckConfirm(BleCheckConfirmRequest request, ServiceCallback<BleCheckConfirmResp> callback);

    /**
     * 服务接口：蓝牙数据上报
     */
    void bluetoothReport(BluetoothReportRequest requestModel, ServiceCallback<Void> callback);

    /**
     * 服务接口：蓝牙数据上报V2
     */
    void bluetoothReportV2(BluetoothReportRequestV2 request, ServiceCallback<Void> serviceCallback);

}

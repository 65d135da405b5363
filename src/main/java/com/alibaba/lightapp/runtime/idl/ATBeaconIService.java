/*
 * Declares the beacon calls used by the surrounding code: binding, listing, renaming and unbinding
 * beacons, fetching the beacons to monitor, and uploading a check-in from a scanned beacon. Every
 * method returns void and delivers its result or failure through its ServiceCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.ATBeaconCheckInModel;
import com.alibaba.lightapp.runtime.idl.model.ATBeaconModel;
import com.alibaba.lightapp.runtime.idl.model.ATMonitorBeaconModel;
import com.alibaba.lightapp.runtime.idl.model.OANotifyPushModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceBase;
import taurus.ServiceCallback;

/**
 * The bind, unbind and rename calls use a Void callback and so report only completion; the two
 * list calls and the check-in upload hand back data.
 */
@AppName("DD")
public interface ATBeaconIService extends ServiceBase {
    /*该方法是管理员绑定Beacon的接口*/
    void bindBeacons(List<ATBeaconModel> beacons,ServiceCallback<Void> callback);
    
    /*该方法可以获取该员工所在企业绑定的Beacon设备*/
    void listBeaconByCorpId(String corpId,ServiceCallback<List<ATBeaconModel>> callback);
    
    /*该方法可以通过设备的id,major,minor解除绑定*/
    void unbindBeacon(String beaconId,String deviceId,int major,int minor,ServiceCallback<Void> callback);
    
    /*该方法需要设备的id,major,minor这三个关键信息*/
    void modifyBeaconName(ATBeaconModel beacon,ServiceCallback<Void> callback);
    
    /*该方法获取需要监听的beeacon的id,major,minor*/
    void listMonitorBeacon(ServiceCallback<List<ATMonitorBeaconModel>> callback);
    
    /*该方法通过扫描到serviceBeacon上传数据*/
    void uploadLocByBeacon(ATBeaconCheckInModel beaconCheckIn,ServiceCallback<OANotifyPushModel> callback);
}

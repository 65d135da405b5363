/*
 * Declares location and check-in upload calls and schedule lookups. checkIn and
 * listFastCheckSchedule carry AntRpcCache. The V2 schedule methods return FCPlanScheduleModel
 * results or take a Map from Long ids to Strings.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.fastcheckin.model.FCPlanScheduleModel;
import com.alibaba.lightapp.runtime.idl.model.AutoCheckConfirmModel;
import com.alibaba.lightapp.runtime.idl.model.OACheckInLocModel;
import com.alibaba.lightapp.runtime.idl.model.OAFastCheckScheduleContext;
import com.alibaba.lightapp.runtime.idl.model.OANotifyPushModel;
import com.alibaba.lightapp.runtime.idl.model.OARemindCheckResult;
import com.alibaba.lightapp.runtime.idl.model.OAUploadLocModel;
import com.laiwang.idl.AntRpcCache;
import com.laiwang.idl.AppName;

import java.util.List;
import java.util.Map;

import taurus.ServiceBase;
import taurus.ServiceCallback;

/**
 * uploadLoc and autoCheckConfirm report only completion; checkIn is the only upload here that
 * returns data, an OANotifyPushModel.
 */
@AppName("DD")
public interface OAUploadIService extends ServiceBase {
    /*主动上报接口*/
    void uploadLoc(OAUploadLocModel model,ServiceCallback<Void> callback);
    /*客户端主动上报自动打卡的接口*/
    void autoCheckConfirm(AutoCheckConfirmModel model,ServiceCallback<Void> callback);
    /*这这个接口用于快速打卡的提醒上报*/
    @AntRpcCache
    void checkIn(OACheckInLocModel model,ServiceCallback<OANotifyPushModel> callback);
    /*在返回service context的时候同时判断是否要提醒*/
    @AntRpcCache
    void listFastCheckSchedule(List<String> corpIds,ServiceCallback<List<OAFastCheckScheduleContext>> callback);

    /*在返回service context的时候同时判断是否要提醒*/
    void scheduleResultCheck(String ruleId,Long taskId, ServiceCallback<Boolean> callback);

    /**
     * Takes no input besides the callback and reports only completion.
     */
    void updateUserSelfSettingForAllCorp(ServiceCallback<Void> callback);

    /**
     * Takes the same corpIds input as listFastCheckSchedule, but returns FCPlanScheduleModel from
     * the fastcheckin model package and carries no AntRpcCache.
     */
    void listFastCheckScheduleV2(List<String> corpIds, ServiceCallback<List<FCPlanScheduleModel>> callback);

    /*服务端需要把所有数据返回*/
    void scheduleResultCheckV2(Map<Long,String> context, ServiceCallback<List<OARemindCheckResult>> callback);
}

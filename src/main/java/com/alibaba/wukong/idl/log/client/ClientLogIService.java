/*
 * Declares the remote log calls: each sends one alarm or upload model and reports only completion
 * through a ServiceCallback carrying no value.
 */
package com.alibaba.wukong.idl.log.client;

import com.alibaba.wukong.idl.log.models.AlarmModel;
import com.alibaba.wukong.idl.log.models.UploadModel;

import taurus.IdlService;
import taurus.ServiceCallback;

public interface ClientLogIService extends IdlService {

    void alarm(AlarmModel alarmModel, ServiceCallback<Void> callback);

    void upload(UploadModel uploadModel, ServiceCallback<Void> callback);
}

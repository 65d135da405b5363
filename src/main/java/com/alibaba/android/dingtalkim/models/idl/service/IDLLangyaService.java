/*
 * A single asynchronous call with the same signature as ExpertIService.insertOrderRecord: a
 * RecordListModel goes in and a Boolean comes back through the callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.RecordListModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface IDLLangyaService extends IdlService {
    void insertOrderRecord(RecordListModel recordListModel, ServiceCallback<Boolean> booleanServiceCallback);
}

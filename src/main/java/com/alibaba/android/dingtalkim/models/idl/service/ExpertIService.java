/*
 * A single asynchronous call sends a RecordListModel and receives a Boolean; IDLLangyaService
 * declares the same signature.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.RecordListModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface ExpertIService extends IdlService {
    void insertOrderRecord(RecordListModel recordListModel, ServiceCallback<Boolean> callback);
}

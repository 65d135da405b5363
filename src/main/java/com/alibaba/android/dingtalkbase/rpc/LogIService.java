/*
 * Remote service declared under app name "DD"; its one method sends a LogModel without
 * authentication and reports completion through the callback.
 */
package com.alibaba.android.dingtalkbase.rpc;

import com.alibaba.android.dingtalkbase.models.dos.idl.LogModel;
import com.laiwang.idl.AppName;
import com.laiwang.idl.NoAuth;

import taurus.IdlService;
import taurus.ServiceCallback;

@AppName("DD")
public interface LogIService extends IdlService {

    @NoAuth
    void log(LogModel logModel, ServiceCallback<Void> modelServiceCallback);
}

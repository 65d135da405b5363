/*
 * A single asynchronous call sends a cid string and returns an IntelligentConfigModel through the
 * callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.IntelligentConfigModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface IDLIntelligentService extends IdlService {
    void getIntelliConfig(String cid, ServiceCallback<IntelligentConfigModel> configModel);
}

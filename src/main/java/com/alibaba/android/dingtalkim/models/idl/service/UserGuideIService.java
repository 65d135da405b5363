package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.CommonTaskListModel;
import com.laiwang.idl.AppName;

import taurus.IdlServiceExt;
import taurus.ServiceCallback;

/**
 * The user guide service: the latest task-list stripe of the session list header.
 */
@AppName("DD")
public interface UserGuideIService extends IdlServiceExt {

    void getLastStripeV2(ServiceCallback<CommonTaskListModel> callback);
}

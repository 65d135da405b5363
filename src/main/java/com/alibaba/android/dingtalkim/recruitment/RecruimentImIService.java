/*
 * Declares one asynchronous IDL call that sends a batch of users and the caller's role, and
 * returns a list of per-user status models through the callback.
 */
package com.alibaba.android.dingtalkim.recruitment;

import com.alibaba.android.dingtalkim.recruitment.model.RecruimentRequestUserListModel;
import com.alibaba.android.dingtalkim.recruitment.model.RecruimentUserStatusModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.IdlService;
import taurus.ServiceCallback;

@AppName("DD")
public interface RecruimentImIService extends IdlService {

    /**
     * 拉取用户的最新状态信息
     */
    public void getUpdatedUsersInfo(RecruimentRequestUserListModel requestModel, ServiceCallback<List<RecruimentUserStatusModel>> callback);

}

/*
 * A single asynchronous call takes boxed deptId and userId values and returns a
 * DeptGroupMemberModel.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.DeptGroupMemberModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface DeptGroupIService extends IdlServiceExt {
    void getDeptGroupMembers(Long deptId, Long userId, ServiceCallback<DeptGroupMemberModel> callback);
}

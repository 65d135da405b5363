/*
 * Declares two rule calls: one reads the users of a rule, and one changes which uids a rule
 * applies to.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.MicroAppRuleUsersModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.LoadCallback;
import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface MicroAppRuleIService extends ServiceBase {
    /**
     * Uses LoadCallback, unlike bindUserRuleId. Because ruleId and num are boxed Longs, they can
     * be passed as null.
     */
    void getUserByRuleId(String corpId,Long ruleId,Long num,LoadCallback<MicroAppRuleUsersModel> callback);
    //指定规则id作用（添加人，删除人）的用户id，添加成功返回id，失败返回0
    void bindUserRuleId(String uniqueValue, Long ruleId, Long taskId, String method, List<Long> addedUids, List<Long> removedUids, ServiceCallback<Long> callback);
}

/*
 * Declares two lookups of MemberModel lists within one numeric corpId: one keyed by Long uids and
 * one keyed by String staffIds.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.MemberModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface MemberIService extends ServiceBase {
    /*通过uid获取用户信息*/
    void getMemberByUids( long corpId, List<Long> uids,ServiceCallback<List<MemberModel>> callback);
    /*通过staffId获取用户信息*/
    void getMemberByStaffIds( long corpId, List<String> staffIds,ServiceCallback<List<MemberModel>> callback);
}

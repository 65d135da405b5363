/*
 * Request model for a batch user-status lookup; decode stores field id 1 in userList and field id
 * 2 in role, matching the @FieldId annotations, and ignores any other index.
 */
package com.alibaba.android.dingtalkim.recruitment.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class RecruimentRequestUserListModel implements FieldDecoder {

    /**
     * 批量请求的用户列表
     */
    @FieldId(1)
    public java.util.List<RecruimentRequestUserModel> userList;

    /**
     * 发起请求的用户角色
     */
    @FieldId(2)
    public Integer role;


    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            userList = (java.util.List<RecruimentRequestUserModel>) value;
        } else if (index == 2) {
            role = (Integer) value;
        }
    }

}

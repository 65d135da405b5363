package com.alibaba.android.dingtalkim.chat.combine.model;

/**
 * A group role named in a mergeable system message.
 */
public class UserRoleObject {
    public Long mRoleId;
    public String mRoleName;
}

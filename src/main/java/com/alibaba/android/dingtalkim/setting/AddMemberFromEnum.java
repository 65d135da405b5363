package com.alibaba.android.dingtalkim.setting;

/**
 * Where members are being added from; valueOf() is the reason text handed to add-member plugins.
 */
public enum AddMemberFromEnum {
    GroupSetting("group_setting"),
    MemberList("member_list");

    private final String reason;

    AddMemberFromEnum(String reason) {
        this.reason = reason;
    }

    public String valueOf() {
        return reason;
    }
}

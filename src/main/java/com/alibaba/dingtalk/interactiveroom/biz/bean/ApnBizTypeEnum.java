package com.alibaba.dingtalk.interactiveroom.biz.bean;

/**
 * The push business of a room alert request (AlertReqModel.apnBiz).
 */
public enum ApnBizTypeEnum {
    /** The member has been away from the room too long. */
    LeaveAlert("leaveAlert");

    private final String type;

    ApnBizTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

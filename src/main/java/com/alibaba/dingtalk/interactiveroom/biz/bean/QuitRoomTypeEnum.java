package com.alibaba.dingtalk.interactiveroom.biz.bean;

/**
 * Why a member leaves a study room; its type goes into the quit request (QuitRoomReqModel.type).
 */
public enum QuitRoomTypeEnum {
    /** The member was offline too long and is quit on their behalf. */
    QuitOffline(1);

    private final int type;

    QuitRoomTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package com.alibaba.dingtalk.interactiveroom.biz.bean;

import java.io.Serializable;

/**
 * The room info a conversation keeps as JSON in its extension under the room type's key.
 */
public class ExtRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

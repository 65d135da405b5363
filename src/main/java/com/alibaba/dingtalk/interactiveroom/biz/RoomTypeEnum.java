package com.alibaba.dingtalk.interactiveroom.biz;

/**
 * Kinds of interactive room. A conversation that hosts a room keeps the room's info as JSON in
 * its extension under the type's key.
 */
public enum RoomTypeEnum {
    StudyRoom("studyroom");

    private final String key;

    RoomTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

package com.alibaba.android.dingtalkim.chat.combine.message.recall;

/**
 * Who recalls messages: the sender itself, or a group owner or admin recalling another member's.
 * The value is the recall type the message service takes.
 */
public enum RecallTypeEnum {
    NORMAL_RECALL(0),
    GROUP_LEADER_OR_ADMIN(1);

    private final int value;

    RecallTypeEnum(int value) {
        this.value = value;
    }

    public int typeValue() {
        return value;
    }
}

/*
 * Holds the receiver's read status as one Integer, which decode sets for tag 1.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 接收方消息状态
 */
public final class ReceiverMessageStatusModel implements FieldDecoder {

    /**
     * @name 已读状态
     */
    @FieldId(1)
    public Integer readStatus;

    /**
     * Other tags are ignored, so readStatus stays null until tag 1 arrives.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.readStatus = (Integer) value;
                break;
        }
    }
}

/*
 * Wraps one message model, filled by decode from field id 1.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 用户角度的消息
 */
public final class UserMessageModel implements FieldDecoder {
    @FieldId(1)
    public MessageModel message; // 消息实体

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                // Any other id is ignored.
                message = (MessageModel) val;
                break;
        }
    }
}

/*
 * Wraps a list of DeliveryMessageReadStatusModel entries received under tag 1.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * @name 消息已读状态列表
 */
public final class MessageReadStatusListModel implements FieldDecoder {

    @FieldId(1)
    public List<DeliveryMessageReadStatusModel> readStatusList;

    /**
     * The List cast is unchecked, so element types are only checked when items are read. Other
     * tags are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.readStatusList = (List<DeliveryMessageReadStatusModel>) value;
                break;
        }
    }
}

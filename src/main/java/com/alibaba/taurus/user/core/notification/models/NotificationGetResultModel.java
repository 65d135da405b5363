/*
 * Carries the sign status of a notification query, set by decode only for field id 1.
 */
package com.alibaba.taurus.user.core.notification.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 查询消息推送服务 查询结果实体类
 */
public class NotificationGetResultModel implements FieldDecoder {
    /**
     * 签名状态
     */
    @FieldId(1)
    public byte sign;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // 签名 1
        if (fieldId == 1) {
            // The value is unboxed into a primitive byte, so a null value here throws
            // NullPointerException.
            sign = (Byte) fieldValue;
        }
    }
}

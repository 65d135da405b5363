/*
 * Carries the error code and message returned when setting notifications; decode stores values
 * with ids 1 and 2 and ignores any other id.
 */
package com.alibaba.taurus.user.core.notification.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 设置推送服务 结果实体类
 */
public class NotificationSetResultModel implements FieldDecoder {
    /**
     * 错误码
     */
    @FieldId(1)
    public Integer errCode;
    @FieldId(2)
    public String errMsg;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                errCode = (Integer) fieldValue;
                break;
            case 2:
                errMsg = (String) fieldValue;
                break;
        }
    }
}

/*
 * Carries one group of log lines with their business type; decode fills each field from the value
 * whose id matches its FieldId.
 */
package com.alibaba.taurus.user.core.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * 一次日志上传的时的日志信息
 */
public final class LogCommitItem implements FieldDecoder {
    /**
     * 日志的业务类型
     */
    @FieldId(1)
    public String bizType;
    /**
     * 日志内容
     */
    @FieldId(2)
    public List<String> logs;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Unknown ids fall through the switch and are ignored.
        switch (fieldId) {
            case 1:
                bizType = (String) fieldValue;
                break;
            case 2:
                logs = (List<String>) fieldValue;
                break;
        }
    }
}

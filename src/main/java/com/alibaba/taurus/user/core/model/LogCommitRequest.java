/*
 * Describes a log upload: a storage type, the items to send and extra string pairs, each set by
 * decode when the value carrying the matching FieldId arrives.
 */
package com.alibaba.taurus.user.core.model;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class LogCommitRequest implements FieldDecoder {
    /**
     * 日志的存储类型
     */
    @FieldId(1)
    public String storageType;
    /**
     * 上传日志项
     */
    @FieldId(2)
    public List<LogCommitItem> logCommitItems;
    /**
     * 扩展信息
     */
    @FieldId(3)
    public Map<String, String> extensions;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Ids other than 1 to 3 are ignored; a value of the wrong type throws ClassCastException
        // at the cast.
        switch (fieldId) {
            case 1:
                storageType = (String) fieldValue;
                break;
            case 2:
                logCommitItems = (List<LogCommitItem>) fieldValue;
                break;
            case 3:
                extensions = (Map<String, String>) fieldValue;
                break;
        }
    }
}

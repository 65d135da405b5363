/*
 * Holds the outcome of a log upload, a success flag and a map of integers keyed by string, filled
 * by decode from values tagged with ids 1 and 2.
 */
package com.alibaba.taurus.user.core.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class LogCommitResponse implements FieldDecoder {
    /**
     * 上传是否成功
     */
    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public Map<String, Integer> resultSizeMap;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                success = (Boolean) fieldValue;
                break;
            case 2:
                resultSizeMap = (Map<String, Integer>) fieldValue;
                break;
        }
    }
}

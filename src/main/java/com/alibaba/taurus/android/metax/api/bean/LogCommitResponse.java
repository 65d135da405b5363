/*
 * Holds a commit response with a success flag and a map of sizes keyed by string, filled by index
 * through decode.
 */
package com.alibaba.taurus.android.metax.api.bean;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class LogCommitResponse implements FieldDecoder {

    /**
     * 是否上传成功
     */
    @FieldId(1)
    public Boolean success;

    @FieldId(2)
    public Map<String, Integer> resultSizeMap;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.success = (Boolean) value;
                break;
            case 2:
                this.resultSizeMap = (Map<String, Integer>) value;
                break;
        }
    }
}

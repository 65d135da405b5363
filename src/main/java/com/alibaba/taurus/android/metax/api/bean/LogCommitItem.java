/*
 * Holds one business type with its log lines. decode writes each value into the field whose
 * @FieldId equals index.
 */
package com.alibaba.taurus.android.metax.api.bean;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class LogCommitItem implements FieldDecoder {

    /**
     * bizType 日志的业务类型
     */
    @FieldId(1)
    public String bizType;

    @FieldId(2)
    public List<String> logs;

    @Override
    public void decode(int index, Object value) {
        // Indexes other than 1 and 2 are ignored, and passing null clears the field.
        switch (index) {
            case 1:
                this.bizType = (String) value;
                break;
            case 2:
                this.logs = (List<String>) value;
                break;
        }
    }
}

/*
 * Holds an upload response whose only field, the success flag, is set by decode for index 1.
 */
package com.alibaba.taurus.android.metax.api.bean;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class LogUploadResponse implements FieldDecoder {

    /**
     * 是否上传成功
     */
    @FieldId(1)
    public Boolean success;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.success = (Boolean) value;
                break;
        }
    }
}

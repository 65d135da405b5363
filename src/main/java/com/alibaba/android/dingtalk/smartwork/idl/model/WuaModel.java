/*
 * Pairs the wua string with a timestamp that is stored as a String, not a number, so any parsing
 * is left to readers. decode sets the two values from tags 1 and 2.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @Description: WUA（设备信息校验串）及其时间戳
 * @ClassName: WuaModel
 */

public class WuaModel implements FieldDecoder {
    @FieldId(1)
    public String timestamp;
    @FieldId(2)
    public String wua;

    public WuaModel() {
    }

    public void decode(int fieldTag, Object value) {
        switch(fieldTag) {
            case 1:
                this.timestamp = (String)value;
                break;
            case 2:
                this.wua = (String)value;
        }

    }


}

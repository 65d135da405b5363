/*
 * Receives decoded wire fields one at a time through decode, which stores each value in the field
 * whose FieldId annotation matches the given id.
 */
package com.alibaba.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 模型
 */
public final class WindowModel implements FieldDecoder {

    @FieldId(1)
    public String payload;
    @FieldId(2)
    public String bizChannel;
    @FieldId(3)
    public String msgId;

    @FieldId(4)
    public Long msgTime;
    @FieldId(5)
    private String windowId;


    @Override
    public void decode(int fieldId, Object value) {
        // Ids outside 1 to 5 are ignored, and a value of the wrong type makes its cast throw a
        // ClassCastException.
        switch (fieldId) {
            case 1: {
                this.payload = (String)value;
                return;
            }
            case 2: {
                this.bizChannel = (String)value;
                return;
            }
            case 3: {
                this.msgId = (String)value;
                return;
            }
            case 4: {
                this.msgTime = (Long)value;
                return;
            }
            case 5: {
                this.windowId = (String)value;
                return;
            }
        }
    }
}

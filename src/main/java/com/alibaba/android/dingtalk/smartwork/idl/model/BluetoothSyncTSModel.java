/*
 * Decodes tags 1 to 7 into the fields annotated with the same FieldId numbers, using one cast per
 * tag.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class BluetoothSyncTSModel implements FieldDecoder {
    @FieldId(1)
    public Integer devId;
    @FieldId(2)
    public Long timestamp;
    @FieldId(3)
    public Integer major;
    @FieldId(4)
    public Integer minor;
    @FieldId(5)
    public Integer broadcastSeconds;
    @FieldId(6)
    public Integer devServId;
    @FieldId(7)
    public Long generateTimestamp;

    public BluetoothSyncTSModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        // Unknown tags pass through the switch untouched, and a wrong type for a known tag throws
        // ClassCastException. devId is an Integer here, while BleCheckResultModel and both DingAtm
        // device models hold it as a long or Long.
        switch(tag) {
            case 1:
                this.devId = (Integer)value;
                break;
            case 2:
                this.timestamp = (Long)value;
                break;
            case 3:
                this.major = (Integer)value;
                break;
            case 4:
                this.minor = (Integer)value;
                break;
            case 5:
                this.broadcastSeconds = (Integer)value;
                break;
            case 6:
                this.devServId = (Integer)value;
                break;
            case 7:
                this.generateTimestamp = (Long)value;
        }

    }
}

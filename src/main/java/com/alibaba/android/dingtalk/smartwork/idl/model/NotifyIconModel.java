/*
 * Holds a single icon string decoded from tag 1. The empty default branch turns every other tag
 * into a no-op.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.FieldDecoder;

public class NotifyIconModel implements Serializable, FieldDecoder {
    @FieldId(1)
    public String icon;

    public NotifyIconModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.icon = (String)value;
                break;
            default:
        }

    }
}

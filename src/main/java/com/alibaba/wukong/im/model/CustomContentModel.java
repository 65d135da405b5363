/*
 * Holds a custom message's decoded fields, set one at a time by decode using each field's FieldId
 * number. Numbers outside 1 to 5 are ignored and leave all fields unchanged.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CustomContentModel implements FieldDecoder {
    @FieldId(1)
    public String title; // title of custom message
    @FieldId(2)
    public String summary; // summary of custom message
    @FieldId(3)
    public String degrade; // downgrade plain text
    @FieldId(4)
    public Integer type; // type of custom message
    @FieldId(5)
    public byte[] data; // original data

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                title = (String) val;
                break;
            case 2:
                summary = (String) val;
                break;
            case 3:
                degrade = (String) val;
                break;
            case 4:
                type = (Integer) val;
                break;
            case 5:
                // The array reference is stored as given, not copied.
                data = (byte[]) val;
                break;
		}
	}

}

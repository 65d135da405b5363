/*
 * Decoded user reference inside a structured message element, holding the user's id, a default
 * nick and a prefix, each assigned by decode from FieldId numbers 1 to 3.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UidElementModel implements FieldDecoder {
    @FieldId(1)
    public String uid; // user open id
    @FieldId(2)
    public String defaultNick;// default nick
    @FieldId(3)
    public String prefix;// element prefix

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                uid = (String) val;
                break;
            case 2:
                defaultNick = (String) val;
                break;
            case 3:
                prefix = (String) val;
                break;
		}
	}

}

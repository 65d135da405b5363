/*
 * Holds a media id and a Long tag for an automatic icon. decode assigns codes 1 and 2 by cast and
 * leaves the object unchanged for any other code.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AutomaticIconModel implements FieldDecoder {

    @FieldId(1)
    public String automaticIconMediaId;

    @FieldId(2)
    public Long automaticIconTag;

    @Override
    public void decode(int code, Object value) {
        switch (code) {
            case 1:
                this.automaticIconMediaId = (String) value;
                break;

            case 2:
                this.automaticIconTag = (Long) value;
                break;
        }

    }
}

/*
 * Holds a photo's type and URL, which decode sets from tags 1 and 2. Any other tag is ignored, and
 * a null value clears the field.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @ClassName: PhotoCheckModel
 */

public final class PhotoCheckModel implements FieldDecoder {
    @FieldId(1)
    public String photoType;
    @FieldId(2)
    public String photoUrl;

    public final void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.photoType = (String)value;
                break;
            case 2:
                this.photoUrl = (String)value;
        }

    }
}

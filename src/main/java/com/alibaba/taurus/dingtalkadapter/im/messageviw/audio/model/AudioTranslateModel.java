/*
 * Holds the fields of an audio translation record and fills them by field number. decode maps ids
 * 1 to 4 to cid, msgId, originalMediaId and userId, casting each value to the field's type, and
 * ignores any other index.
 */
package com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AudioTranslateModel implements FieldDecoder {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String msgId;

    @FieldId(3)
    public String originalMediaId;

    @FieldId(4)
    public Long userId;

    @Override
    public void decode(int index, Object value) {

        switch (index) {
        	case 1:
        		cid = (String) value;
        		break;
        	case 2:
        		msgId = (String) value;
        		break;
        	case 3:
        		originalMediaId = (String) value;
        		break;
        	case 4:
        		userId = (Long) value;
        		break;
        }
    }

}

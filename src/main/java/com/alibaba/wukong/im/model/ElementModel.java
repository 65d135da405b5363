/*
 * One element of a structured message, carrying a type number plus optional text and
 * user-reference sub-models; decode assigns each field by its FieldId number and skips unknown
 * numbers.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ElementModel implements FieldDecoder {
    @FieldId(1)
    public Integer elementType; // element type
    @FieldId(2)
    public TextContentModel text;
    @FieldId(3)
    public UidElementModel uidElementModel;

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                elementType = (Integer) val;
                break;
            case 2:
                text = (TextContentModel) val;
                break;
            case 3:
                uidElementModel = (UidElementModel) val;
                break;
		}
	}

}

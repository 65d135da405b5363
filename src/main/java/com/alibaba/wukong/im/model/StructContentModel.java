/*
 * Wraps the list of elements of a structured message, set by decode for FieldId 1 with an
 * unchecked List cast.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class StructContentModel implements FieldDecoder {
    @FieldId(1)
    public List<ElementModel> elements; // elements

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                elements = (List<ElementModel>) val;
                break;
		}
	}

}

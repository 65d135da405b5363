/*
 * Decoded text payload holding the text and an extension map, set by decode for FieldIds 1 and 2.
 * Any other number is ignored, and null means the field was never received.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class TextContentModel implements FieldDecoder {
    @FieldId(1)
    public String content; // 文本信息
    @FieldId(2)
    public Map<String, String> extension; // 消息拓展，以key和value的方式存储

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                content = (String) val;
                break;
            case 2:
                extension = (Map<String, String>) val;
                break;
		}
	}

}

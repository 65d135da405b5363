/*
 * Holds a text message body: the text, a template id and the template data, each stored by decode
 * under the field number given in its @FieldId.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class TextContentModel implements FieldDecoder {

    /**
     * 文本内容
     */
    @FieldId(1)
    public String text;

    /**
     * 消息模板ID
     */
    @FieldId(2)
    public String templateId;

    /**
     * 消息模板数据
     */
    @FieldId(3)
    public List<String> templateData;

    @Override
    public void decode(final int number, final Object value) {
        switch(number) {
            case 1:
                text = (String) value;
                break;
            case 2:
                templateId = (String) value;
                break;
            case 3:
                // Only the List type is checked here, so elements that are not String fail later,
                // when they are read.
                templateData = (List<String>) value;
                break;
        }
    }
}

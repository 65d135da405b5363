/*
 * Holds the request fields for generating a dentry URL and fills them from a decoded message by
 * field number. Each public field carries a FieldId tag, and decode maps the same number back to
 * that field with a cast, so the tag and the case number must stay in step.
 */
package com.alibaba.android.dingtalk.doc.idl.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class DentryUrlParam implements FieldDecoder {

    /**
     * 文档id
     */
    @FieldId(1)
    public Long dentryId;

    /**
     * 文档所在空间
     */
    @FieldId(2)
    public Long spaceId;

    /**
     * 文档类型
     */
    @FieldId(3)
    public Integer type;

    /**
     * 入口
     */
    @FieldId(4)
    public Integer platform;

    @FieldId(5)
    public Map<String,String> extensions;

    /**
     * 文档id
     */
    @FieldId(6)
    public Long docId;

    @FieldId(7)
    public String fileExt;

    @Override
    public void decode(int fieldId, Object value) {
        // Unknown field numbers fall through with no effect, and a value of the wrong runtime type
        // throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.dentryId = (Long) value;
                break;
            case 2:
                this.spaceId = (Long) value;
                break;
            case 3:
                this.type = (Integer) value;
                break;
            case 4:
                this.platform = (Integer) value;
                break;
            case 5:
                this.extensions = (Map<String, String>) value;
                break;
            case 6:
                this.docId = (Long) value;
                break;
            case 7:
                this.fileExt = (String) value;
                break;
        }
    }
}

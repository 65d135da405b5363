/*
 * Request model for DingTalkDocIService.createByTempFile, describing a new document made from a
 * source dentry and placed in a target space and folder. Its nine fields carry FieldId tags 1 to
 * 9, and decode sets the field whose tag matches the given number.
 */
package com.alibaba.android.dingtalk.doc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class DocumentCreateByTempParam implements FieldDecoder {
    /**
     * 目标空间id
     */
    @FieldId(1)
    public String targetSpaceId;

    /**
     * 目标目录id
     */
    @FieldId(2)
    public String targetFolderId;

    /**
     * 文档名
     */
    @FieldId(3)
    public String name;

    /**
     * 文档类型
     */
    @FieldId(4)
    public Integer documentType;

    /**
     * 入口
     */
    @FieldId(5)
    public Integer platform;

    /**
     * 源空间id
     */
    @FieldId(6)
    public String sourceSpaceId;

    /**
     * 源dentry id
     */
    @FieldId(7)
    public String sourceDentryId;

    /**
     * 业务code
     */
    @FieldId(8)
    public String bizCode;

    /**
     * 幂等id
     */
    @FieldId(9)
    public String idempotentId;

    @Override
    public void decode(int index, Object value) {
        // Each case casts the raw value to the field's type, so a mismatched value throws
        // ClassCastException, and numbers outside 1 to 9 are ignored; documentType and platform
        // are boxed Integers and stay null when never decoded.
        switch (index) {
            case 1:
                this.targetSpaceId = (String) value;
                break;
            case 2:
                this.targetFolderId = (String) value;
                break;
            case 3:
                this.name = (String) value;
                break;
            case 4:
                this.documentType = (Integer) value;
                break;
            case 5:
                this.platform = (Integer) value;
                break;
            case 6:
                this.sourceSpaceId = (String) value;
                break;
            case 7:
                this.sourceDentryId = (String) value;
                break;
            case 8:
                this.bizCode = (String) value;
                break;
            case 9:
                this.idempotentId = (String) value;
                break;
        }
    }
}

/*
 * Describes one attachment: its type, url, size, optional inline bytes, and several String-keyed
 * maps that nest AuthMediaParam, AttachmentNickModel and AttachmentExtensionModel values. decode
 * sets one field per call from the @FieldId number. Nested values must arrive already decoded,
 * because each case only casts.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class AttachmentModel implements FieldDecoder {

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public String url;

    @FieldId(3)
    public Long size;

    /**
     * decode keeps the exact array it receives without copying it, so later changes by the caller
     * show through here. The same holds for carriedData in field 11.
     */
    @FieldId(4)
    public byte[] data;

    @FieldId(5)
    public Boolean isPreload;

    @FieldId(6)
    public Map<String, String> extension;

    @FieldId(7)
    public Map<String, AuthMediaParam> authMediaMap;

    @FieldId(8)
    public Map<String, AttachmentNickModel> nickMap;

    @FieldId(9)
    public Map<String, AttachmentExtensionModel> enhancedExtension;

    @FieldId(10)
    public Integer carriedDataType;

    @FieldId(11)
    public byte[] carriedData;

    @Override
    public void decode(int code, Object value) {
        switch (code) {
            case 1:
                this.type = (Integer) value;
                break;
            case 2:
                this.url = (String) value;
                break;
            case 3:
                this.size = (Long) value;
                break;
            case 4:
                this.data = (byte[]) value;
                break;
            case 5:
                this.isPreload = (Boolean) value;
                break;
            case 6:
                this.extension = (Map<String, String>) value;
                break;
            // The map casts are unchecked. A map whose values are not AuthMediaParam passes here
            // and fails only when an entry is read as one.
            case 7:
                this.authMediaMap = (Map<String, AuthMediaParam>) value;
                break;
            case 8:
                this.nickMap = (Map<String, AttachmentNickModel>) value;
                break;
            case 9:
                this.enhancedExtension = (Map<String, AttachmentExtensionModel>) value;
                break;
            case 10:
                this.carriedDataType = (Integer) value;
                break;
            case 11:
                this.carriedData = (byte[]) value;
                break;
            default:
                break;
        }
    }
}

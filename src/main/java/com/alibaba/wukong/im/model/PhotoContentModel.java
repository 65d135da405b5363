/*
 * An image content filled one field at a time. A decoder calls decode with a field id and a value,
 * and the value is cast into the field whose @FieldId carries that id.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * 图片内容
 */
public final class PhotoContentModel implements FieldDecoder {
    @FieldId(1)
    public String mediaId; // 图片的mediaId
    @FieldId(2)
    public Long picSize; // 图片大小
    @FieldId(3)
    public Integer type; // 图片格式（AIMMsgImageFileType的值）
    @FieldId(4)
    public byte[] picBytes; // 内联的缩略图数据
    @FieldId(5)
    public String fileType; // 文件类型（扩展名）
    @FieldId(6)
    public Integer orientation; // 图片方向
    @FieldId(7)
    public String filename; // 文件名
    @FieldId(8)
    public Map<String, String> extension; // 图片拓展，以key和value的方式存储

    @Override
    public void decode(int index, Object val) {
        // An id with no case here is ignored and leaves every field as it was. A value of the
        // wrong type throws ClassCastException from its cast.
        switch (index) {
            case 1:
                mediaId = (String) val;
                break;
            case 2:
                picSize = (Long) val;
                break;
            case 3:
                type = (Integer) val;
                break;
            case 4:
                picBytes = (byte[]) val;
                break;
            case 5:
                fileType = (String) val;
                break;
            case 6:
                orientation = (Integer) val;
                break;
            case 7:
                filename = (String) val;
                break;
            case 8:
                // This cast is unchecked, so the map's key and value types are not verified here;
                // a mismatch shows only when an entry is read.
                extension = (Map<String, String>) val;
                break;
        }
    }
}

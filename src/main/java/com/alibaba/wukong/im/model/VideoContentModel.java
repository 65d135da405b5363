/*
 * A video content filled one field at a time. Each call to decode casts the value into the field
 * whose @FieldId matches the index.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 视频内容
 */
public final class VideoContentModel implements FieldDecoder {
    /**
     * The numeric fields are boxed, so a field that was never decoded stays null and can be told
     * apart from a decoded zero.
     */
    @FieldId(1)
    public String videoMediaId; // 视频的mediaId
    @FieldId(2)
    public Long fileSize; // 文件大小
    @FieldId(3)
    public Long duration; // 时长
    @FieldId(4)
    public String picMediaId; // 封面的mediaId
    @FieldId(5)
    public Integer width; // 宽
    @FieldId(6)
    public Integer height; // 高
    @FieldId(7)
    public String fileName; // 文件名
    @FieldId(8)
    public String fileType; // 文件类型

    @Override
    public void decode(int index, Object val) {
        // An id with no case here is ignored, and a value of the wrong type throws
        // ClassCastException.
        switch (index) {
            case 1:
                videoMediaId = (String) val;
                break;
            case 2:
                fileSize = (Long) val;
                break;
            case 3:
                duration = (Long) val;
                break;
            case 4:
                picMediaId = (String) val;
                break;
            case 5:
                width = (Integer) val;
                break;
            case 6:
                height = (Integer) val;
                break;
            case 7:
                fileName = (String) val;
                break;
            case 8:
                fileType = (String) val;
                break;
        }
    }
}

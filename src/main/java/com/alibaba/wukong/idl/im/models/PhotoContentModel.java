/*
 * Describes one image for decoding, holding both a media reference and an inline byte array, plus
 * size, type, orientation, name, extension and auth data. decode sets whichever tags arrive and
 * checks no link between members, so mediaId and picBytes may both be null or both be set.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * @name 图片内容
 */
public final class PhotoContentModel implements FieldDecoder {

    /**
     * @name media_id ,string类型的id
     */
    @FieldId(1)
    public String mediaId;

    /**
     * Size as a Long; no unit or range is enforced here.
     */
    @FieldId(2)
    public Long picSize;

    /**
     * @name 图片类型
     */
    @FieldId(3)
    public Integer type;

    /**
     * @name bytes
     */
    @FieldId(4)
    public byte[] picBytes;

    /**
     * @name 文件类型
     */
    @FieldId(5)
    public Integer fileType;

    /**
     * @name 图片方向
     */
    @FieldId(6)
    public Integer orientation;

    /**
     * A free-form String map, which decode casts without checking entry types.
     */
    @FieldId(7)
    public Map<String, String> extension;

    /**
     * @name filename
     */
    @FieldId(8)
    public String filename;

    /**
     * @name media校验参数
     */
    @FieldId(9)
    public AuthMediaParam authMedia;

    /**
     * Tags 3, 5 and 6 are all Integer, so only the tag number keeps type, fileType and orientation
     * apart. picBytes keeps the array reference passed in rather than a copy. Tags past 9 are
     * ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.mediaId = (String) value;
                break;
            case 2:
                this.picSize = (Long) value;
                break;
            case 3:
                this.type = (Integer) value;
                break;
            case 4:
                this.picBytes = (byte[]) value;
                break;
            case 5:
                this.fileType = (Integer) value;
                break;
            case 6:
                this.orientation = (Integer) value;
                break;
            case 7:
                this.extension = (Map<String, String>) value;
                break;
            case 8:
                this.filename = (String) value;
                break;
            case 9:
                this.authMedia = (AuthMediaParam) value;
        }
    }
}

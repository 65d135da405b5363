/*
 * Decoded location payload of a message, holding a thumbnail media id, coordinates and a place
 * name, each filled by decode from its FieldId number.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class GeoContentModel implements FieldDecoder {
    @FieldId(1)
    public String picMediaId; // 缩略图
    @FieldId(2)
    public Double latitude; // 纬度
    @FieldId(3)
    public Double longitude; // 经度
    @FieldId(4)
    public String locationName; // 地名

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                picMediaId = (String) val;
                break;
            case 2:
                // Boxed Double, so a coordinate that was never decoded stays null rather than 0.
                latitude = (Double) val;
                break;
            case 3:
                longitude = (Double) val;
                break;
            case 4:
                locationName = (String) val;
                break;
		}
	}

}

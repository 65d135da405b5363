/*
 * Decoded audio payload of a message; decode receives each value with its FieldId number, stores
 * it in the matching field and ignores numbers it does not know.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AudioContentModel implements FieldDecoder {
    @FieldId(1)
    public String mediaId; // 音频文件资源id
    @FieldId(2)
    public Long duration; // 表示声音时长
    @FieldId(3)
    public byte[] audioBytes; // 表示原始的声音文件数据

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                mediaId = (String) val;
                break;
            case 2:
                duration = (Long) val;
                break;
            case 3:
                audioBytes = (byte[]) val;
                break;
		}
	}

}

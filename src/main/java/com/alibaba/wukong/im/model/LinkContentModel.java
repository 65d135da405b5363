/*
 * Decoded link payload holding a url, title, description, thumbnail media id and extension map,
 * each assigned by decode from its FieldId number.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class LinkContentModel implements FieldDecoder {
    @FieldId(1)
    public String url; // 链接地址
    @FieldId(2)
    public String title; // 链接标题
    @FieldId(3)
    public String desc; // 标题描述
    @FieldId(4)
    public String picMediaId; // 缩略图mediaid
    @FieldId(5)
    public Map<String, String> extension; // 消息拓展，以key和value的方式存储

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                url = (String) val;
                break;
            case 2:
                title = (String) val;
                break;
            case 3:
                desc = (String) val;
                break;
            case 4:
                picMediaId = (String) val;
                break;
            case 5:
                // Unchecked cast; a map with non-String entries fails only when an entry is read
                // as a String.
                extension = (Map<String, String>) val;
                break;
		}
	}

}

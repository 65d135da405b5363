/*
 * Server-side description of a one-to-one conversation: its id, the two member ids, creation time,
 * business type and extension map. decode sets each one from its FieldId number, and any field
 * never decoded stays null.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * 单聊会话
 */
public final class SingleChatConversationModel implements FieldDecoder {
    @FieldId(1)
    public String cid; // 会话id
    @FieldId(2)
    public String pairFirst; // 会话成员
    @FieldId(3)
    public String pairSecond; // 会话成员
    @FieldId(4)
    public Long createAt; // 创建时间
    @FieldId(5)
    public String bizType; // 业务自定义类型
    @FieldId(6)
    public Map<String, String> extension; // 元数据信息，以key和value的方式存储

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                cid = (String) val;
                break;
            case 2:
                pairFirst = (String) val;
                break;
            case 3:
                pairSecond = (String) val;
                break;
            case 4:
                createAt = (Long) val;
                break;
            case 5:
                bizType = (String) val;
                break;
            case 6:
                // Unchecked cast; only the Map type is checked at runtime, not its String keys and
                // values.
                extension = (Map<String, String>) val;
                break;
		}
	}

}

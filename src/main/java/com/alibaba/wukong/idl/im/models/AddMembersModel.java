/*
 * Holds a request to add members to a conversation. decode fills it one field per call, and each
 * case number matches the @FieldId on the field it sets.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class AddMembersModel implements FieldDecoder {

    public static final int INVITED_TO_GROUP = 0;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Integer joinGroupOrigin;

    @FieldId(3)
    public List<Long> openIds;
	
	@FieldId(4)
	public List<SendMessageModel> sendMessageModels;

    @FieldId(5)
    public String joinGroupDescription;
	
	/**
	 * Codes outside 1 to 5 match no case and leave the object unchanged. The List casts are
	 * unchecked, so wrong element types surface only when the list is read.
	 */
	@Override
	public void decode(int code, Object value) {
		switch (code) {
		case 1:
			this.conversationId = (String) value;
			break;
		case 2:
			this.joinGroupOrigin = (Integer) value;
			break;
		case 3:
			this.openIds = (List<Long>) value;
			break;
		case 4:
			this.sendMessageModels = (List<SendMessageModel>) value;
			break;
		case 5:
			this.joinGroupDescription = (String) value;
			break;
		}
	}
}

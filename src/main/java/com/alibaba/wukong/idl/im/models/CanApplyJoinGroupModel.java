/*
 * Identifies a group by conversation id, a String code and a Long groupId. In decode the int
 * parameter named code shadows the code field, so the assignment must go through this.code.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CanApplyJoinGroupModel implements FieldDecoder {

	@FieldId(1)
	public String conversationId;

	@FieldId(2)
	public String code;

	@FieldId(3)
	public Long groupId;

	@Override
	public void decode(int code, Object value) {
		switch (code) {
		case 1:
			this.conversationId = (String) value;
			break;
		case 2:
			this.code = (String) value;
			break;
		case 3:
			this.groupId = (Long) value;
			break;
		}
	}

}

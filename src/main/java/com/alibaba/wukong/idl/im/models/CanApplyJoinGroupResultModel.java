/*
 * Answer to a join-eligibility query: a Boolean verdict, a reason string and an Integer
 * refuseType. decode sets each by @FieldId number, and canApplyJoinGroup stays null if field 1 is
 * never sent.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CanApplyJoinGroupResultModel implements FieldDecoder {

	@FieldId(1)
	public Boolean canApplyJoinGroup;

	@FieldId(2)
	public String reason;

	@FieldId(3)
	public Integer refuseType;

	@Override
	public void decode(int code, Object value) {
		switch (code) {
		case 1:
			this.canApplyJoinGroup = (Boolean) value;
			break;
		case 2:
			this.reason = (String) value;
			break;
		case 3:
			this.refuseType = (Integer) value;
			break;
		}
	}

}

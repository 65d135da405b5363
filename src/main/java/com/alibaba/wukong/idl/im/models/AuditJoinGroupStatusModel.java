/*
 * Reports the audit outcome of a request to join a group conversation: the ids of the application,
 * the record and the inviter, plus a status and audit text. Field 7 holds a
 * CoopGroupAddMembersRequestModel from outside this package, and decode stores it after a plain
 * cast.
 */
package com.alibaba.wukong.idl.im.models;

import com.alibaba.android.dingtalkim.models.idl.CoopGroupAddMembersRequestModel;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AuditJoinGroupStatusModel implements FieldDecoder {

	@FieldId(1)
	public String conversationId;

	@FieldId(2)
	public Long applyId;

	@FieldId(3)
	public Integer status;
	
	@FieldId(4)
	public String auditDescription;
	
	@FieldId(5)
	public Long applyRecordId;
	
	@FieldId(6)
	public Long inviter;

	@FieldId(7)
	public CoopGroupAddMembersRequestModel coopGroupAddMembersRequest;

	@Override
	public void decode(int code, Object value) {
		switch (code) {
		case 1:
			this.conversationId = (String) value;
			break;
		case 2:
			this.applyId = (Long) value;
			break;
		case 3:
			this.status = (Integer) value;
			break;
		case 4:
			this.auditDescription = (String) value;
			break;
		case 5:
			this.applyRecordId = (Long) value;
			break;
		case 6:
			this.inviter = (Long) value;
			break;
		case 7:
			this.coopGroupAddMembersRequest = (CoopGroupAddMembersRequestModel) value;
			break;
		}
	}
}

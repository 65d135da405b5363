/*
 * Carries one record of a request to join a group conversation: who applied, who invited, status,
 * audit text and an embedded BaseConversationModel. A decoder fills it by calling decode once per
 * received field, passing the number from @FieldId. Every field is a boxed or reference type, so
 * fields that are never sent stay null.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ApplyJoinGroupRecordModel implements FieldDecoder {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Long inviterId;

    @FieldId(3)
    public Long applyId;

    @FieldId(4)
    public String joinDescription;

    @FieldId(5)
    public Long createdAt;

    @FieldId(6)
    public Integer origin;

    @FieldId(7)
    public Integer status;

    /**
     * Set from a BaseConversationModel object that is already decoded. decode only casts it and
     * does not build it from nested fields.
     */
    @FieldId(8)
    public BaseConversationModel baseConversation;
    
    @FieldId(9)
    public Integer type;
    
    @FieldId(10)
    public String auditDescription;
    
    /**
     * Field 11 is distinct from applyId in field 3. Both are Long, so swapping the two case
     * numbers would still compile and cast, but it would mix up the ids.
     */
    @FieldId(11)
    public Long applyRecordId;

    /**
     * Unknown codes go to the default branch and are ignored. A null value stores null, and a value
     * of the wrong type throws ClassCastException.
     */
    @Override
    public void decode(int code, Object value) {
        switch (code) {
            case 1:
                this.conversationId = (String) value;
                break;
            case 2:
                this.inviterId = (Long) value;
                break;
            case 3:
                this.applyId = (Long) value;
                break;
            case 4:
                this.joinDescription = (String) value;
                break;
            case 5:
                this.createdAt = (Long) value;
                break;
            case 6:
                this.origin = (Integer) value;
                break;
            case 7:
                this.status = (Integer) value;
                break;
            case 8:
                this.baseConversation = (BaseConversationModel) value;
                break;
            case 9:
                this.type = (Integer) value;
                break;
            case 10:
                this.auditDescription = (String) value;
                break;
            case 11:
                this.applyRecordId = (Long) value;
                break;
		default:
			break;
		}
	}

}
